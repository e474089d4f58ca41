package com.calrovia.ble.connection.standard;

import com.calrovia.ble.bluetooth.BluetoothHelper;
import com.calrovia.ble.callback.log.level.LogLevel;
import model.CancelReason;
import model.ConfigResult;

/**
 * Runs when no message has arrived within the timeout. With Bluetooth off it only logs; otherwise
 * it reports code 21, cancels the connection and ends the session.
 */
class ConnectTimeoutTask implements Runnable{
	final WifiDevice device;
	ConnectTimeoutTask(WifiDevice wifiDevice){
		this.device = wifiDevice;
	}
	
	@Override
	public void run() {
		boolean bluetoothEnabled =BluetoothHelper.getInstance().isBluetoothEnabled();
		if(!bluetoothEnabled){
			String msg = "unhandle connection request,bluetooth status error..";
			device.postMessage(device.createReconnectReport(device.deviceId, msg, LogLevel.Reconnect_Message, null, false));
			return;
		} 
		device.notifyConfigResult(device.deviceInfo,ConfigResult.CONFIG_FAILURE,21);
		device.cancelConnect();
		device.finishWithState(CancelReason.CANCEL);
	} 
}
