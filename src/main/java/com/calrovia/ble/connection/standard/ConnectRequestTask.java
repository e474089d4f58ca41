package com.calrovia.ble.connection.standard;

import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.callback3.BluetoothController;

import model.CancelReason;

class ConnectRequestTask implements Runnable {

	final PairingConnection connection;

	ConnectRequestTask(PairingConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		if (BluetoothController.getInstance().isBluetoothEnabled()) {
			connection.stopConnecting();
			connection.abortPairing(CancelReason.CANCEL);
		} else {
			String log = "unhandle connection request,bluetooth status error..";
			connection.emitLog(connection.buildReconnectLog(connection.address, log, LogLevel.Reconnect_Message, null, false));
		}

	}

}
