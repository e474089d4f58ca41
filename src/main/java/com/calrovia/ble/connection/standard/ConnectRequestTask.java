/*
 * Timeout task for a PairingConnection: when run with Bluetooth on, it closes the GATT link and
 * cancels pairing; with Bluetooth off it only logs that the request was not handled.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.callback.log.level.LogLevel;

import model.CancelReason;
import com.calrovia.ble.manager.BluetoothController;

class ConnectRequestTask implements Runnable {

	final PairingConnection connection;

	ConnectRequestTask(PairingConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		if (BluetoothController.getInstance().isBluetoothEnabled()) {
			connection.closeGatt();
			connection.abortPairing(CancelReason.CANCEL);
		} else {
			String log = "unhandle connection request,bluetooth status error..";
			connection.dispatchLog(connection.createInfoLog(connection.deviceAddress, log, LogLevel.Reconnect_Message, null, false));
		}

	}

}
