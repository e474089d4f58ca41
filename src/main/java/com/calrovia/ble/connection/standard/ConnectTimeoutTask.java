/*
 * Runs as the connection timeout that the device's handler posts. If Bluetooth is off it only
 * logs. Otherwise it reports config failure code 21, closes GATT and cancels the session.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.callback.log.level.LogLevel;
import model.CancelReason;
import model.ConfigResult;
import com.calrovia.ble.manager.BluetoothController;

class ConnectTimeoutTask implements Runnable{
	final WifiDevice device;
	ConnectTimeoutTask(WifiDevice wifiDevice){
		this.device = wifiDevice;
	}
	
	@Override
	public void run() {
		boolean bluetoothEnabled =BluetoothController.getInstance().isBluetoothEnabled();
		if(!bluetoothEnabled){
			String msg = "unhandle connection request,bluetooth status error..";
			device.dispatchLog(device.createInfoLog(device.deviceAddress, msg, LogLevel.Reconnect_Message, null, false));
			return;
		} 
		// notifyConfigResult frees the worker, so finishWithState does not report a second
		// failure.
		device.notifyConfigResult(device.deviceInfo,ConfigResult.CONFIG_FAILURE,21);
		device.closeGatt();
		device.finishWithState(CancelReason.CANCEL);
	} 
}
