/*
 * Runs one device through a pairing session as a sequence of WorkflowState steps. connectByAddress
 * resets the per-session state and connects with the pairing protocol stack; PairingCallback then
 * feeds GATT events into the handlers here. dispatchCommand performs each step, usually a write,
 * then either returns to wait for a reply or falls through to the next step at once. The device's
 * pushed password and random number are combined into the bind command, and the user chosen
 * through bindUser is written later. Timeouts and reconnects run on the worker's handler, and the
 * notify methods report the outcome and set the worker back to FREE.
 */
package com.calrovia.ble.connection.standard;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.DeviceUserInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.session.BleSessionManager;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import model.CancelReason;
import constants.CharacteristicEvent;
import constants.ConfigKey;
import constant.ConnectionState;
import constant.DataType;
import constants.PressureUnit;
import model.ProtocolType;
import constant.UpgradeStatus;
import constant.UserInfoResult;
import ble.packet.CharacteristicData;
import device.message.WeightCommand;
import com.calrovia.ble.manager.BluetoothController;
import requests.BleRequest;
import com.calrovia.ble.call.BleDescriptions;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class PairingConnection extends AbstractDeviceWorker {

	// User slot for the unbind command; -1 after each reset.
	private int unbindUserNumber;
	// Four password bytes copied from packet bytes 1–4 of the password push.
	private byte[] password;
	// Four bytes from the random-number push, combined with the stored password in the
	// WRITE_XOR_RESULTS bind command.
	private byte[] randomNumber;
	// Set when the password is stored; onCharacteristicEnabled advances only once both this and
	// notifyEnabled are true, as either event can come first.
	private boolean passwordSaved;
	private boolean passwordPending;
	// The step after WRITE_BROADCAST_ID needs both this flag and broadcastIdWritten; whichever
	// event comes second advances the workflow.
	private boolean randomReceived;
	private boolean broadcastIdWritten;
	private BleCallback callback = new PairingCallback(this);
	UUID serviceUuid;
	ProtocolType protocolType;
	// Reconnect attempts since the last abort; while non-zero, PairingCallback.onMessage stops
	// re-arming the timeout.
	int reconnectCount;
	// Posted 70 s after callback messages; running it closes the link and cancels pairing when
	// Bluetooth is on.
	Runnable timeoutTask = new ConnectRequestTask(this);
	private int userNumber;
	private String userName;
	List userList;
	// Posted 2 s after the last user-list push when the device reports zero users.
	private Runnable userListTask = new UserListCallback(this);

	public PairingConnection(String macAddress, LsDeviceInfo lsDevice, Context context) {
		super(macAddress);
		super.initWorker(macAddress, lsDevice, context);
		this.reconnectCount = 0;
		this.currentResponse = null;
		this.currentCommand = null;
	}

	@Override
	public void setEventListener(BleEventListener listener) {
		this.eventListener = listener;
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void onReconnect() {
		// Status is set to FREE first because connectByAddress refuses to start otherwise; the
		// attempt is counted and a fresh pairing stack is used. With Bluetooth off pairing fails
		// with status -1.
		if (BluetoothController.getInstance().isBluetoothEnabled()) {
			workingStatus = BleDeviceManager.FREE;
			this.reconnectCount++;
			String log = "reconnect device with count=" + reconnectCount;
			dispatchLog(createInfoLog(deviceAddress, log, LogLevel.Reconnect_Message, null, true));
			Queue stack = ProtocolStacks.getPairingStack(this.deviceInfo);
			connectByAddress(deviceAddress, stack, BleDeviceManager.PAIRING);
		} else {
			String log = "failed to reconnect device,bluetooth status error..";
			dispatchLog(createInfoLog(deviceAddress, log, LogLevel.Reconnect_Message, null, false));
			notifyPairResult(this.deviceInfo, -1);
		}

	}

	@Override
	public void connectByDevice(BluetoothDevice device, Queue packets, boolean autoConnect, BleDeviceManager deviceStatus) {
	}

	@Override
	public void connectByAddress(String address, Queue stack, BleDeviceManager deviceStatus) {
		// Only a FREE worker may start connecting, so a connect during a running session is logged
		// and dropped.
		if (BleDeviceManager.FREE != workingStatus) {
			String log = "failed to send connect device request,status error=" + workingStatus;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), log, LogLevel.Warning_Message, null, false));
			return;
		}
		// A malformed address or null stack is logged and ignored; otherwise handshake buffers and
		// flags are reset before the attempt.
		if (BluetoothAdapter.checkBluetoothAddress(address) && stack != null) {
			this.resetPairingState();
			BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(address);
			// The device cache is refreshed only for a found device whose info is marked
			// remembered.
			if (device == null || deviceInfo == null || !deviceInfo.isRemembered()) {
			} else {
				BluetoothController.getInstance().refreshDevice(device);
			}
			super.startConnect(address, stack, callback, deviceStatus);
		} else {
			String details = "failed to send connect device request with address=" + address;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), details, LogLevel.Warning_Message, null, false));
		}
	}

	// Accepted only while the workflow is parked at WRITE_BIND_USER_NUMBER, where processNextStep
	// leaves it after WRITE_XOR_RESULTS; it then writes the bind command. Invalid input or any
	// other step cancels pairing and returns false, e.g. bindUser(2, "A") at that step returns
	// true, bindUser(0, "A") cancels.
	public boolean bindUser(int userNumber, String userName) {
		if (this.checkUserInfo(userNumber, userName)) {
			this.userNumber = userNumber;
			this.userName = userName;
			if (WorkflowState.WRITE_BIND_USER_NUMBER == this.workflowState) {
				this.dispatchCommand(this.workflowState);
				return true;
			} else {
				Logger2.log(this, "Error,failed to bind device user -" + this.describe(), 1);
			}
		}
		this.abortPairing(CancelReason.CANCEL);
		return false;
	}

	@Override
	public void disconnect() {
		// Timers are cleared first so a pending timeout or reconnect cannot fire during teardown;
		// the REQUEST reason keeps abortPairing from calling notifyCancel.
		removeTimeoutCallbacks();
		super.disconnect();
		super.closeGatt();
		this.abortPairing(CancelReason.REQUEST);
	}

	@Override
	protected void onConnectTimeout() {
	}

	@Override
	public void onPushCommand(WeightCommand packet) {
	}

	@Override
	protected void onWriteTimeout(BleRequest tranData) {
	}

	@Override
	protected void onReadTimeout(BleRequest tranData) {
	}

	@Override
	protected void onEnableTimeout(BleRequest tranData) {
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
	public int getReconnectCount() {
		return this.reconnectCount;
	}

	@Override
	public UpgradeStatus getUpgradeStatus() {
		return null;
	}

	// Runs before every connect attempt, reconnects included, so a retried session starts with new
	// 4-byte buffers, an empty user list, user number 0 and no handshake flags.
	private void resetPairingState() {
		this.notifyEnabled = false;
		this.passwordSaved = false;
		this.password = new byte[4];
		this.randomNumber = new byte[4];
		this.userList = new ArrayList();
		this.userNumber = 0;
		this.unbindUserNumber = -1;
		this.randomReceived = false;
		this.broadcastIdWritten = false;
	}

	final void removeTimeoutCallbacks() {
		// Does nothing without a handler; clears both the timeout task and the reconnect task.
		if (this.handler != null) {
			this.handler.removeCallbacks(timeoutTask);
			this.handler.removeCallbacks(reconnectRunnable);
		}
	}

	@SuppressLint("InlinedApi")
	private void sendCommandData(byte[] packet) {
		// Writes to the fixed write characteristic of the discovered service, then runs the next
		// queued command; the workflow step itself is advanced by processNextStep.
		this.writeCharacteristic(packet, serviceUuid, BleConstants.WRITE_CHARACTERISTIC, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, DataType.UNKNOWN, CharacteristicData.UNKNOWN);
		this.processNextCommand();
	}

	// event callbacks
	final void onConnectStateChanged(ConnectionState connectStatus) {
		updateConnectionState(connectStatus);
		// The listener hears only of success, failure and disconnect; other states are just
		// recorded.
		if (ConnectionState.CONNECTED_SUCCESS == connectStatus || ConnectionState.DISCONNECTED == connectStatus || ConnectionState.CONNECTED_FAILED == connectStatus) {
			System.err.println("callback device connect state >>" + connectStatus);
			if (getEventListener() != null) {
				getEventListener().onSessionResult(getDeviceAddress(), connectStatus, this);
			}
		}
	}

	/**
	 * @param packet
	 *            0 1 2 3 4 {MD} {D0} {D1} {D2} {D3}
	 */
	final void onPasswordReceived(byte[] packet) {
		// Taken only while pairing at SET_NOTIFY_FOR_CHARACTERISTICS, from packet bytes 1–4, so
		// the packet needs at least five bytes. The workflow advances here only if notifications
		// are already on, otherwise onCharacteristicEnabled advances it; a push at any other point
		// cancels pairing.
		if (this.password != null && packet != null) {
			if (BleDeviceManager.PAIRING == this.workingStatus && WorkflowState.SET_NOTIFY_FOR_CHARACTERISTICS == this.workflowState) {
				this.password[0] = packet[1];
				this.password[1] = packet[2];
				this.password[2] = packet[3];
				this.password[3] = packet[4];
				this.passwordSaved = true;
				if (this.notifyEnabled) {
					this.dispatchCommand(this.nextWorkflowState());
				}
			} else {
				using_exception: {
					String status = "failed to save with password,status >>" + this.workingStatus + "; step >>" + this.describe();
					dispatchLog(createLog(status, LEVEL_DEBUG));
					this.abortPairing(CancelReason.CANCEL);
					break using_exception;
				}
			}
		}
	}

	final void onRandomNumberReceived(byte[] packet) {
		// Stored in any state; the workflow advances here only if the broadcast ID write was
		// already handled, otherwise processNextStep advances it.
		this.randomNumber[0] = packet[1];
		this.randomNumber[1] = packet[2];
		this.randomNumber[2] = packet[3];
		this.randomNumber[3] = packet[4];
		this.randomReceived = true;
		if (BleDeviceManager.PAIRING == this.workingStatus && WorkflowState.WRITE_BROADCAST_ID == this.workflowState && this.broadcastIdWritten) {
			this.dispatchCommand(this.nextWorkflowState());
		}
	}

	final void onUserListReceived(byte[] packet) {
		int userIndex = DataParser.parseUserNumber(packet);
		String userName = DataParser.parseUserName(packet);
		DeviceUserInfo userInfo = new DeviceUserInfo(userIndex, userName);
		userInfo.setDeviceId(deviceInfo.getDeviceId());
		this.userList.add(userInfo);
		// Each push adds one user; when the count matches the device's user count, a copy goes to
		// the listener if under 9 users and collection restarts. E.g. a count of 3 reports after
		// the third push; with 9 or more nothing is reported and the list is kept.
		if (this.userList.size() == deviceInfo.getUserCount()) {
			if (this.userList.size() >= 9 || getEventListener() == null) {
			} else {
				List hostList = new ArrayList(this.userList);
				getEventListener().onSessionList(deviceAddress, hostList);
				this.userList = new ArrayList();
			}
		} else if (deviceInfo.getUserCount() == 0) {
			handler.removeCallbacks(userListTask);
			String log = "init device user list callback runnable....";
			dispatchLog(createDebugLog(deviceAddress, log, LogLevel.Warning_Message, null, true));
			handler.postDelayed(this.userListTask, 2000);// 2s
		}
	}

	private void notifyPairResult(LsDeviceInfo deviceInfo, int status) {
		String message;
		boolean connected;
		// Status 0 is success and anything else failure; the status reaches the listener unchanged
		// and the worker returns to FREE.
		if (status == 0) {
			message = "call back paired results >> success";
			connected = true;
		} else {
			message = "call back paired results >> failure";
			connected = false;
		}
		dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Pair_Results, null, connected));
		if (getEventListener() != null) {
			getEventListener().onDeviceRssi(deviceInfo, status);
		}
		workingStatus = BleDeviceManager.FREE;
	}

	final void dispatchCommand(WorkflowState newStep) {
		// Steps that write or wait return from the switch; steps with nothing to send break and
		// reach the call at the end, which dispatches the following step at once.
		byte[] randomCommand = null;
		switch (newStep) {
		case RECEIVE_RANDOM_NUMBER:
		case WRITE_START_MEASURE_COMMAND_TO_DEVICE:
			break;
		case RECEIVE_PASSWORD:
			// The saved password is stored on the device info as hex; WRITE_XOR_RESULTS reads it
			// back from there.
			this.passwordPending = false;
			this.deviceInfo.setPassword(ByteUtils.toHex(this.password));
			break;
		case WRITE_BROADCAST_ID: {
			// Without a MAC address the key command is built and its bytes 1–4 become the
			// broadcast ID in hex; otherwise the ID command is built from the MAC.
			if (deviceInfo.getMacAddress() == null || deviceInfo.getMacAddress().length() <= 0) {
				randomCommand = CommandEncoder.buildRandomKeyCommand();
				byte[] idArray = new byte[] { randomCommand[1], randomCommand[2], randomCommand[3], randomCommand[4] };
				String broadcastId = ByteUtils.toHex(idArray);
				deviceInfo.setBroadcastId(broadcastId);
			} else {
				randomCommand = CommandEncoder.buildIdCommand(this.deviceInfo.getMacAddress());
			}
			this.sendCommandData(randomCommand);
		}
			// Waits here: the next step needs both the write handled in processNextStep and the
			// random number pushed by the device.
			return;
		case WRITE_BIND_USER_NUMBER:
			sendCommandData(CommandEncoder.buildTextCommand(userNumber, userName));
			return;
		case WRITE_UNBIND_USER_NUMBER:
			sendCommandData(CommandEncoder.buildUnbindCommand(unbindUserNumber));
			return;
		case WRITE_USER_INFO: {
			byte[] commandData = this.currentCommand.getCommand();
			// While pairing with a chosen user, byte 2 of a command longer than 3 bytes is set to
			// the user number, e.g. user 3 gives commandData[2] = 3.
			if (BleDeviceManager.PAIRING == this.workingStatus && commandData != null && commandData.length > 3 && this.userNumber != 0) {
				commandData[2] = (byte) this.userNumber;
			}
			sendCommandData(commandData);
			return;
		}
		case WRITE_ALARM_CLOCK:
		case WRITE_VIBRATION_VOICE:
		case WRITE_USER_MESSAGE_TO_PEDOMETER:
		case WRITE_CURRENT_STATE_TO_PEDOMETER:
		case WRITE_TARGET_STATE_TO_PEDOMETER:
		case WRITE_UNIT_CONVERSION_TO_PEDOMETER:
		case WRITE_UTC_TIME:
		case WRITE_CURRENT_STATE_FOR_PEDOMETER_A2:
		case WRITE_DELETE_USER_RECORD:
			sendCommandData(currentCommand.getCommand());
			return;
		case WRITE_PEDOMETER_USER_INFO_DONE:
			// Reports the user info to the listener and breaks so the next step runs at once.
			notifyUserInfoReady();
			break;
		case WAITING_TO_RECEIVE_DATA:
			Logger2.log(this, "waiting to receive the measure data ...", 2);
			return;
		case WRITE_BROADCAST_ID_ON_SYNC: {
			byte[] idCommand = null;
			if (deviceInfo.getMacAddress() == null || deviceInfo.getMacAddress().length() <= 0) {
			} else {
				idCommand = CommandEncoder.buildIdCommand(deviceInfo.getMacAddress());
			}
			sendCommandData(idCommand);
			return;
		}
		case WRITE_DISCONNECT: {
			sendCommandData(currentCommand.getCommand());
		}
			return;
		case PROCESSING_PAIRED_RESULTS:
			Logger2.log(this, "Done!the pairing is successful.", 1);
			// Final success: the device info takes the connected address and bound user number,
			// and status 0 is reported.
			deviceInfo.setMacAddress(deviceAddress);
			deviceInfo.setDeviceUserNumber(this.userNumber);
			notifyPairResult(deviceInfo, 0);
			return;
		case WRITE_DEVICE_UNIT: {
			// MMHG is the default; only a device unit equal to KPA, ignoring case, selects KPA.
			PressureUnit unit = PressureUnit.MMHG;
			if (PressureUnit.KPA.toString().equalsIgnoreCase(deviceInfo.getDeviceUnit())) {
				unit = PressureUnit.KPA;
			}
			byte[] command = CommandEncoder.buildStatusCommand(unit.getCode());
			sendCommandData(command);
		}
			return;
		case WAITING_FOR_DISCONNECT:
			// Ends the session with code 0: the unit result if a device unit is set, otherwise the
			// clear-records result; PairingCallback and abortPairing also re-run this step.
			if (deviceInfo.getDeviceUnit() != null && deviceInfo.getDeviceUnit().length() > 0) {
				notifyDeviceUnitResult(0);
				return;
			}
			notifyClearRecordsResult(0);
			return;
		case READ_DEVICE_INFO:
			// When a characteristic read is queued, READ_DONE moves on to the next step once it
			// completes; with nothing to read, the next step runs at once.
			if (super.isConnected() && super.readCharacteristics(null)) {
				return;
			}
			// execute next workflow command
			newStep = nextWorkflowState();
			try {
				this.dispatchCommand(newStep);
			} catch (Throwable err) {
				throw err;
			}
			return;
		case SET_NOTIFY_FOR_CHARACTERISTICS:
		case OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE:
			// Cleared before enabling so the ENABLE_DONE event, which sets it again, marks this
			// round's enables as finished.
			this.notifyEnabled = false;
			super.enableCharacteristics(null, serviceInfo.getCharacteristics());
			return;
		case WRITE_XOR_RESULTS:
			if (null != this.deviceInfo.getPassword() && null != this.randomNumber) {
				// Combines the hex password saved in RECEIVE_PASSWORD with the device's random
				// number.
				byte[] command = CommandEncoder.buildBindCommand(deviceInfo.getPassword(), randomNumber);
				sendCommandData(command);
				return;
			}
			// without key or random number the pairing is cancelled
		default:
			// Any step without its own case cancels pairing.
			this.abortPairing(CancelReason.CANCEL);
			return;
		}

		// Reached only from RECEIVE_RANDOM_NUMBER, WRITE_START_MEASURE_COMMAND_TO_DEVICE,
		// RECEIVE_PASSWORD and WRITE_PEDOMETER_USER_INFO_DONE.
		this.dispatchCommand(this.nextWorkflowState());

	}

	private boolean checkUserInfo(int userNumber, String userName) {
		String msg;
		// Valid input is a user number other than -1 and 0 with a non-null name of at most 16
		// characters; e.g. (1, "") passes, (0, "A") fails, and each failure is logged.
		if (userNumber != -1 && userNumber != 0) {
			if (userName == null || userName.length() > 16) {
				msg = "Error,userName is inValid:" + userName;
			} else {
				return true;
			}

		} else {
			msg = "Error,userNumber is inValid:" + userNumber;
		}
		Logger2.log(this, msg, 1);
		return false;
	}

	@SuppressLint("NewApi")
	final void abortPairing(CancelReason reason) {
		// While pairing, a worker waiting for disconnect finishes by re-running that step; any
		// other step reports pair failure (-1). The worker is then always reset, its timers
		// cleared and its reconnect count zeroed; only non-REQUEST reasons reach notifyCancel.
		if (BleDeviceManager.PAIRING == workingStatus) {
			if (WorkflowState.WAITING_FOR_DISCONNECT == workflowState) {
				this.dispatchCommand(workflowState);
			} else {
				using_exception: {
					String status = "failed to pair device,status error >>" + this.describe();
					dispatchLog(createLog(status, LEVEL_DEBUG));
					notifyPairResult(deviceInfo, -1);
				}
			}

		}

		// reset pairing state
		super.resetWorker();
		removeTimeoutCallbacks();
		reconnectCount = 0;
		if (CancelReason.REQUEST != reason) {
			notifyCancel(reason);
		}

	}

	final void onCharacteristicEnabled(CharacteristicEvent event) {
		// For the start-measure blood pressure protocol, a next step of
		// WRITE_START_MEASURE_COMMAND_TO_DEVICE is only stored, not dispatched.
		if (ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL == this.protocolType) {
			WorkflowState targetState = nextWorkflowState();
			if (WorkflowState.WRITE_START_MEASURE_COMMAND_TO_DEVICE == targetState) {
				String msg = "waiting for start to measuring,service uuid-" + BleDescriptions.describeUuid(serviceUuid);
				Logger2.log(this, msg, 3);
				this.workflowState = targetState;
			}
		}
		// Kitchen and generic fat protocols just move the state on; others advance once the
		// password is saved and notifications are on, clearing notifyEnabled so a repeated event
		// cannot advance twice.
		if (ProtocolType.KITCHEN_PROTOCOL == this.protocolType || ProtocolType.GENERIC_FAT == this.protocolType) {
			this.workflowState = nextWorkflowState();
		} else if (BleDeviceManager.PAIRING == this.workingStatus && this.passwordSaved && this.notifyEnabled) {
			this.notifyEnabled = false;
			this.dispatchCommand(nextWorkflowState());
		}
	}

	final void processNextStep() {
		WorkflowState nextState;
		// The broadcast ID step also needs the random number; without it this returns and
		// onRandomNumberReceived advances later.
		if (WorkflowState.WRITE_BROADCAST_ID == this.workflowState) {
			this.broadcastIdWritten = true;
			if (!this.randomReceived) {
				return;
			}
			nextState = this.nextWorkflowState();
			this.dispatchCommand(nextState);
			return;
		}
		if (WorkflowState.WRITE_XOR_RESULTS == this.workflowState) {
			nextState = this.nextWorkflowState();
			// When bind-user is next, the workflow parks there until bindUser supplies a user;
			// otherwise the next step runs at once. The log shows UUID characters 4–7, e.g. "abcd"
			// from "0000abcd-…".
			if (WorkflowState.WRITE_BIND_USER_NUMBER == nextState) {
				String msg = "Pro(A3)-Pair,service uuid-" + serviceUuid.toString().substring(4, 8);
				Logger2.log(this, msg, 3);
				this.workflowState = nextState;
				return;
			}
			String msg = "Pro(A2)-Pair,service uuid-" + serviceUuid.toString().substring(4, 8);
			Logger2.log(this, msg, 3);
		} else {
			if (WorkflowState.WRITE_USER_INFO == this.workflowState || WorkflowState.WRITE_VIBRATION_VOICE == this.workflowState) {
				notifyUserInfoReady();
				nextState = this.nextWorkflowState();
			} else if (WorkflowState.WRITE_ALARM_CLOCK == this.workflowState) {
				// If an alarm clock is stored for this device, the listener is told through
				// onDeviceError with PEDOMETER_ALARM_CLOCK.
				PedometerAlarmClock alarmClock = BleSessionManager.getInstance().getPedometerAlarmClock(deviceInfo, BleDeviceManager.PAIRING);
				BleEventListener listener = getEventListener();
				if (listener != null && alarmClock != null) {
					listener.onDeviceError(deviceInfo, alarmClock.getDeviceId(), UserInfoResult.PEDOMETER_ALARM_CLOCK);
				}
				nextState = this.nextWorkflowState();
			} else {
				if (WorkflowState.WRITE_UTC_TIME == this.workflowState) {
					// The start-measure blood pressure protocol parks after the time write instead
					// of dispatching; the protocol type string must be set, as onError does.
					if (this.deviceInfo.getProtocolType().equals(ProtocolType.BLOOD_PRESSURE_COMMAND_START_PROTOCOL.toString())) {
						nextState = this.nextWorkflowState();
						this.workflowState = nextState;
						return;
					}
					nextState = this.nextWorkflowState();
				} else {
					if (WorkflowState.WRITE_DISCONNECT == this.workflowState) {
						// A disconnect is expected next, so the timeout and reconnect tasks are
						// cleared and the state only moves on.
						removeTimeoutCallbacks();
						nextState = this.nextWorkflowState();
						this.workflowState = nextState;
						return;
					}
					// These steps wait for the device's reply push, which reports the result and
					// frees the worker.
					if (WorkflowState.WRITE_DELETE_USER_RECORD == this.workflowState || WorkflowState.WRITE_DEVICE_UNIT == this.workflowState) {
						nextState = this.nextWorkflowState();
						this.workflowState = nextState;
						return;
					}
					nextState = this.nextWorkflowState();
				}
			}
		}
		this.dispatchCommand(nextState);
	}

	final void retryReconnect() {
		// Counts 0 to 4 schedule a reconnect 1 s later; at 5 pairing is cancelled, the worker set
		// FREE and the listener told DISCONNECTED. The count is incremented in onReconnect and
		// zeroed by abortPairing.
		if (this.reconnectCount < 5) {
			using_exception: {
				String message = "reconnect device with count=" + this.reconnectCount;
				dispatchLog(createLog(message, LEVEL_DEBUG));
				this.handler.postDelayed(this.reconnectRunnable, 1000);// 1s
				break using_exception;
			}
		} else {
			String status = "failed to reconnect device with count=" + this.reconnectCount;
			dispatchLog(createLog(status, LEVEL_DEBUG));
			this.abortPairing(CancelReason.CANCEL);
			workingStatus = BleDeviceManager.FREE;
			if (getEventListener() != null) {
				getEventListener().onSessionResult(this.getDeviceAddress(), ConnectionState.DISCONNECTED, this);
			}
		}
	}

	final void notifyClearRecordsResult(int code) {
		String details;
		boolean connected;
		// Any positive code counts as success; the code itself is passed to the listener and the
		// worker returns to FREE.
		if (code > 0) {
			details = "call back clear user records results  >> success";
			connected = true;
		} else {
			details = "call back clear user records results >> failure";
			connected = false;
		}

		dispatchLog(createDebugLog(deviceAddress, details, LogLevel.Pair_Results, null, connected));
		if (getEventListener() != null) {
			getEventListener().onSessionRecord(deviceAddress, ConfigKey.CLEAR_USER_RECORDS, code);
		}
		workingStatus = BleDeviceManager.FREE;
	}

	final void notifyDeviceUnitResult(int code) {
		String details;
		boolean connected;
		if (code > 0) {
			details = "call back device unit update results  >> success";
			connected = true;
		} else {
			details = "call back device unit update results >> failure";
			connected = false;
		}

		dispatchLog(createDebugLog(deviceAddress, details, LogLevel.Pair_Results, null, connected));
		if (getEventListener() != null) {
			getEventListener().onSessionRecord(deviceAddress, ConfigKey.UPDATE_DEVICE_UNIT, code);
		}
		workingStatus = BleDeviceManager.FREE;
	}

	private void notifyUserInfoReady() {
		BleEventListener listener = this.getEventListener();
		if (listener == null) {
			return;
		}
		String modelCode = this.deviceInfo.getModelCode();
		// Model code "04" reports the pedometer user info; "01" and "02" report the weight user
		// info and, if one is stored, the vibration/voice setting; other codes report nothing. The
		// model code must be non-null.
		if (modelCode.equals("04")) {
			PedometerUserInfo userInfo = BleSessionManager.getInstance().getPedometerUserInfo(this.deviceInfo.getMacAddress());
			if (userInfo == null) {
				return;
			}
			listener.onDeviceError(this.deviceInfo, userInfo.getDeviceId(), UserInfoResult.PEDOMETER_USER_INFO);
		} else {
			if (!modelCode.equals("02") && !modelCode.equals("01")) {
				return;
			}
			WeightUserInfo userInfo = BleSessionManager.getInstance().getWeightUserInfo(this.deviceInfo.getMacAddress());
			if (userInfo != null) {
				listener.onDeviceError(this.deviceInfo, userInfo.getDeviceId(), UserInfoResult.WEIGHT_USER_INFO);
			}
			if (BleSessionManager.getInstance().getVibrationVoice(this.deviceInfo.getMacAddress()) != null) {
				listener = this.getEventListener();
				listener.onDeviceError(this.deviceInfo, userInfo.getDeviceId(), UserInfoResult.VIBRATION_VOICE);
			}
		}
	}

}
