/*
 * Cancels a Type5Session's pending connection when run. If Bluetooth is off, it only logs an error
 * through the session and returns. Otherwise it closes the GATT link first, then cancels the
 * session's work with CancelReason.CANCEL and -1.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.callback.log.level.LogLevel;

import model.CancelReason;
import com.calrovia.ble.manager.BluetoothController;

class CancelConnectRunnable implements Runnable {
	final Type5Session owner;

	CancelConnectRunnable(Type5Session owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String debugInfo;
		if (!BluetoothController.getInstance().isBluetoothEnabled()) {
			debugInfo = "unhandle connection request,bluetooth status error..";
			this.owner.dispatchLog(this.owner.createErrorLog(this.owner.deviceAddress, debugInfo,
					LogLevel.Reconnect_Message, null, false));
			return;
		}
		this.owner.closeGatt();
		this.owner.cancelWork(CancelReason.CANCEL, -1);
	}
}
