/*
 * Drives one BLE device through a queued workflow on top of AbstractDeviceWorker, from connecting
 * and enabling notifications through pairing or sync writes to receiving measurements.
 * connectByAddress resets per-connection fields and starts the link. After that,
 * storeRandomNumber, onDataNotified, onWriteCompleted and onConnectionStateChanged react to device
 * events and mostly call dispatchCommand with nextWorkflowState(). dispatchCommand either writes,
 * reads or enables notifications and then waits, or recurses straight into the following state.
 * Timeouts and up to three reconnect attempts go through onConnectTimeout and onReconnect, and
 * results posted to the handler arrive in handleMessage.
 */
package com.calrovia.ble.session2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.StateListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.MeasureDataParser;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.call.BleDescriptions;

import java.util.Queue;
import java.util.UUID;

import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import constant.DataType;
import model.ProtocolType;
import constant.UpgradeStatus;
import constant.UserInfoResult;
import ble.packet.CharacteristicData;
import device.message.WeightCommand;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import com.calrovia.ble.manager.BluetoothController;
import requests.BleRequest;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.session.BleSessionManager;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class ProtocolConnection extends AbstractDeviceWorker {
	// Passed to startConnect as the connection callback; it is built with this worker as its
	// owner.
	private BleCallback connectCallback;

	// Given to every MeasureDataParser built in initFields, so parsed data comes back through this
	// worker.
	private final DataCallback gattCallback;

	// Rebuilt by initFields on each connectByAddress; handleMessage feeds it raw packets from arg1
	// 2 messages.
	private MeasureDataParser packetHandler;

	// Counts onReconnect attempts. The constructor and resetConnection set it to 0, and once it
	// reaches 3 onReconnect gives up.
	private int reconnectCount;

	// Service holding the fixed write characteristic used by sendPacket.
	UUID serviceUuid;

	// When nonzero during pairing, replaces byte 2 of the user-info command; initFields resets it
	// to 0.
	private int pairingCode;

	// Four device bytes stored by storeRandomNumber and combined with the password in the bind
	// command.
	private byte[] randomNumber;

	// Chooses protocol-specific branches in onDataNotified and dispatchCommand.
	ProtocolType protocolType;

	// Set by storeRandomNumber; during sync onDataNotified will not advance until this is true.
	private boolean randomNumberReceived;

	// True from setPendingCallback until handleMessage reports the start; for A3_3 it makes the
	// start-measure state send the byte 'X'.
	private boolean callbackPending;

	// Listener told once whether measuring started, then cleared.
	private StateListener pendingCallback;

	public ProtocolConnection(String address, LsDeviceInfo deviceInfo, Context context) {
		super(address);
		this.connectCallback = new BleDeviceCallback(this);
		this.gattCallback = new ProtocolDataCallback(this);
		super.initWorker(address, deviceInfo, context);
		this.reconnectCount = 0;
		this.currentResponse = null;
		this.currentCommand = null;
		this.callbackPending = false;
	}

	// bytes 1..4 of the packet carry the device's random number
	final void storeRandomNumber(byte[] packetData) {
		// packetData needs at least five bytes, and byte 0 is skipped; for example {h, a, b, c, d}
		// stores {a, b, c, d}.
		this.randomNumber[0] = packetData[1];
		this.randomNumber[1] = packetData[2];
		this.randomNumber[2] = packetData[3];
		this.randomNumber[3] = packetData[4];
		this.randomNumberReceived = true;
		// During sync, leaving notification setup needs both the random number and enabled
		// notifications; this path covers the case where the random number arrives after
		// notifications were enabled.
		if (BleDeviceManager.SYNCING == this.workingStatus
				&& WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS == this.workflowState && notifyEnabled) {
			dispatchCommand(nextWorkflowState());
		}
	}

	final void onConnectionStateChanged(ConnectionState connectionStatus) {
		super.updateConnectionState(connectionStatus);
		// A sync that fails or drops while still connecting or setting notifications only updates
		// the base state here; listeners are not told.
		if ((ConnectionState.CONNECTED_FAILED == connectionStatus
				|| ConnectionState.DISCONNECTED == connectionStatus)
				&& BleDeviceManager.SYNCING == this.workingStatus) {
			if (WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS == this.workflowState
					|| WorkflowState.CONNECT_DEVICE == this.workflowState) {
				return;
			}
		}
		if ((ConnectionState.CONNECTED_SUCCESS == connectionStatus
				|| ConnectionState.DISCONNECTED == connectionStatus || ConnectionState.CONNECTED_FAILED == connectionStatus)
				&& null != getEventListener()) {
			String macAddress = getWorkerId();
			// Listeners receive the broadcast ID when the device has a non-empty one, otherwise
			// the worker ID.
			if (null != this.deviceInfo && !TextUtils.isEmpty(this.deviceInfo.getBroadcastId())) {
				macAddress = this.deviceInfo.getBroadcastId();
			}
			getEventListener().onSessionResult(macAddress, connectionStatus, this);
		}
	}

	@SuppressLint("InlinedApi")
	private synchronized void sendPacket(byte[] packet) {
		// Uses the default write type, then asks the base class for its next queued command;
		// synchronized so that two sendPacket calls cannot interleave these two steps.
		super.writeCharacteristic(packet, this.serviceUuid, BleConstants.WRITE_CHARACTERISTIC, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, DataType.UNKNOWN,
				CharacteristicData.UNKNOWN);
		super.processNextCommand();
	}

	@SuppressLint("NewApi")
	final void resetConnection(CancelReason cancelReason) {
		super.cancelOperatingTimer();
		this.reconnectCount = 0;
		// disconnect and the reconnect limit pass REQUEST, which zeroes the count without calling
		// notifyCancel.
		if (CancelReason.REQUEST != cancelReason) {
			notifyCancel(cancelReason);
		}
	}

	private void initFields() {
		// Runs at the start of every connectByAddress, so each connection begins with no random
		// number, no pairing code, notifications marked off, and a parser bound to the current
		// deviceInfo.
		this.notifyEnabled = false;
		this.randomNumber = new byte[4];
		this.pairingCode = 0;
		this.randomNumberReceived = false;
		this.packetHandler = new MeasureDataParser(this.deviceInfo, this.gattCallback);
	}

	private void writeUserInfo() {
		BleEventListener listener = getEventListener();
		if (null == listener) {
			return;
		}
		UserInfoResult userInfoResult;
		String deviceId;
		String modelNumber = this.deviceInfo.getDeviceType();
		// Device type "04" reports pedometer user info, "01" and "02" report weight user info and
		// then vibration-voice settings, and any other type reports nothing.
		if (modelNumber.equals("04")) {
			BleSessionManager store = BleSessionManager.getInstance();
			PedometerUserInfo userInfo = store
					.getPedometerUserInfo(this.deviceInfo, BleDeviceManager.SYNCING);
			if (null == userInfo) {
				return;
			}
			deviceId = userInfo.getDeviceId();
			userInfoResult = UserInfoResult.PEDOMETER_USER_INFO;
		} else if (modelNumber.equals("02") || modelNumber.equals("01")) {
			WeightUserInfo weightUserInfo = BleSessionManager
					.getInstance()
					.getWeightUserInfo(deviceInfo.getMacAddress());
			if (null != weightUserInfo) {
				listener.onDeviceError(deviceInfo, weightUserInfo.getDeviceId(), UserInfoResult.WEIGHT_USER_INFO);
			}
			// The vibration-voice report reuses the weight user info's device ID and is sent only
			// when vibration-voice settings exist for this MAC address.
			if (null == BleSessionManager
					.getInstance()
					.getVibrationVoice(deviceInfo.getMacAddress())) {
				return;
			}
			deviceId = weightUserInfo.getDeviceId();
			userInfoResult = UserInfoResult.VIBRATION_VOICE;
		} else {
			return;
		}
		listener.onDeviceError(this.deviceInfo, deviceId, userInfoResult);
	}

	final void onWriteCompleted() {
		WorkflowState nextState;

		// After the bind write, a next state of binding the user number marks the A3 pairing flow;
		// that state is only recorded here. Any other next state is the A2 flow and is dispatched
		// at once.
		if (this.workflowState == WorkflowState.WRITE_XOR_RESULTS) {
			nextState = nextWorkflowState();
			if (nextState == WorkflowState.WRITE_BIND_USER_NUMBER) {
				workflowState = nextState;

				// Takes characters 4 to 7 of the UUID text, for example "fff0" from
				// "0000fff0-0000-1000-8000-00805f9b34fb".
				String uuidSegment = this.serviceUuid.toString().substring(4, 8);
				Logger2.log(this, "Pro(A3)-Pair,service uuid-" + uuidSegment, 3);
				return;
			} else {
				String uuidSegment = this.serviceUuid.toString().substring(4, 8);
				Logger2.log(this, "Pro(A2)-Pair,service uuid-" + uuidSegment, 3);
			}
			dispatchCommand(nextState);
			return;
		}

		// Most write completions first report what was written, then reach the shared dispatch of
		// the next state at the end.
		if (this.workflowState == WorkflowState.WRITE_USER_INFO) {
			writeUserInfo();
		} else if (this.workflowState == WorkflowState.WRITE_ALARM_CLOCK) {
			PedometerAlarmClock alarmClock = BleSessionManager.getInstance()
					.getPedometerAlarmClock(this.deviceInfo, BleDeviceManager.SYNCING);
			BleEventListener listener = getEventListener();
			if (null != listener && null != alarmClock) {
				listener.onDeviceError(this.deviceInfo, alarmClock.getDeviceId(), UserInfoResult.PEDOMETER_ALARM_CLOCK);
			}
		} else if (this.workflowState == WorkflowState.WRITE_VIBRATION_VOICE) {
			writeUserInfo();
		} else if (this.workflowState == WorkflowState.WRITE_UTC_TIME) {
			// For the blood-pressure start protocol the next state is only recorded, so nothing
			// more is written until another event arrives.
			if (this.deviceInfo.getProtocolType().equals(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString())) {
				nextState = nextWorkflowState();
				this.workflowState = nextState;
				return;
			}
		} else if (this.workflowState == WorkflowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
			// arg1 1 with true makes handleMessage tell any pending listener that measuring
			// started.
			Message message = this.handler.obtainMessage();
			message.arg1 = 1;
			message.obj = Boolean.valueOf(true);
			this.handler.sendMessage(message);
		} else if (this.workflowState == WorkflowState.WRITE_DISCONNECT) {
			// After the disconnect write only the state advances; no further command is sent.
			nextState = nextWorkflowState();
			this.workflowState = nextState;
			return;
		}

		nextState = nextWorkflowState();
		dispatchCommand(nextState);
	}

	final void dispatchCommand(WorkflowState workflowState) {
		String payload;
		byte[] bytes;
		String logText;
		// States needing no I/O break out of the switch and recurse into the following state.
		// States that write, read or enable return and wait for their completion callback.
		switch (workflowState) {
		case RECEIVE_RANDOM_NUMBER:
			break;
		case READ_DEVICE_INFO:
			// Device info is read only when the model is still unknown; otherwise this state is
			// skipped.
			if (this.deviceInfo == null || this.deviceInfo.getDeviceModel() == null) {
				super.readCharacteristics(BleConstants.DEVICE_INFO_CHARACTERISTICS);
				return;
			}
			break;
		case WRITE_XOR_RESULTS:
			// The bind packet combines the stored password with the four random bytes; without a
			// password the connection is cancelled.
			payload = this.deviceInfo.getPassword();
			if (payload != null && this.randomNumber != null) {
				bytes = CommandEncoder.buildBindCommand(payload, this.randomNumber);
				this.sendPacket(bytes);
			} else {
				this.resetConnection(CancelReason.CANCEL);
			}
			return;
		case WRITE_UTC_TIME:
			// currentCommand must already hold the bytes for each plain write state.
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_ALARM_CLOCK:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_VIBRATION_VOICE:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_CURRENT_STATE_FOR_PEDOMETER_A2:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_USER_MESSAGE_TO_PEDOMETER:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_TARGET_STATE_TO_PEDOMETER:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_PEDOMETER_USER_INFO_DONE:
			this.writeUserInfo();
			break;
		case WRITE_START_MEASURE_COMMAND_TO_DEVICE:
			// Only A3_3 with a pending start listener gets the one-byte 'X' start command; every
			// other case skips this state.
			if (ProtocolType.A3_3.equals(this.protocolType) && this.callbackPending) {
				byte[] startCommand = new byte[]{'X'};
				this.sendPacket(startCommand);
				return;
			}
			break;
		case WRITE_CURRENT_STATE_TO_PEDOMETER:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_UNIT_CONVERSION_TO_PEDOMETER:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WRITE_BROADCAST_ID_ON_SYNC:
			// Without a broadcast ID, sendPacket is still called, so the base command queue still
			// advances.
			if (this.deviceInfo.getBroadcastId() != null && this.deviceInfo.getBroadcastId().length() > 0) {
				bytes = CommandEncoder.buildIdCommand(this.deviceInfo.getBroadcastId());
				this.sendPacket(bytes);
			} else {
				this.sendPacket(null);
			}
			return;
		case SET_NOTIFY_FOR_CHARACTERISTICS:
		case OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE:
			// Clearing notifyEnabled first makes the readiness checks in storeRandomNumber and
			// onDataNotified fail until the flag is set again.
			this.notifyEnabled = false;
			super.enableCharacteristics(null, null);
			return;
		case WRITE_USER_INFO:
			bytes = this.currentCommand.getCommand();
			if (BleDeviceManager.PAIRING == this.workingStatus) {
				// Only in pairing, only with a nonzero code and a command longer than three bytes;
				// for example code 0x115 turns {a, b, c, d} into {a, b, 0x15, d}, because the cast
				// keeps the low 8 bits.
				if (bytes != null && bytes.length > 3 && this.pairingCode != 0) {
					bytes[2] = (byte) this.pairingCode;
				}
			}
			this.sendPacket(bytes);
			return;
		case WRITE_DISCONNECT:
			this.sendPacket(this.currentCommand.getCommand());
			return;
		case WAITING_TO_RECEIVE_DATA:
			logText = "waiting to receive the measure data ...";
			Logger2.log(this, logText, 2);
			return;
		case PROCESSING_UPLOADED_RESULTS:
			logText = "Done,data upload finish...";
			Logger2.log(this, logText, 1);
			// A finished upload frees both the workflow and the worker, so connectByAddress will
			// accept the next request.
			this.workflowState = WorkflowState.FREE;
			this.workingStatus = BleDeviceManager.FREE;
			return;
		default:
			// Any state not listed cancels the connection.
			this.resetConnection(CancelReason.CANCEL);
			return;
		}

		WorkflowState nextState = this.nextWorkflowState();
		this.dispatchCommand(nextState);
	}

	final void onDataNotified(CharacteristicEvent event) {
		WorkflowState nextState;
		// For the blood-pressure start protocol, reaching the start-measure state is recorded and
		// logged here; the command itself is not sent from this method.
		if (this.protocolType == ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL) {
			nextState = this.nextWorkflowState();
			if (nextState == WorkflowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE) {
				String logText = "waiting for start to measuring,service uuid-"
						+ BleDescriptions.describe(this.serviceUuid);
				Logger2.log(this, logText, 3);
				this.workflowState = nextState;
			}
		}

		// Kitchen and generic-fat protocols just advance the state on each notification. Other
		// protocols advance and dispatch only during sync, after the random number has arrived and
		// notifications are enabled. The flag is cleared first so that a second notification does
		// not dispatch again.
		protocolCheck: {
			if (this.protocolType != ProtocolType.KITCHEN_PROTOCOL) {
				if (this.protocolType != ProtocolType.GENERIC_FAT) {
					if (BleDeviceManager.SYNCING != this.workingStatus || !this.randomNumberReceived
							|| !this.notifyEnabled) {
						break protocolCheck;
					}

					this.notifyEnabled = false;
					this.dispatchCommand(this.nextWorkflowState());
					return;
				}
			}

			this.workflowState = this.nextWorkflowState();
		}

	}

	@Override
	public void disconnect() {
		// The timer, worker state and GATT link are torn down before resetConnection with REQUEST,
		// which zeroes the reconnect count without a cancel notification.
		super.cancelOperatingTimer();
		this.resetWorker();
		super.closeGatt();
		this.resetConnection(CancelReason.REQUEST);
	}

	@Override
	protected void onReconnect() {
		if (!BluetoothController.getInstance().isBluetoothEnabled()) {
			String debugInfo = "failed to reconnect device,bluetooth status error..";
			this.dispatchLog(this.createErrorLog(this.deviceAddress, debugInfo,
					LogLevel.Reconnect_Message, null, false));
			return;
		}
		// With counts 0, 1 and 2 a new attempt starts, so at most three reconnects happen. At 3
		// the worker resets, clears its state and reports the device status.
		if (this.reconnectCount >= 3) {
			String debugInfo = "no permission to reconnect=" + this.deviceAddress + "; count=" + this.reconnectCount;
			this.dispatchLog(this.createDebugLog(this.deviceAddress, debugInfo, LogLevel.Reconnect_Message, null,
					true));
			this.resetConnection(CancelReason.REQUEST);
			this.resetWorker();
			this.getEventListener().onDeviceStatus(this.deviceInfo, this);
		} else {
			this.prepareReconnect();
			// Set to FREE before connecting because connectByAddress refuses any other working
			// status.
			this.workingStatus = BleDeviceManager.FREE;
			++this.reconnectCount;
			String debugInfo = "reconnect device with count=" + this.reconnectCount;
			this.dispatchLog(this.createErrorLog(this.deviceAddress, debugInfo, LogLevel.Reconnect_Message, null,
					true));
			Queue protocolStack = ProtocolStacks.getSyncStack(this.deviceInfo);
			this.connectByAddress(this.deviceAddress, protocolStack, BleDeviceManager.SYNCING);
		}
	}

	@Override
	protected void onConnectTimeout() {
		String debugInfo;
		if (!BluetoothController.getInstance().isBluetoothEnabled()) {
			debugInfo = "unhandle connection request,bluetooth status error..";
			this.dispatchLog(this.createErrorLog(this.deviceAddress, debugInfo, LogLevel.Reconnect_Message, null,
					false));
		} else {
			// An already successful connection is left alone. Otherwise pending work is dropped,
			// GATT is closed, the worker is freed and reconnectRunnable is posted to run after
			// 5000 ms.
			if (ConnectionState.CONNECTED_SUCCESS == this.connectionState) {
				debugInfo = "no permission to cancel device connection,state=" + this.connectionState;
				this.dispatchLog(this.createInfoLog(this.deviceAddress, debugInfo, LogLevel.Warning_Message, null,
						true));
				return;
			}
			this.drainQueue();
			this.closeGatt();
			this.workingStatus = BleDeviceManager.FREE;
			this.handler.postDelayed(this.reconnectRunnable, 5000L);
		}
	}

	@Override
	public String getDeviceAddress() {
		return this.deviceAddress;
	}

	@Override
	public ConnectionState getConnectionState() {
		return this.connectionState;
	}

	@Override
	protected void handleMessage(Message msg) {
		// Messages without an object are ignored, so every message handled here must set obj.
		if (null == msg || null == msg.obj) {
			return;
		}
		// arg1 1 carries a Boolean for the pending start listener, which is told once and then
		// cleared. arg1 2 carries MeasurementData whose raw bytes and characteristic UUID go to
		// the parser.
		if (1 == msg.arg1) {
			Boolean started = (Boolean) msg.obj;
			if (this.pendingCallback != null) {
				this.callbackPending = false;
				this.pendingCallback.onStateChanged(this.deviceAddress, started.booleanValue());
				this.pendingCallback = null;
			}
		} else if (2 == msg.arg1) {
			MeasurementData measureData = (MeasurementData) msg.obj;
			byte[] packetData = (byte[]) measureData.getRawData();
			UUID serviceUuid = measureData.getCharacteristicUuid();
			this.packetHandler.parseDeviceData(packetData, serviceUuid);
		}
	}

	@Override
	public int getReconnectCount() {
		return this.reconnectCount;
	}

	@Override
	public UpgradeStatus getUpgradeStatus() {
		return null;
	}

	@Override
	public void setEventListener(BleEventListener bleEventListener) {
		this.eventListener = bleEventListener;
	}

	@Override
	public void connectByAddress(String deviceAddress, Queue protocolQueue, BleDeviceManager status) {
		String debugInfo;
		// Only a FREE worker accepts a connect; a busy one logs a warning and does nothing.
		if (BleDeviceManager.FREE != this.workingStatus) {
			debugInfo = "failed to send connect device request,status error=" + this.workingStatus;
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), debugInfo,
					LogLevel.Warning_Message, null, false));
		} else {
			// The address must pass checkBluetoothAddress, which needs uppercase colon-separated
			// form such as 00:11:22:AA:BB:CC, and a protocol queue must be given.
			if (BluetoothAdapter.checkBluetoothAddress(deviceAddress) && protocolQueue != null) {
				this.initFields();
				BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(deviceAddress);
				// Bonding is requested before connecting only when deviceInfo says the device
				// requires it.
				if (null != device && null != this.deviceInfo && this.deviceInfo.isBondRequired()) {
					device.createBond();
				}
				super.startConnect(deviceAddress, protocolQueue, this.connectCallback, status);
				return;
			}
			debugInfo = "failed to send connect device request with address=" + deviceAddress;
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), debugInfo, LogLevel.Warning_Message,
					null, false));
		}
	}

	@Override
	public void connectByDevice(BluetoothDevice bluetoothDevice, Queue queue, boolean requireBonding,
			BleDeviceManager status) {

	}

	@Override
	protected void onReadTimeout(BleRequest sessionEvent) {

	}

	@Override
	protected void onWriteTimeout(BleRequest sessionEvent) {

	}

	@Override
	protected void onEnableTimeout(BleRequest sessionEvent) {

	}

	@Override
	public void onPushCommand(WeightCommand weightCommand) {

	}

	public void setPendingCallback(StateListener stateListener) {
		// The listener is later told, through handleMessage, whether measuring started; the flag
		// also enables the A3_3 'X' start command in dispatchCommand.
		this.callbackPending = true;
		this.pendingCallback = stateListener;
	}
}
