/*
 * Turns the BLE session callbacks for a WifiDevice into steps of its Wi-Fi configuration workflow.
 * Service discovery in onError chooses the protocol and starts the workflow, and READ_DONE or
 * ENABLE_DONE events advance it through nextWorkflowState and handleState. Each completed packet
 * write sends the next SSID or password chunk. onWrite decodes the device's result notification
 * and ends the session. A disconnect either finishes the session, retries through reconnect, or
 * completes the WAITING_FOR_DISCONNECT step, and each incoming message pushes the timeout back.
 */
package com.calrovia.ble.connection.standard;

import java.util.UUID;

import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;
import ble.packet.CharacteristicData;
import model.CancelReason;
import constants.CharacteristicEvent;
import model.ConfigResult;
import constant.ConnectionState;
import event.InfoEvent;
import protocolstack.WorkflowState;

class WifiConnectionListener extends BleCallback {
	final WifiDevice device;
	WifiConnectionListener(WifiDevice device) {
		this.device = device;
	}

	@Override
	public void onMessage(String message) {
		// restart the connection timeout
		if(device.handler != null){
			// Removing the task before posting it again keeps a single pending copy, so every
			// message restarts a 70-second window.
			device.handler.removeCallbacks(device.connectTimeoutTask);
			device.handler.postDelayed(device.connectTimeoutTask, 70 * 1000);
		}
	}

	@Override
	public void onResponse(String address, ConnectionState connectionState) {
		device.notifyConnectState(connectionState);
		if (ConnectionState.DISCONNECTED == connectionState) { 
			// A requested stop finishes with REQUEST, which skips the cancel notification, and
			// then closes GATT.
			if (device.isStopRequested()) {
				device.finishWithState(CancelReason.REQUEST);
				device.closeGatt();
			} else if (device.gatt != null) { 
				device.closeGatt();
				// notifyConfigResult resets workingStatus to FREE, so a disconnect after a
				// reported result only closes GATT and is never retried.
				if(BleDeviceManager.CONFIG_WIFI_PASSWORD== device.workingStatus){
					// This disconnect was expected, so handleState reports failure code 23 or 24
					// and cancels.
					if(WorkflowState.WAITING_FOR_DISCONNECT == device.workflowState){
						device.handleState(device.workflowState);
					}else{
						EventReporter.getInstance().report(device. deviceAddress, LogLevel.Abnormal_Disconnect, true, device.describe(), null); 
						device.reconnect();
					}
				}
			}
		}
	}

	@Override
	public void onWrite(UUID service, UUID characteristic, byte[] value) {
		// value[0] is a signed byte, so -96 is 0xA0 and -127 is 0x81.
		if (value[0] == -96){
			Logger2.log(this, "receive push data(0xa0) password\u2014", 3);
		}else if(value[0] == -127){
			// 0x81: config result, second byte 0 means success
			if(value[1] == 0x00){
				device.notifyConfigResult(device.deviceInfo, ConfigResult.CONFIG_SUCCESS, 0);
			}else{ 
				device.notifyConfigResult(device.deviceInfo, ConfigResult.CONFIG_FAILURE,27);
			} 
			// Both outcomes have already freed the worker, so finishWithState adds no extra
			// failure report here.
			device.finishWithState(CancelReason.CANCEL);
		} 
	}

	@Override
	public void onReceive(UUID service, UUID characteristic, byte[] value) {
		// The read value is stored first, and then the next queued command goes out.
		device.saveDeviceInfoValue(service, characteristic, value);
		device.processNextCommand();
	}

	@Override
	public void onPacket(UUID service, UUID characteristic, byte[] value,
			CharacteristicData characteristicData) {
		// Every completed packet write drives the next chunk, or moves on to the next step once
		// the chunks run out.
		device.writeNextWifiChunk();
	}

	@Override
	public void onConnect(CharacteristicEvent characteristicEvent,
			boolean isFinish, UUID service, UUID characteristic) {
		if (CharacteristicEvent.READ_DONE==characteristicEvent) {
			device.handleState(device.nextWorkflowState());
			return;
		}
		if (CharacteristicEvent.ENABLE_DONE == characteristicEvent) {
			// The flag is recorded in any state, but the workflow advances only from
			// SET_INDICATE_FOR_CHARACTERISTICS.
			device.notifyEnabled = true;
			
			if(WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS != device.workflowState){
				return;
			}
			device.handleState(device.nextWorkflowState());
		}
	}

	@Override
	public void onError(InfoEvent infoEvent) {
		// The first discovered service becomes the target service for the chunk writes in
		// writeWifiData.
		device.serviceUuid = (UUID) infoEvent.getServices().get(0);
		device.protocolType = BleManager.getInstance().parseProtocol(infoEvent.getServices());
		// If parseProtocol returns null, the session is cancelled instead of advancing.
		if(device.protocolType != null){
			device.deviceInfo.setProtocolType(device.protocolType.toString());
			device.notifyConnectState(ConnectionState.CONNECTED_SUCCESS);
			Logger2.log(this, "current discovered service-"+device.serviceUuid + " ;protocol type-"+device.protocolType,3);
			device.handleState(device.nextWorkflowState());
		}else{
			Logger2.log(this, "Error,failed to get device protocol..." + infoEvent.getServices().toString(),1);
			device.finishWithState(CancelReason.CANCEL);	
		}
	}
	
 
	 
}
