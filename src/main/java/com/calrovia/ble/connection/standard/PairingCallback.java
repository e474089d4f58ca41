/*
 * Routes BLE events for one PairingConnection into calls on it, reading and writing that
 * connection's package-private fields such as handler, gatt, workflowState and notifyEnabled
 * directly. Service discovery in onError picks the protocol and starts the workflow, and later
 * reads, packets and received values move it on step by step. Pushed notifications in onWrite go
 * by their first byte to the password, random-number, user-list and result handlers. A disconnect
 * ends the session, retries the connection or completes the final step, depending on the stop
 * request and the current workflow state.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.callback2.BleCallback;
import protocolstack.WorkflowState;

import java.util.UUID;

import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import constant.DataType;
import ble.packet.CharacteristicData;
import event.InfoEvent;

class PairingCallback extends BleCallback {

	final PairingConnection connection;

	PairingCallback(PairingConnection connection) {
		super();
		this.connection = connection;
	}

	@Override
	public void onMessage(String msg) {
		// While a handler exists and no reconnect has been tried yet, each message pushes the 70 s
		// timeout back by removing and reposting the same task, so at most one is pending.
		if (this.connection.handler == null || this.connection.reconnectCount != 0) {
		} else {
			this.connection.handler.removeCallbacks(this.connection.timeoutTask);
			this.connection.handler.postDelayed(this.connection.timeoutTask, 70000);// 70s
		}
	}

	@Override
	public void onResponse(String address, ConnectionState stateCode) {
		// State is recorded, and listeners told, before the disconnect handling below runs.
		this.connection.onConnectStateChanged(stateCode);
		if (ConnectionState.DISCONNECTED == stateCode) {
			if (this.connection.isStopRequested()) {
				// A requested stop aborts with REQUEST, which skips notifyCancel, and then
				// disconnects.
				this.connection.abortPairing(CancelReason.REQUEST);
				this.connection.disconnect();
			} else if (this.connection.gatt == null) {
				return;
			} else {
				this.connection.closeGatt();
				if (BleDeviceManager.PAIRING == this.connection.workingStatus) {
					// A drop during PROCESSING_PAIRED_RESULTS or WAITING_FOR_DISCONNECT re-runs
					// that step, which reports the session result; a drop at any earlier pairing
					// step is reported as abnormal and retried.
					if (WorkflowState.PROCESSING_PAIRED_RESULTS != this.connection.workflowState && WorkflowState.WAITING_FOR_DISCONNECT != this.connection.workflowState) {
						EventReporter.getInstance().report(this.connection.deviceAddress, LogLevel.Abnormal_Disconnect, true, this.connection.describe(), null);
						this.connection.retryReconnect();
					} else {
						connection.dispatchCommand(connection.workflowState);
					}
				}
			}
		}
	}

	@Override
	public void onWrite(UUID uuid1, UUID uuid2, byte[] data) {
		// The first byte selects the handler, so data must hold at least one byte; the
		// clear-records and device-unit replies also read a second byte, with 0x01 meaning
		// success.
		if ((byte) -96 == data[0]) {
			Logger2.log(this, "receive push data(0xa0) password—" + ByteUtils.toHexString(data), 3);
			this.connection.onPasswordReceived(data);
		} else if ((byte) -95 == data[0]) {
			Logger2.log(this, "receive push data(0xa1) random—" + ByteUtils.toHexString(data), 3);
			this.connection.onRandomNumberReceived(data);
		} else if ((byte) -125 == data[0]) {
			Logger2.log(this, "receive push data(0x83) user list—" + ByteUtils.toHexString(data), 3);
			this.connection.onUserListReceived(data);
		} else if ((byte) -64 == data[0]) {
			Logger2.log(this, "receive push data(0xc0) user info—" + ByteUtils.toHexString(data), 3);
			WeightUserInfo userInfo = DataParser.parseUserInfo(data);
			if (this.connection.getEventListener() != null) {
				this.connection.getEventListener().onDeviceData(this.connection.deviceInfo, userInfo, DataType.A3_PRODUCT_USER_INFO);
			}
		} else if ((byte) -62 == data[0]) {
			// This reply ends the waiting step, so the timeout and any pending reconnect are
			// cancelled before the listener gets 1 or 0.
			this.connection.removeTimeoutCallbacks();
			if (data[1] == 0x01) {
				// success
				this.connection.notifyClearRecordsResult(1);
			} else {
				this.connection.notifyClearRecordsResult(0);
			}
		} else if ((byte) -61 == data[0]) {
			this.connection.removeTimeoutCallbacks();
			if (data[1] == 0x01) {
				// success
				this.connection.notifyDeviceUnitResult(1);
			} else {
				this.connection.notifyDeviceUnitResult(0);
			}
		}
	}

	@Override
	public void onPacket(UUID serviceUuid, UUID characteristicUuid, byte[] packet, CharacteristicData option) {
		this.connection.processNextStep();
	}

	@Override
	public void onConnect(CharacteristicEvent event, boolean success, UUID serviceUuid, UUID characteristicUuid) {
		// READ_DONE resumes the workflow after the reads queued by READ_DEVICE_INFO; ENABLE_DONE
		// records that notifications are on, which onCharacteristicEnabled checks together with
		// the saved password.
		if (CharacteristicEvent.READ_DONE == event) {
			this.connection.dispatchCommand(this.connection.nextWorkflowState());
		} else if (CharacteristicEvent.ENABLE_DONE == event) {
			this.connection.notifyEnabled = true;
			this.connection.onCharacteristicEnabled(event);
		}
	}

	@Override
	public void onError(InfoEvent info) {
		// The first discovered service is the one commands are written to, so the list must not be
		// empty; the whole list decides the protocol, and an unrecognised list cancels pairing.
		connection.serviceUuid = (UUID) info.getServices().get(0);
		connection.protocolType = BleManager.getInstance().parseProtocol(info.getServices());
		if (connection.protocolType != null) {
			connection.deviceInfo.setProtocolType(connection.protocolType.toString());
			connection.onConnectStateChanged(ConnectionState.CONNECTED_SUCCESS);
			String msg;
			msg = "current discovered service-" + connection.serviceUuid + " ;protocol type-" + connection.protocolType;
			Logger2.log(this, msg, 3);
			connection.dispatchCommand(connection.nextWorkflowState());
		} else {
			String msg = "Error,failed to get device protocol..." + info.getServices().toString();
			Logger2.log(this, msg, 1);
			connection.abortPairing(CancelReason.CANCEL);
		}
	}

	@Override
	public void onReceive(UUID serviceUuid, UUID characteristicUuid, byte[] packet) {
		// The read value is stored before the next queued command runs.
		connection.saveDeviceInfoValue(serviceUuid, characteristicUuid, packet);
		connection.processNextCommand();
	}

}
