/*
 * Turns BLE stack events into steps of the WeChat weight-scale workflow run by the worker it
 * wraps, reading and writing that worker's package-private state directly. Disconnects end either
 * in shutdown or in a reconnect posted on the worker's handler. Notification-enable events and
 * packet acknowledgements advance the worker's workflowState, and written fragments go to the
 * worker's packet assembler.
 */
package com.calrovia.ble.session2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.callback2.BleCallback;
import ble.packet.CharacteristicData;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import model.ProtocolType;
import protocolstack.WorkflowState;
import event.InfoEvent;

class WechatConnectionCallback extends BleCallback {

	final WechatWeightScaleWorker worker;

	WechatConnectionCallback(WechatWeightScaleWorker worker) {
		super();
		this.worker = worker;
	}

	@Override
	public void onResponse(String mac, ConnectionState state) {
		worker.notifyConnectionState(state);
		if (ConnectionState.DISCONNECTED == state) {
			// A stop the caller asked for ends with REQUEST, which finishWorkflow does not report
			// as a cancel.
			if (worker.isStopRequested()) {
				worker.finishWorkflow(CancelReason.REQUEST);
				worker.closeGatt();
				return;
			}
			// When the device cannot be scanned again, the reconnect is abandoned and the listener
			// gets the device status instead.
			if (!worker.tryResumeScan(3, 2)) {
				String description = "resume scan device[" + worker.deviceAddress
						+ "] ;lastCacheTime:" + worker.getLastCacheTime();
				worker.dispatchLog(worker.createDebugLog(worker.deviceAddress, description,
						LogLevel.Cancel_Reconnect, null, true));
				worker.finishWorkflow(CancelReason.REQUEST); // finish reconnect
																// task
				worker.closeGatt();
				worker.getEventListener().onDeviceStatus(worker.deviceInfo, worker);
				return;
			}
			if (worker.gatt != null) {
				worker.cancelReconnect();
				EventReporter.getInstance().report(worker.deviceAddress,
						LogLevel.Abnormal_Disconnect, true, worker.describe(),
						null);
				// Status must be FREE before the delayed reconnect runs, because connectByAddress
				// rejects any other status.
				worker.workingStatus = BleDeviceManager.FREE;
				worker.handler.postDelayed(worker.reconnectRunnable, 5 * 1000);
			}
		}
	}

	@Override
	public void onReceive(UUID service, UUID character, byte[] data) {
		if (BleConstants.DEVICE_INFO_SERVICE_UUID.equals(service)) {
			worker.saveDeviceInfoValue(service, character, data);
			worker.processNextCommand();
		}
	}

	@Override
	public void onConnect(CharacteristicEvent event, boolean enable, UUID service,
			UUID character) {
		if (CharacteristicEvent.DISABLE_DONE == event) {
			WorkflowState nextStep = worker.nextWorkflowState();
			worker.runNextStep(nextStep);
		} else if (CharacteristicEvent.ENABLE_DONE == event) {
			worker.notifyEnabled = true;
			// Enabling notifications and receiving the auth request can finish in either order;
			// this path advances only if the auth request came first, and parseNotification covers
			// the opposite order.
			if (worker.authDataReceived) {
				if (worker.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
					worker.workflowState = worker.nextWorkflowState();
					if (worker.workflowState == WorkflowState.WRITE_AUTH_RESPONSE
							|| worker.workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
						worker.runNextStep(worker.workflowState);
					}
				}
			}
		}

	}

	@Override
	public void onPacket(UUID service, UUID character, byte[] data,
			CharacteristicData responseType) {
		if (service.equals(BleConstants.WECHAT_SERVICE_UUID)) {
			if (worker.workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
				// A non-null pending command means more auth-response writes remain, so the next
				// one is sent before the state advances.
				boolean hasError = worker.getNextCommand(false) != null;
				if (hasError) {
					worker.processNextCommand();
				} else {
					worker.workflowState = worker.nextWorkflowState();
					// As with auth, the init response starts here only if the connect request
					// (10003) already arrived; otherwise parseNotification starts it.
					if (worker.initDataReceived) {
						if (worker.workflowState == WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
							worker.runNextStep(worker.workflowState);
						}
					}
				}
			} else {
				worker.processNextCommand();
			}
		}
	}

	@Override
	public void onWrite(UUID service, UUID character, byte[] data) {
		// The assembler is created anew in each connectByAddress call, so fragments are collected
		// per connection.
		if (service.equals(BleConstants.WECHAT_SERVICE_UUID))
			worker.gattClient.receiveHexFragment(character, data);
	}

	@Override
	public void onError(InfoEvent event) {
		// On error the worker switches to the WeChat scale protocol and enables only the
		// characteristic listed as FEC8.
		worker.deviceType = ProtocolType.WECHAT_WEIGHT_SCALE;
		List<String> list = new ArrayList<String>();
		list.add("FEC8");
		worker.enableCharacteristics(list, null);
	}

	@Override
	public void onMessage(String str) {
		worker.drainQueue();
	}

}
