/*
 * Routes BLE callbacks for an UpgradeDevice during a firmware upgrade. onError checks that the
 * discovered services are supported and starts the workflow, and DISABLE_DONE and ENABLE_DONE
 * events move it forward. DFU-service notifications carry command responses and packet-receipt
 * notices that resume runWorkflowStep, while WECHAT-service notifications go to wechatChannel.
 * Completed DFU packet writes go to handleResponse, and WECHAT ones send the next queued command.
 * The callbacks share flags on the device, such as imageSizeSent, waitingForInit, flowPaused and
 * packetCounter, which tell each step whether its response has arrived.
 */
package com.calrovia.ble.upgrade2;

import java.util.UUID;

import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.callback.log.level.LogLevel;
import protocolstack.WorkflowState;
import ble.packet.CharacteristicData;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import model.ProtocolType;
import event.InfoEvent;

class DfuCallback extends BleCallback {

	final UpgradeDevice device;

	DfuCallback(UpgradeDevice upgradeDevice) {
		device = upgradeDevice;
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onResponse(String address, ConnectionState connectionState) {
		device.updateConnectionState(connectionState);
		if (ConnectionState.DISCONNECTED == connectionState) {
			// When canReconnect is true the upgrade ends with REQUEST and GATT closes; otherwise
			// an open GATT goes to handleDisconnect.
			if (device.canReconnect()) {
				device.endUpgrade(CancelReason.REQUEST);
				device.closeGatt();
			} else if (device.gatt != null) {
				device.handleDisconnect();
			}
		}
	}

	@Override
	public void onWrite(UUID service, UUID characteristic, byte[] value) {
		if (service == null || characteristic == null)
			return;

		// Each service UUID is matched with equals, and any other service is ignored.
		if (service.equals(BleConstants.WECHAT_SERVICE_UUID))
			device.wechatChannel.onNotify(characteristic, value, device.deviceAddress);
		else if (service.equals(BleConstants.DFU_SERVICE_UUID)) {
			Logger2.log(this, "Receive Dfu command Data:"
					+ ByteUtils.toHexString(value),
					1);
			// 16 = response to a DFU command (second byte: request opcode), 17 = packet receipt notification
			switch (value[0]) {
			case 16 : {
				switch (value[1]) {
				// Opcode 1 sets imageSizeSent and runs the step only if workflowState is already
				// WRITE_INIT_DFU_COMMAND.
				case 1 :
					device.imageSizeSent = true;
					if (device.workflowState != WorkflowState.WRITE_INIT_DFU_COMMAND)
						return;
					device.runWorkflowStep(device.workflowState);
					return;
				// The response to opcode 4 advances to the next step without checking the current
				// state.
				case 4 :
					device.runWorkflowStep(device.nextWorkflowState());
					return;
				// Opcode 3 follows the same pattern with waitingForInit and
				// WRITE_VALIDATE_FIRMWARE_COMMAND; any other request opcode is ignored.
				case 3 :
					device.waitingForInit = true;
					if (device.workflowState != WorkflowState.WRITE_VALIDATE_FIRMWARE_COMMAND)
						return;
					device.runWorkflowStep(device.workflowState);
					return;
				}
				return;
			}
			case 17 : {
				// Sets flowPaused and resets packetCounter to 0, then resumes only during
				// WRITE_FILE_DATA_TO_DEVICE while frameList still holds frames.
				device.flowPaused = true;
				device.packetCounter = 0;
				if (device.workflowState != WorkflowState.WRITE_FILE_DATA_TO_DEVICE
						|| device.frameList.size() <= 0)
					return;
				device.runWorkflowStep(device.workflowState);
			}
			}
		}
	}

	@Override
	public void onReceive(UUID service, UUID characteristic, byte[] value) {
	}

	@Override
	public void onPacket(UUID service, UUID characteristic, byte[] value,
			CharacteristicData characteristicData) {
		if (service == null || characteristic == null)
			return;

		if (service.equals(BleConstants.WECHAT_SERVICE_UUID)) {
			// The next WECHAT command is processed only when getNextCommand(false) returns one.
			if (device.getNextCommand(false) != null) {
				device.processNextCommand();
				return;
			}
		} else if (service.equals(BleConstants.DFU_SERVICE_UUID)) {
			device.handleResponse(value, characteristic);
			return;
		}
	}

	@Override
	public void onConnect(CharacteristicEvent characteristicEvent,
			boolean success, UUID service, UUID characteristic) {
		if (characteristicEvent == null)
			return;
		switch (characteristicEvent) {
		case DISABLE_DONE: {
			device.runWorkflowStep(device.nextWorkflowState());
			return;
		}
		case ENABLE_DONE: {
			// indicateSet is assigned before it is tested, so in practice the checks below depend
			// on loginReceived and workflowState.
			device.indicateSet = true;
			// UPGRADE devices move from indication setup to WRITE_START_DFU_COMMAND. Others also
			// need loginReceived and move to WRITE_UPGRADE_MODE_TO_DEVICE.
			if (ProtocolType.UPGRADE == device.deviceType) {
				if (!device.indicateSet)
					return;
				if (device.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS)
					device.workflowState = device.nextWorkflowState();
				if (device.workflowState != WorkflowState.WRITE_START_DFU_COMMAND)
					return;
				device.runWorkflowStep(device.workflowState);
			} else {
				if ((!device.indicateSet) || (!device.loginReceived))
					return;

				if (device.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS)
					device.workflowState = device.nextWorkflowState();
				if (device.workflowState != WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE)
					return;
				device.runWorkflowStep(device.workflowState);
			}
		}
		}
	}

	@Override
	public void onError(InfoEvent infoEvent) {
		device.unusedFlag = false;
		String serviceUuids = BleDescriptions.describeQueue(infoEvent
				.getServices());

		// Unsupported services log the discovered UUIDs and end the upgrade with CANCEL. Supported
		// ones set the type to UPGRADE, report CONNECTED_SUCCESS and run the next step.
		boolean supported = BleManager.getInstance().isSupportedService(
				infoEvent.getServices());
		if (!supported) {
			String msg = "failed to upgrade device,unsupported service="
					+ serviceUuids;
			device
					.dispatchLog(device.createDebugLog(device.deviceAddress, msg,
							LogLevel.Warning_Message, null, true));
			device.endUpgrade(CancelReason.CANCEL);
		} else {
			device.deviceType = ProtocolType.UPGRADE;
			device.updateConnectionState(ConnectionState.CONNECTED_SUCCESS);
			device.runWorkflowStep(device.nextWorkflowState());
		}
	}

}
