/*
 * Runs one BLE session with a pedometer band. It connects, enables notify characteristics, and
 * steps through protocol workflow states for the A5 or WeChat-style protocols. It answers packets
 * the band sends, forwards push commands from the app, reads voltage, toggles real-time heart
 * rate, and hands the link to an upgrade or reconnects when it drops. connectByAddress and
 * connectByDevice reset the per-link state before startConnect. The descriptor and ready callbacks
 * then drive runProtocolStep, and inbound packets go to handleReceivedPacket, handleAuthResponse
 * or handleMessage. The shared fields packetSequence, notifyEnabled, pushEnabled, workflowState
 * and the upgrade fields gate what each path may do, and finishSession tears it all down.
 */
package com.calrovia.ble.session2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.MeasurementListener;
import com.calrovia.ble.RequestCallback;
import com.calrovia.ble.ResponseListener;
import com.calrovia.ble.bean.BleCommonModel;
import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.SportsNotify;
import com.calrovia.ble.bean.Voltage;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.BaseParser;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.protocol.PacketUtil;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import device.message.WeightCommand;
import constant.CallState;
import model.CancelReason;
import constants.CharacteristicEvent;
import constants.ConfigKey;
import constant.ConnectionState;
import constant.DataType;
import constants.HeartRateSyncState;
import model.ProtocolType;
import com.calrovia.ble.model.Availability;
import constant.GattServiceType;
import constant.SportType;
import constant.UpgradeStatus;
import constant.WeatherType;
import ble.packet.CharacteristicData;
import packet.DataPacket;
import ble.packet.ResponsePacket;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import requests.BleRequest;
import com.calrovia.ble.manager.BluetoothController;
import com.calrovia.ble.BleState;
import com.calrovia.ble.log.LogInfo;
import com.calrovia.ble.upgrade.UpgradeCentre;
import com.calrovia.ble.history.BleSessionManager;

/**
 * 计步器同步会话
 */
@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class PedometerSyncSession extends AbstractDeviceWorker {
	// Last packet taken by handleReceivedPacket; the WRITE_AUTH_RESPONSE step reads its key as the
	// target address, so that step needs a packet to have arrived first.
	DataPacket currentPacket;
	// Set true only when a packet of type 10003 reaches handleAuthResponse; both connect methods
	// clear it.
	boolean initDone;
	// Packet assembler built fresh on each connect around stepListener; its encodeData wraps a
	// payload for a target address and the current packetSequence.
	BaseParser bleConnection;
	// Picks the A5 or WeChat service UUIDs in sendCommand and the branch taken by the push and
	// alarm handlers.
	ProtocolType protocolType;
	// Set true only in the measured-data branch of SET_INDICATE_FOR_CHARACTERISTICS; cleared on
	// connect, at the start of that step and in finishSession, where clearing it also reports
	// UNAVAILABLE.
	boolean pushEnabled;// 推送通道是否已开启
	ResponseListener upgradeCallback;//OTA 回调
	UpgradeStatus upgradeStatus;//OTA 状态
	int upgradeProgress;//OTA 进度
	File upgradeFile;//升级文件
	// Set when onReconnect refuses to reconnect because an upgrade is pending; cleared by a
	// reconnect that goes ahead and by both connect methods.
	boolean upgradeReconnect;//ota重连标记
	// Set once the reply to a 10001 packet is written; onSyncWorkerReady only advances the
	// workflow from SET_INDICATE_FOR_CHARACTERISTICS while this is true.
	boolean wechatAuthDone;
	// Derived by ProtocolType.valueOf from the device info on each connect, so a protocol name
	// with no matching constant throws IllegalArgumentException there.
	ProtocolType protocolTypeConfig;
	// Once its flag is set, readVoltage answers from this value without a GATT read; each voltage
	// message from handleMessage replaces it.
	private Voltage voltageData;//存储已获取的电压值
	// Single pending voltage reader; handleMessage or onReadTimeout calls it once and then clears
	// it.
	private MeasurementListener voltageCallback;
	// Set by enableMeasuredData; it makes onDescriptorWritten rerun
	// SET_INDICATE_FOR_CHARACTERISTICS and that step build the USER_DEFINED queue.
	private boolean measuredDataEnabled;//标记已开启数据通道
	// Last state requested by syncRealtimeHeartRate, START or STOP; it stays UNKNOWN until the
	// first accepted request.
	HeartRateSyncState realtimeHeartRateState;
	// Pending heart-rate request; non-null while an enable or disable of 2A37 is in flight, and
	// cleared by notifyHeartRateSync or finishSession.
	private RequestCallback heartRateCallback;
	// Last sports notification parsed by handleSportsModeNotify; null after a parse failure.
	private SportsNotify sportsModeResult;
	// Taken from connectByDevice and passed again on reconnect; with a WeChat pedometer protocol
	// it selects CALL_SERVICE.
	private boolean callMode;
	// The base worker is initialised first, then per-session fields are cleared so the first
	// connect starts with no protocol stack, no current command and heart-rate state UNKNOWN.
	public PedometerSyncSession(final String address, final LsDeviceInfo deviceInfo, final Context managerContext) {
		super(address);
		super.initWorker(address, deviceInfo, managerContext);
		reconnectCount = 0;
		this.callMode = false;
		this.protocolStack = null;
		this.currentCommand = null;
		this.pushEnabled = false;
		this.voltageData = null;
		realtimeHeartRateState = HeartRateSyncState.UNKNOWN;
	}

	// Built around this session and handed to every PacketAssembler that the two connect methods
	// create.
	DataCallback stepListener = new PedometerPacketHandler(this);

	// GATT 回调
	private BleCallback connectListener = new GattCharacteristicListener(this);

	// Starts an upgrade on a connected band. When isUpgradeReady holds, the A701 characteristic is
	// enabled on the current link, and onSyncWorkerReady then sees UPGRADING and notifies the
	// upgrade centre. Otherwise the link is dropped, and the upgrade state left behind makes
	// onReconnect refuse and retryConnect hand off to the upgrade centre.
	public void startUpgrade(final File upgradeFile, final ResponseListener responseCallback) {
		if (connectionState != ConnectionState.CONNECTED_SUCCESS) {
			dispatchLog(createDebugLog(deviceAddress, "failed to upgrade device,not connected...", LogLevel.Upgrade_Message, null, false));
			// The caller hears of failure at once with UPGRADE_FAILURE and code 7.
			responseCallback.onResult(deviceAddress, UpgradeStatus.UPGRADE_FAILURE, 7);
			return;
		}
		// When prepareUpgrade refuses, this method returns without calling responseCallback
		// itself.
		if (BleManager.getInstance().prepareUpgrade(deviceAddress, upgradeFile, responseCallback) == false) {
			return;
		}
		boolean upgradeReady = BleManager.getInstance().isUpgradeReady(upgradeFile);
		if (upgradeReady) {
			dispatchLog(createInfoLog(deviceAddress, "enable upgrade service from sync worker...", LogLevel.Upgrade_Message, null, true));
			// File, callback and status must be set before the enable request, because
			// onSyncWorkerReady checks all three when the descriptor write completes.
			this.upgradeFile = upgradeFile;
			this.upgradeCallback = responseCallback;
			upgradeStatus = UpgradeStatus.UPGRADING;
			ArrayList<String> characterList = new ArrayList<String>();
			characterList.add("A701");
			super.enableCharacteristics(characterList, serviceInfo.getQueue());
			return;
		} else {
			dispatchLog(createDebugLog(deviceAddress, "send cancel connection request for upgrade ...", LogLevel.Upgrade_Message, null, true));
			// The same three fields are kept across disconnect, since finishSession does not reset
			// them and the reconnect paths test them.
			this.upgradeFile = upgradeFile;
			this.upgradeCallback = responseCallback;
			upgradeStatus = UpgradeStatus.UPGRADING;
			disconnect();
			return;
		}
	}

	/**
	 * OTA 状态回调
	 */
	private ResponseListener upgradeListener = new UpgradeStatusListener(this);

	@Override
	public void onPushCommand(WeightCommand cmdObj) {
		// A command without a push type is dropped with no callback.
		if (cmdObj == null || cmdObj.getPushType() == null) {
			return;
		}
		dispatchLog(createLog("on push command notify with obj >>" + cmdObj.toString(), LEVEL_ERROR));
		if (ConnectionState.CONNECTED_SUCCESS == connectionState) {
			// packetSequence holds the address of the last received packet, so a config query is
			// only sent after a packet addressed AA01; otherwise the listener gets code 7.
			if (DataType.QUERY_DEVICE_CONFIG_INFO == cmdObj.getPushType() && "AA01".equalsIgnoreCase(packetSequence) == false) {
				this.getPushListener().onSessionCode(deviceAddress, cmdObj.getPushType(), 7);
				return;
			}
			sendPushCommand(cmdObj);
		} else {
			// Any push while not CONNECTED_SUCCESS is answered with code 7 instead of being
			// written.
			this.getPushListener().onSessionCode(deviceAddress, cmdObj.getPushType(), 7);
		}
	}

	// Synchronized so that concurrent pushes cannot interleave their writes or the packetSequence they
	// read.
	private synchronized void sendPushCommand(WeightCommand cmdObj) {
		// Unsupported protocol, service and type combinations get code 8; ANCS and call pushes
		// also need pushEnabled, else they are only logged, with no callback.
		DataType dataType = cmdObj.getPushType();
		boolean hasPermission = BleManager.isPushSupported(protocolType, serviceType, dataType);
		if (hasPermission) {
			if (DataType.PUSH_ANCS_MESSAGE == dataType) {// 推送ANCS信息
				if (pushEnabled == false) {
					dispatchLog(createDebugLog(deviceAddress, "no permission to send ancs message to device,characteristic no enable...", LogLevel.Warning_Message, null, true));
					return;
				}
				// ANCS data goes out as given on the write service, without encodeData wrapping.
				this.sendCommand(cmdObj.getPushData(), true, dataType, CharacteristicData.RESPONSE_CALL_MESSAGE);// 开始推送信息
			} else if (DataType.PUSH_CALL_MESSAGE == dataType) {// 推送手机来电信息
				if (pushEnabled == false) {
					dispatchLog(createDebugLog(deviceAddress, "no permission to send call message to device,characteristic no enable...", LogLevel.Warning_Message, null, true));
					return;
				}
				PhoneStateMessage callData = cmdObj.getPhoneStateMessage();
				sendCallMessage(callData.getNumber(), callData.getCallState());// 发送来电信息
			} else if (DataType.PUSH_ALARM_CLOCK_TO_PEDOMETER == dataType) {// 推送闹钟提醒
				handleAlarmClockPush(cmdObj);
			} else if (DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER == dataType) {
				handlePushCallsRemind(cmdObj);
			} else {// 其它主控命令
				// Other pushes are wrapped for address 8000 with the current packetSequence;
				// config queries expect RESPONSE_QUERY_MESSAGE instead of RESPONSE_PUSH_COMMAND.
				byte[] sendBytes = bleConnection.encodeData("8000", cmdObj.getPushData(), packetSequence);
				CharacteristicData responseType = CharacteristicData.RESPONSE_PUSH_COMMAND;
				if (DataType.QUERY_DEVICE_CONFIG_INFO == dataType) {
					responseType = CharacteristicData.RESPONSE_QUERY_MESSAGE;
				}
				this.sendCommand(sendBytes, false, dataType, responseType);
			}
		} else {
			String message = "no permission to write push command to device with protocol =" + protocolType;
			dispatchLog(createLog(message, LEVEL_DEBUG));
			this.getPushListener().onSessionCode(deviceAddress, dataType, 8);
		}
	}

	// Carries out one workflow step; a null step is logged and ignored, and any step not listed
	// ends the session with CANCEL.
	final void runProtocolStep(WorkflowState step) {
		if (step == null) {
			dispatchLog(createDebugLog(deviceAddress, "failed to handle protocol step,is null", LogLevel.Warning_Message, null, true));
			return;
		}
		switch (step) {
		case SET_INDICATE_FOR_CHARACTERISTICS:// 配置数据通道
		{
			// Every enable pass, including the rerun after enableMeasuredData, starts with the
			// push, auth and notify gates closed and no sequence.
			packetSequence = null;
			pushEnabled = false;
			wechatAuthDone = false;
			notifyEnabled = false;
			// The session manager's call-service flag can turn this link to CALL_SERVICE even if
			// the connect chose ALL.
			boolean openCallFunction = com.calrovia.ble.session.BleSessionManager.getInstance().hasCallService(deviceAddress);
			if (openCallFunction) {
				serviceType = GattServiceType.CALL_SERVICE;
			}
			Queue enableRequests = null;
			// For example, after enableMeasuredData on a CALL_SERVICE link, the queue is built for
			// USER_DEFINED, then serviceType becomes ALL and push is allowed.
			if (measuredDataEnabled) {
				serviceType = GattServiceType.USER_DEFINED;
				enableRequests = BleDescriptions.buildQueue(serviceInfo.getCharacteristics(), serviceType);
				serviceType = GattServiceType.ALL;
				pushEnabled = true;
			} else {
				// With serviceType ALL and no measured data, no queue is built and null is passed
				// on.
				if (GattServiceType.CALL_SERVICE == serviceType || GattServiceType.USER_DEFINED == serviceType) {
					enableRequests = BleDescriptions.buildQueue(serviceInfo.getCharacteristics(), serviceType);
				}
			}
			super.enableCharacteristics(null, enableRequests);
		}
			break;
		case WAITING_TO_RECEIVE_DATA:// 此时开放通道等待接收数据变化事件
			Logger2.log(this, "waiting to receive the measure data ...", 2);
			break;
		case WRITE_INIT_RESPONSE_FOR_WECHAT:
		case WRITE_AUTH_RESPONSE_FOR_WECHAT:
			// Both WeChat reply steps only move the command queue on; the packets themselves are
			// written by handleAuthResponse.
			processNextCommand();
			break;
		case READ_DEVICE_INFO:
			// Device info is not read here: the workflow advances and the following step runs in a
			// nested call.
			runProtocolStep(this.nextWorkflowState());
			break;
		case WRITE_AUTH_RESPONSE:
			Logger2.log(this, "Reply logon request..........", 3);
			// The auth reply is a header with result 01 for the current sequence, encoded for the
			// key of the packet held in currentPacket.
			byte[] sendBytes = CommandEncoder.buildHeaderPacket("01", packetSequence);
			String designatedAddress = currentPacket.getKey();
			sendBytes = bleConnection.encodeData(designatedAddress, sendBytes, packetSequence);
			this.sendCommand(sendBytes, false, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_A5_AUTH);
			break;
		default:
			Logger2.log(this, "Error,failed to handle next working flow..." + this.describe(), 3);
			finishSession(CancelReason.CANCEL);
			break;
		}
	}

	// Writes an incoming-call notice on the write service. For RINGING, the number is split into
	// hex frames and each frame is queued in order. For any other state, a fixed six-byte buffer
	// is queued. The queue is only moved on when notifyEnabled is set.
	private void sendCallMessage(String phoneNumber, CallState state) {
		UUID serviceUUID = BleConstants.WRITE_SERVICE_UUID;
		UUID characteristicUUID = BleConstants.WRITE_CHAR_UUID;
		DataType dataType = DataType.PUSH_CALL_MESSAGE;
		CharacteristicData responseType = CharacteristicData.RESPONSE_CALL_MESSAGE;
		if (state == CallState.RINGING) {
			List<String> dataList = PacketAssembler.buildFrames(phoneNumber);// 获取来电通知信息
			// When buildFrames returns null, nothing is written and the queue is not moved on.
			if (dataList == null) {
				Logger2.log(this, "Warning,failed to send telephony call message to device.." + "reason call message" + dataList, 1);
				return;
			}
			LogInfo logInfo = new LogInfo();
			logInfo.setTimestamp(System.currentTimeMillis());
			logInfo.setLogLevel(1);
			for (String hexString : dataList) {
				char[] hexArray = hexString.toCharArray();
				// Each hex frame becomes its own write request with the same response type, so a
				// long number yields several writes.
				byte[] noticeBuf = ByteUtils.hexCharsToBytes(hexArray);
				this.writeCharacteristic(noticeBuf, serviceUUID, characteristicUUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, dataType, responseType);
			}
			// Before notifications are on, the writes stay queued but are not started here.
			if (notifyEnabled == false) {
				return;
			}
		} else {
			byte[] unonsportBuf = new byte[] { 0x01, 0x04, 0x01, 0x02, 0x00, 0x03 };
			this.writeCharacteristic(unonsportBuf, serviceUUID, characteristicUUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, dataType, responseType);
			if (notifyEnabled == false) {
				return;
			}
		}

		this.processNextCommand();
	}

	// Ends the session. Pending pushes are failed, the worker is reset, stored callbacks are
	// dropped without being called, and listeners are told of the loss. Then the session leaves
	// the history manager.
	@SuppressLint("NewApi")
	final void finishSession(final CancelReason reason) {
		// The pending pushes are failed before resetWorker empties the request queue.
		this.flushQueue();
		super.resetWorker();
		this.heartRateCallback = null;
		this.voltageCallback = null;
		this.measuredDataEnabled = false;
		// pushEnabled is cleared before reporting, so a second finishSession does not report
		// UNAVAILABLE again.
		if (this.pushEnabled && this.getEventListener() != null) {
			this.pushEnabled = false;
			this.getEventListener().onSessionRequest(deviceAddress, Availability.UNAVAILABLE);
		}
		// A REQUEST end was asked for by this code or its caller, so no cancel notice is sent for
		// it.
		if (CancelReason.REQUEST != reason) {
			this.notifyCancel(reason);
		}
		// This is the history BleSessionManager, a different class from the one in the session
		// package used for user info and call service.
		BleSessionManager.getInstance().removeSession(deviceAddress);
	}

	// Records a new connection state. For a failed or lost link, it reports UNAVAILABLE and fails
	// any pending heart-rate request with code 24.
	final void onConnectionState(ConnectionState newState) {
		this.updateConnectionState(newState);
		if (ConnectionState.CONNECTED_FAILED == newState || ConnectionState.DISCONNECTED == newState) {
			if (this.getEventListener() != null) {
				this.getEventListener().onSessionRequest(deviceAddress, Availability.UNAVAILABLE);
			}
			// For example, a drop while SYNCING in CONNECT_DEVICE or
			// SET_INDICATE_FOR_CHARACTERISTICS reports UNAVAILABLE and returns here, so neither
			// the heart-rate failure nor onSessionResult is sent.
			if (workingStatus == BleDeviceManager.SYNCING && (workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS || workflowState == WorkflowState.CONNECT_DEVICE)) {
				return;
			}
			this.notifyHeartRateSync(false, 24);
		}
		// Only these four states reach onSessionResult; any other state passed in is just
		// recorded.
		if (ConnectionState.CONNECTED_SUCCESS == newState || ConnectionState.DISCONNECTED == newState || ConnectionState.CONNECTED_FAILED == newState
				|| ConnectionState.CONNECTING == newState) {// 回调状态
			if (this.getEventListener() != null) {
				this.getEventListener().onSessionResult(this.getWorkerId(), newState, PedometerSyncSession.this);
			}
		}
	}

	// 处理A5数据包
	@SuppressLint("InlinedApi")
	final void handleReceivedPacket(final DataPacket packet) {
		// Answers an A5 packet from the band. Commands that parse to EXCEPTION get no reply.
		// Device-info requests get the user info, sports notifications go to
		// handleSportsModeNotify, and every other command gets a result-01 acknowledgement.
		String type = packet.getCommand();
		String designatedAddress = packet.getKey();
		DataType dataType = PacketAssembler.parseResultCode(type);
		if (dataType == DataType.EXCEPTION) {
			String message = "failed to parse data package command,has exception..." + packet.toString();
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, true));
			return;
		}
		// The command is a hex string, so for example "0A" gives 10, which is compared with the
		// DataType codes.
		int cmdId = Integer.parseInt(type, 16);
		currentPacket = packet;
		// packetSequence is refreshed from every packet, and later encodeData calls use it.
		packetSequence = packet.getAddress();
		if (DataType.PEDOMETER_DEVIE_INFO.getCode() == cmdId) {// 请求设备信息
			PedometerUserInfo userInfo = com.calrovia.ble.session.BleSessionManager.getInstance().getPedometerUserInfo(deviceAddress);
			// When no user info is stored for this address, a default built by CommandEncoder is
			// sent instead.
			if (userInfo == null) {
				userInfo = CommandEncoder.createDefaultUserInfo();
			}
			byte[] sendPacket = CommandEncoder.buildUserInfoCommand(userInfo);
			byte[] sendBytes = bleConnection.encodeData(designatedAddress, sendPacket, packetSequence);
			this.sendCommand(sendBytes, false, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_A5_DATA_CONFIRM);
		} else if (DataType.SPORTS_MODE_NOTIFY.getCode() == cmdId) {// 请求进入运动模式
			handleSportsModeNotify(packet);
		} else {
			// The acknowledgement carries result 01 and echoes the command type, encoded to the
			// packet's key.
			byte[] sendBytes = CommandEncoder.buildEncodedCommand("01", type);
			sendBytes = bleConnection.encodeData(designatedAddress, sendBytes, packetSequence);
			this.sendCommand(sendBytes, false, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_A5_DATA_CONFIRM);
		}
	}

	// Parses a sports-mode notification and replies as its request type and sport type require.
	// Packets addressed AA01 carry 4 extra leading hex characters, so for example data "ABCD0102"
	// is parsed as "0102".
	private void handleSportsModeNotify(DataPacket packet) {
		String message = null;
		boolean aa01Flag = "AA01".equalsIgnoreCase(packet.getAddress());
		String origin = packet.getData();
		if (aa01Flag) {
			origin = new String(packet.getData().substring(4)); // 去掉前4个字符
		}
		sportsModeResult = DeviceUtil.parseSportsNotify(origin);// 解包数据
		if (sportsModeResult == null) {
			message = "failed to parse sports mode,has exception...";
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
			return;
		}
		// 进入运动
		String designatedAddress = packet.getKey();
		// Request type 2 is answered without GPS status; other request types besides 1 get no
		// reply.
		if (sportsModeResult.getRequestType() != 1) {// 非请求进入
			if (sportsModeResult.getRequestType() == 2) {
				message = "response sport status notify...";
				dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
				byte[] sendBytes = CommandEncoder.buildSportsModeNotify(sportsModeResult, null);
				sendBytes = bleConnection.encodeData(designatedAddress, sendBytes, packetSequence);
				this.sendCommand(sendBytes, false, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_A5_DATA_CONFIRM);
			}
		} else {
			// For the three aerobic types, only a log is written here and no reply is sent.
			if (SportType.AEROBIC_SPORT == sportsModeResult.getSportsType() || SportType.AEROBIC_SPORT_12 == sportsModeResult.getSportsType()
					|| SportType.AEROBIC_SPORT_6 == sportsModeResult.getSportsType()) {
				message = "waiting for gps state and positioning confirm......";
				dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
				// 运动模式需校验手机端是否已开启GPS，和定位是否完成
			} else {
				// The remaining sport types are answered at once with the session manager's
				// current GPS status.
				WeatherType gpsStatus = com.calrovia.ble.session.BleSessionManager.getInstance().getGpsStatus();
				message = "response sport notify with gps status:" + gpsStatus;
				dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
				byte[] sendBytes = CommandEncoder.buildSportsModeNotify(sportsModeResult, gpsStatus);
				sendBytes = bleConnection.encodeData(designatedAddress, sendBytes, packetSequence);
				this.sendCommand(sendBytes, false, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_A5_DATA_CONFIRM);
			}
		}
	}

	/**
	 * 处理微信登陆请求
	 */
	final void handleAuthResponse(final DataPacket packet) {
		// Handles WeChat-style packets by type. 10001 writes the auth reply. 10003 marks init
		// done, reports CONNECTED_SUCCESS and writes time-sync packets. 10002 carries data that is
		// only accepted in WAITING_TO_RECEIVE_DATA. Other types are ignored.
		if (10001 == packet.getPacketType()) {
			List<String> sendData = PacketUtil.buildBasicPackets(packet.getKey());
			this.sendPacketList(sendData, CharacteristicData.RESPONSE_WECHAT_AUTH);
			this.wechatAuthDone = true;
			// The auth reply is always written, but the workflow only moves on once
			// onSyncWorkerReady has set notifyEnabled.
			if (notifyEnabled == false) {
				return;
			}
			// The step after SET_INDICATE_FOR_CHARACTERISTICS must be
			// WRITE_AUTH_RESPONSE_FOR_WECHAT; any other step ends the session with CANCEL.
			this.workflowState = this.nextWorkflowState();
			if (this.workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
				this.runProtocolStep(this.workflowState);
			} else {
				String message = "next step is error when receive auth pqcket >> " + this.describe();
				dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Program_Exception, null, false));
				finishSession(CancelReason.CANCEL);
			}
		} else if (10003 == packet.getPacketType()) {
			this.initDone = true;
			// CONNECTED_SUCCESS is reported before the time-sync reply is written, so listeners
			// see the link as usable from this packet on.
			this.onConnectionState(ConnectionState.CONNECTED_SUCCESS);
			List<String> sendPackets = PacketUtil.buildTimeSyncPackets(packet.getKey());
			this.sendPacketList(sendPackets, CharacteristicData.RESPONSE_WECHAT_INIT);
			if (workflowState == WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				this.runProtocolStep(workflowState);
			}
		} else if (10002 == packet.getPacketType()) {
			// A data packet that arrives in WRITE_INIT_RESPONSE_FOR_WECHAT moves the workflow on
			// one step first, so it can still be accepted if that makes the step
			// WAITING_TO_RECEIVE_DATA.
			if (workflowState == WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				this.workflowState = this.nextWorkflowState();
			}
			if (workflowState == WorkflowState.WAITING_TO_RECEIVE_DATA) {// 可以接收数据
				DataType dataType = PacketUtil.parseDataType(packet.getCommand());
				// Step data of type 80 or C7 is answered with the user info, and only then handed
				// to the listener.
				if (DataType.PEDOMETER_DATA_80 == dataType || DataType.PEDOMETER_DATA_C7 == dataType) {
					writeUserInfo(packet);
					this.processNextCommand();
					if (this.getEventListener() != null) {
						this.getEventListener().onDeviceMessage(deviceInfo, packet.getData(), dataType);
					}
				} else if (DataType.PEDOMETER_DATA_8C == dataType) {
					// Characters 2 to 4 of the data name the original push, so for example data
					// "0192..." gives 92 and is reported as a calls reminder; any other value is
					// reported as an alarm clock.
					String originType = packet.getData().substring(2, 4);
					List<String> sendPackets = PacketUtil.buildSwitchWithIdPackets(packet.getKey(), true, packet.getCommand(), originType);
					DataType callbackType = DataType.PUSH_ALARM_CLOCK_TO_PEDOMETER;
					if ("92".equalsIgnoreCase(originType)) {
						callbackType = DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER;
					}
					this.getPushListener().onSessionMessage(deviceAddress, callbackType);
					this.sendPacketList(sendPackets, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
					this.processNextCommand();
				} else {
					// Any other data type gets a plain status acknowledgement before the listener
					// is told.
					List<String> sendPackets = PacketUtil.buildStatusPackets(packet.getKey(), true, packet.getCommand());
					this.sendPacketList(sendPackets, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
					if (this.getEventListener() != null) {
						this.getEventListener().onDeviceMessage(deviceInfo, packet.getData(), dataType);
					}
					this.processNextCommand();
				}
			} else {
				// Data before login ends the session with CANCEL.
				String message = "no login packet were received,reject connection  >> " + this.describe();
				dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
				finishSession(CancelReason.CANCEL);
			}
		} else {
			return;
		}
	}

	// Sends alarm clocks. For WECHAT_CALL_PEDOMETER, the given packet strings are written, or the
	// empty packets when none are given. For A5, the payload is wrapped for address 8000. Any
	// other protocol sends nothing.
	private void handleAlarmClockPush(WeightCommand cmdObj) {
		if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
			List<String> datas;
			datas = cmdObj.getPushValues();
			if (datas == null || datas.size() == 0) {
				datas = PacketUtil.buildEmptyPackets();// 闹钟同步完成指令
			}
			this.sendPacketList(datas, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
			this.processNextCommand();
			// Only in call mode on CALL_SERVICE is the listener told at once; for A5, any failure
			// comes through flushQueue.
			if (callMode && GattServiceType.CALL_SERVICE == serviceType) {
				this.getPushListener().onSessionMessage(deviceAddress, DataType.PUSH_ALARM_CLOCK_TO_PEDOMETER);
			}
		} else if (ProtocolType.A5 == protocolType) {
			byte[] datas = cmdObj.getPushData();
			byte[] sendBytes = bleConnection.encodeData("8000", datas, packetSequence);
			this.sendCommand(sendBytes, false, cmdObj.getPushType(), CharacteristicData.RESPONSE_PUSH_COMMAND);
		}
	}

	// Sends a calls reminder; the payload needs at least one byte, since its first byte is
	// replaced with 0x92 for the WeChat call protocol.
	private void handlePushCallsRemind(WeightCommand cmdObj) {
		byte[] datas = cmdObj.getPushData();
		if (ProtocolType.WECHAT_CALL_PEDOMETER == protocolType) {
			datas[0] = (byte) 0x92;// 来电提醒
			List<String> sendPackets = PacketUtil.buildRawPackets(datas);
			this.sendPacketList(sendPackets, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
			this.processNextCommand();
		} else if (ProtocolType.A5 == protocolType) {
			byte[] sendBytes = bleConnection.encodeData("8000", datas, packetSequence);
			this.sendCommand(sendBytes, false, DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER, CharacteristicData.RESPONSE_PUSH_COMMAND);
		}
	}

	// Writes each packet string as hex on the WeChat characteristic, after removing square
	// brackets, so for example "[ABCD]" becomes "ABCD"; a null or empty list writes nothing.
	private void sendPacketList(List<String> packetList, CharacteristicData responseType) {
		if (packetList != null && packetList.size() > 0) {
			UUID serviceUUID = BleConstants.WECHAT_SERVICE_UUID;
			UUID characteristicUUID = BleConstants.WECHAT_CHAR_UUID;
			for (int i = 0; i < packetList.size(); i++) {
				String cmd = packetList.get(i).toString().replace("[", "").replace("]", "");
				this.writeHex(cmd, serviceUUID, characteristicUUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, DataType.PACKET_RESPONSE_COMMAND, responseType);
			}
		}
	}

	// 回调数据解析结果
	private void handleCallbackPacket(final DataPacket packet) {
		if (packet == null) {
			String message = "failed to call back data package,is null...";
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, true));
			return;
		}
		DataType dataType = PacketAssembler.parseResultCode(packet.getCommand());
		if (dataType == DataType.EXCEPTION) {
			String message = "failed to call back data package,has exception...";
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, true));
		} else {
			String cmd = packet.getData();
			if( "AA01".equalsIgnoreCase(packet.getAddress())){
				cmd = cmd.substring(4);
			}
			if (dataType == DataType.UPLOAD_DEVICE_CONFIG_INFO) {
				// The config key is read from hex characters 2 to 4 of the stripped data.
				ConfigKey key = DeviceUtil.parseConfigKey(cmd.substring(2, 4));
				this.getPushListener().onSessionObject(deviceAddress, cmd, key);// 回调一条指令
			} else if (DataType.KCHIING_REMINDER_CONFIRM == dataType) {
				// Byte 2 decides the result: for example bytes 00 00 01 give onSessionMessage,
				// while 00 00 05 give onSessionCode with 5. Data shorter than 3 bytes gives code
				// 0.
				byte[] data = ByteUtils.hexToBytes(cmd);
				int requestType = 0;
				int status = 0;
				if (data != null && data.length >= 3) {
					status = ByteUtils.toUnsigned(data[2]);
					if (data[2] == 0x01) {
						requestType = 1;
					}
				}
				BleEventListener eventListener= this.getPushListener();
				if(requestType != 0){
					eventListener.onSessionMessage(deviceAddress, DataType.PUSH_KCHIING_REMINDER);
				}else{
					eventListener.onSessionCode(deviceAddress, DataType.PUSH_KCHIING_REMINDER, status);
				}
			} else if (this.getEventListener() != null) {
				this.getEventListener().onDeviceMessage(this.deviceInfo, cmd, dataType);// 回调一条指令
			}
		}
	}

	// Decides what to do when a link is lost. A stop request or a pending upgrade ends the session
	// for good. Otherwise tryResumeScan must allow a retry, and then the old GATT is closed and a
	// reconnect is scheduled.
	final void retryConnect() {
		// The session was being ended (a stop asked for, or the band handed to the upgrade): no reconnect.
		if (isStopRequested() || UpgradeStatus.UPGRADING == upgradeStatus) {// 连接中,终止连接
			finishSession(CancelReason.REQUEST);
			closeGatt();
			// The upgrade centre is only notified when the file is not yet ready for the
			// in-session path and the upgrade fields still hold.
			boolean upgradeReady = BleManager.getInstance().isUpgradeReady(upgradeFile);
			if (upgradeReady == false) {
				if (UpgradeStatus.UPGRADING == upgradeStatus && upgradeCallback != null) {
					dispatchLog(createDebugLog(deviceAddress, "send upgrade notification from sync worker...", LogLevel.Upgrade_Message, null, true));
					UpgradeCentre.getInstance().notifyUpgrade(deviceAddress, upgradeFile, upgradeListener);
				}
			}
			return;
		}
		// When tryResumeScan refuses, the session ends and the listener gets the device status
		// instead of a retry.
		boolean canConnect = super.tryResumeScan(5, 3);
		if (canConnect == false) {
			String message = "resume scanning=" + reconnectCount + "; lastCacheTime:" + getLastCacheTime() + "; from[" + deviceAddress + "]";
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Cancel_Reconnect, null, true));
			finishSession(CancelReason.REQUEST);
			closeGatt();
			this.getEventListener().onDeviceStatus(deviceInfo, this);
			return;
		}
		// 复位状态，
		if (gatt != null) {
			closeGatt();// 释放连接
			EventReporter.getInstance().report(deviceAddress, LogLevel.Abnormal_Disconnect, true, describe(), null);
			// Both connect methods refuse unless workingStatus is FREE, so it is reset here before
			// the reconnect runs.
			workingStatus = BleDeviceManager.FREE;
			stopRequested = false;
			// The reconnect runs 5 seconds later, on the worker's handler (not by holding its thread); a stop
			// requested meanwhile (disconnect) removes it.
			handler.removeCallbacks(reconnectRunnable);
			handler.postDelayed(reconnectRunnable, 5000);
		}
	}

	@Override
	protected void onReconnect() {
		try {
			boolean metInconsistentCondition = UpgradeStatus.UPGRADING == upgradeStatus && upgradeFile != null && upgradeCallback != null;
			if (metInconsistentCondition) {
				// Marks that a reconnect was skipped for the upgrade; nothing else is scheduled
				// here.
				upgradeReconnect = true;
				String message = "no permission to reconnect device,upgrade status error >> " + upgradeStatus;
				dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Reconnect_Message, null, false));
				return;
			}
			boolean canResume = BluetoothController.getInstance().isBluetoothEnabled();// 检查蓝牙状态
			if (canResume == false) {
				// Only for state value 255 does it run retryConnect first; the failure log and
				// return follow in both cases.
				if (BleState.bluetoothState == 255) {
					String message = "bluetooth state reset=" + BleState.bluetoothState + "; init reconnect[" + deviceAddress + "]";
					dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Reconnect_Message, null, true));
					retryConnect();// 蓝牙重置
				}
				String message = "failed to reconnect device,bluetooth unavailiable=" + BleState.bluetoothState;
				dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Reconnect_Message, null, false));
				return;
			}
			canResume = super.tryResumeScan(5, 3);
			if (canResume == false) {
				String message = "resume scanning=" + reconnectCount + " ;lastCacheTime:" + getLastCacheTime() + "; from[" + deviceAddress + "]";
				dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Cancel_Reconnect, null, true));
				finishSession(CancelReason.REQUEST);
				closeGatt();
				this.getEventListener().onDeviceStatus(deviceInfo, this);
				return;
			}
			// the session goes on syncing (or doing what it did) on the new link
			BleDeviceManager status = workingStatus == BleDeviceManager.FREE ? BleDeviceManager.SYNCING : workingStatus;
			this.prepareReconnect();
			upgradeReconnect = false;
			reconnectCount++;
			String message = "reconnect syncing device[" + deviceAddress + "]; count=" + reconnectCount;
			Logger2.log(this, message, 1);
			EventReporter.getInstance().report(deviceAddress, LogLevel.Reconnect_Message, true, message, null);
			Queue requestQueue = ProtocolStacks.getSyncStack(deviceInfo);
			BluetoothDevice bluetoothDevice = BluetoothController.getInstance().getRemoteDevice(deviceAddress);
			if (bluetoothDevice != null) {
				this.connectByDevice(bluetoothDevice, requestQueue, callMode, status);
			} else {
				// The address path passes SYNCING whatever status was captured, and does not pass
				// callMode.
				this.connectByAddress(deviceAddress, requestQueue, BleDeviceManager.SYNCING);// 复用旧的参数
			}
		} catch (Exception e) {
			// 异常处理
			e.printStackTrace();
			// A failure here is only reported; no further reconnect is scheduled from this path.
			EventReporter.getInstance().report(deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has exception...", null);
		}
	}

	@Override
	protected void onConnectTimeout() {
		try {
			if (ConnectionState.CONNECTED_SUCCESS == connectionState) {
				String message = "no permission to cancel device connection,state=" + connectionState;
				dispatchLog(createErrorLog(deviceAddress, message, LogLevel.Warning_Message, null, true));
				return;
			}
			// 先验证蓝牙设备连接状态
			boolean bleAvailable = BluetoothController.getInstance().isBluetoothEnabled();
			if (bleAvailable == false) {// 蓝牙不可用
				String message = "unhandle connection request,bluetooth status error..";
				dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
				return;
			}
			this.stopScanning();
			super.closeGatt();
			workingStatus = BleDeviceManager.FREE;
			try {
				stopRequested = false;
				// This sleep blocks whatever thread delivered the timeout for 5000 ms.
				Thread.sleep(5000);// 等待5秒后重连
				if (gatt != null && stopRequested == false) {// 重新发起连接
					// The count is tripled: for example 1 becomes 3 and 2 becomes 6, while 0 stays
					// 0. This also changes whether the next connect refreshes the device cache.
					this.reconnectCount += this.reconnectCount * 2;
					handler.post(reconnectRunnable);
				}
			} catch (InterruptedException e) {
				EventReporter.getInstance().report(deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				if (gatt != null && stopRequested == false) {// 重新发起连接
					// When the sleep is interrupted, the same check applies but the reconnect is
					// posted with a 5-second delay instead.
					handler.postDelayed(reconnectRunnable, 5000);
				}
			}
		} catch (Exception e) {
			String message = "faield to handle connection time out,has exception...";
			dispatchLog(createErrorLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
			e.printStackTrace();
		}
	}

	// Fails queued pushes before the queue is cleared. Each write request is removed in turn. A5
	// push commands and WeChat alarm-clock pushes get onSessionCode with 24; every other request
	// is dropped without a callback.
	private void flushQueue() {
		Queue<BleRequest> requests = this.getPendingRequests();
		if (requests != null && requests.size() != 0) {
			// Every queued request is removed and checked here. drainQueue then clears anything
			// left.
			while (requests.isEmpty() == false) {
				BleRequest req = requests.remove();
				if (req == null || CharacteristicEvent.WRITE_CHARACTERISTIC != req.getEvent()) {
					continue;
				}
				ResponsePacket resp = req.getPacket();
				if (resp == null) {
					continue;
				}
				boolean canCallback = ProtocolType.A5 == protocolType && CharacteristicData.RESPONSE_PUSH_COMMAND == resp.getResponseType();
				canCallback = canCallback || ((ProtocolType.WECHAT_CALL_PEDOMETER == protocolType || ProtocolType.WECHAT_PEDOMETER == protocolType)
						&& DataType.PUSH_ALARM_CLOCK_TO_PEDOMETER == resp.getCmdCode());
				if (canCallback == false) {
					continue;
				}
				this.getPushListener().onSessionCode(deviceAddress, resp.getCmdCode(), 24);
			}
			this.drainQueue();
		}
	}

	@Override
	public void connectByAddress(String bleAddress, Queue requests, BleDeviceManager managerState) {
		if (BleDeviceManager.FREE != this.workingStatus) {
			String message = "failed to send connect device request,status error=" + this.workingStatus;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(bleAddress) || requests == null) {
			String message = "failed to send connect device request with address=" + bleAddress;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		this.bleConnection = new PacketAssembler(bleAddress, stepListener);
		this.measuredDataEnabled = false;
		this.packetSequence = null;
		this.notifyEnabled = false;
		this.initDone = false;
		this.pushEnabled = false;
		// The protocol is looked up by name from the device info, so an unknown name throws before
		// startConnect.
		this.protocolTypeConfig = ProtocolType.valueOf(deviceInfo.getProtocolType());
		this.upgradeStatus = UpgradeStatus.UNKNOWN;
		this.upgradeFile = null;
		this.upgradeCallback = null;
		this.upgradeReconnect = false;
		this.onConnectionState(ConnectionState.CONNECTING);
		BleSessionManager.getInstance().addSession(bleAddress);
		BluetoothDevice bluetoothDevice = BluetoothController.getInstance().getRemoteDevice(bleAddress);
		// The cache is refreshed on even counts: for example 0 and 2 refresh while 1 and 3 do not.
		if (bluetoothDevice != null && reconnectCount % 2 == 0) {// 每隔一次重连刷新设备缓存
			BluetoothController.getInstance().refreshDevice(bluetoothDevice);
		}
		super.startConnect(bleAddress, requests, connectListener, managerState);
	}

	@Override
	public void connectByDevice(BluetoothDevice bluetoothDevice, Queue requests, boolean callMode, BleDeviceManager managerState) {
		if (BleDeviceManager.FREE != this.workingStatus) {
			String message = "failed to send connect device request,status error=" + this.workingStatus;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		if (bluetoothDevice == null || bluetoothDevice.getAddress() == null || requests == null) {
			String message = "failed to send connect device request with BluetoothDevice=" + bluetoothDevice;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
			return;
		}
		this.measuredDataEnabled = false;
		this.serviceType = GattServiceType.ALL;
		this.bleConnection = new PacketAssembler(bluetoothDevice.getAddress(), stepListener);
		this.callMode = callMode;
		this.packetSequence = null;
		this.notifyEnabled = false;
		ProtocolType protocol = ProtocolType.valueOf(deviceInfo.getProtocolType());
		this.protocolTypeConfig = protocol;
		this.initDone = false;
		this.pushEnabled = false;
		this.upgradeStatus = UpgradeStatus.UNKNOWN;
		this.upgradeFile = null;
		this.upgradeCallback = null;
		this.upgradeReconnect = false;
		// For example, WECHAT_PEDOMETER with callMode true selects CALL_SERVICE, while A5 with
		// callMode true stays on ALL.
		if ((ProtocolType.WECHAT_CALL_PEDOMETER == protocol || ProtocolType.WECHAT_PEDOMETER == protocol) && callMode) {
			this.serviceType = GattServiceType.CALL_SERVICE;
		}
		this.onConnectionState(ConnectionState.CONNECTING);
		BleSessionManager.getInstance().addSession(bluetoothDevice.getAddress());
		BluetoothDevice cachedDevice = BluetoothController.getInstance().getRemoteDevice(bluetoothDevice.getAddress());
		if (cachedDevice != null && reconnectCount % 2 == 0) {// 每隔一次重连刷新设备缓存
			BluetoothController.getInstance().refreshDevice(cachedDevice);
		}
		super.startConnect(bluetoothDevice.getAddress(), requests, connectListener, managerState);
	}

	// Switches a call-service link to measured data. This needs CONNECTED_SUCCESS, CALL_SERVICE
	// and the WAITING_TO_RECEIVE_DATA step. It disables A501 and FEC8, and when that descriptor
	// write completes, onDescriptorWritten sees measuredDataEnabled and reruns the enable step.
	public void enableMeasuredData() {
		if (this.getConnectionState() != ConnectionState.CONNECTED_SUCCESS) {
			dispatchLog(createLog("failed to enable measured data character,not connect...", LEVEL_DEBUG));
			return;
		}

		boolean canAccess = GattServiceType.CALL_SERVICE == serviceType && workflowState == WorkflowState.WAITING_TO_RECEIVE_DATA;
		if (canAccess) {
			// updateConnectionState is called directly, so onConnectionState's listener callbacks
			// are not sent for CONNECTED_GATT.
			this.updateConnectionState(ConnectionState.CONNECTED_GATT);// 切换到数据传输层
			dispatchLog(createDebugLog(deviceAddress, "enable data character,start sync data now....", LogLevel.Warning_Message, null, true));
			this.measuredDataEnabled = true;
			List<String> characterList = new ArrayList<String>();
			characterList.add("A501");
			characterList.add("FEC8");
			this.disableCharacteristics(characterList, serviceInfo.getQueue());
		} else {
			String message = "no permission to enable measured data character,type =" + this.serviceType + "; flow >>" + this.workflowState;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
			return;
		}
	}

	// Reads the battery voltage. A cached value with its flag set is returned at once. During an
	// upgrade, or when the link is not usable, the reader gets -1 values. Otherwise FCC8 is read,
	// and the result arrives through handleMessage with arg1 3.
	public void readVoltage(MeasurementListener measurementListener) {

		Voltage voltageVal = this.voltageData;
		if (voltageVal != null && voltageVal.isFlagSet()) {
			measurementListener.onMeasurement(voltageVal.getSourceData(), voltageVal.getFlag(), voltageVal.getValue(), voltageVal.getType());
			return;
		}
		if (UpgradeStatus.UPGRADING == upgradeStatus && upgradeFile != null && upgradeCallback != null) {
			String message = "no permission to read device's voltage,status error >> " + upgradeStatus;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Read_Character, null, false));
			measurementListener.onMeasurement(null, -1, -1f, -1);
			return;
		}
		// The read is refused only when both tests fail; for example, CONNECTED_GATT during
		// WAITING_TO_RECEIVE_DATA still reads.
		if (this.getConnectionState() != ConnectionState.CONNECTED_SUCCESS && workflowState != WorkflowState.WAITING_TO_RECEIVE_DATA) {
			String message = "failed to read device voltage,status error >> " + getConnectionState() + " ;flow >> " + workflowState;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Read_Character, null, false));
			measurementListener.onMeasurement(null, -1, -1f, -1);
			return;
		}
		// The reader is stored before the read is queued so handleMessage or onReadTimeout can
		// answer it; an earlier pending reader is replaced.
		this.voltageCallback = measurementListener;
		List<String> characterList = new ArrayList<String>();
		characterList.add("FCC8");// 尝试读取电量
		boolean readStates = super.readCharacteristics(characterList);
		if (readStates == false) {
			String message = "failed to read device voltage,unsupported...." + deviceInfo.getDeviceModel();
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Read_Character, null, false));
			measurementListener.onMeasurement(null, -1, -1f, -1);
		}
	}

	// A request for the state already set succeeds at once with deviceAddress. Only one request runs at
	// a time; a second call only replaces the stored callback.
	public void syncRealtimeHeartRate(boolean forceSync, RequestCallback requestCallback) {
		// Requests are only accepted on a connected link in WAITING_TO_RECEIVE_DATA; otherwise
		// they get onError with 7.
		boolean canAccess = getConnectionState() == ConnectionState.CONNECTED_SUCCESS && workflowState == WorkflowState.WAITING_TO_RECEIVE_DATA;
		// For example, state START with forceSync true, or STOP with forceSync false, completes at
		// once without any GATT request.
		if (canAccess && ((this.realtimeHeartRateState == HeartRateSyncState.START && forceSync) || (this.realtimeHeartRateState == HeartRateSyncState.STOP && !forceSync))) {
			requestCallback.onComplete(deviceAddress);// 该状态已同步
			return;
		}
		if (canAccess == false) {
			String message = "failed to sync real time heart rate data,state=" + getConnectionState() + "; step=" + workflowState;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Operating_Msg, null, false));
			requestCallback.onError(7);
			return;
		}
		if (heartRateCallback != null) {
			this.heartRateCallback = requestCallback;
			String message = "no permission to sync realtime heart rate again,status=" + forceSync;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Operating_Msg, null, true));
			return;
		}
		List<String> characterList = new ArrayList<String>();
		// 2A37 is enabled to start the heart-rate stream and disabled to stop it; a refused
		// request gets onError with 8.
		characterList.add("2A37");
		boolean readStates = false;
		if (forceSync) { // 同步
			readStates = super.enableCharacteristics(characterList, serviceInfo.getQueue());
		} else {
			readStates = super.disableCharacteristics(characterList, serviceInfo.getQueue());
		}
		if (readStates == false) {
			String message = "failed to sync real time heart rate data,unsupported";
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Operating_Msg, null, false));
			requestCallback.onError(8);
			return;
		}
		// The new state is recorded as soon as the request is queued; the descriptor callbacks
		// complete the request, and a timeout fails it with 28.
		this.realtimeHeartRateState = forceSync == false ? HeartRateSyncState.STOP : HeartRateSyncState.START;
		this.heartRateCallback = requestCallback;
		String message = "try to sync realtime heart rate,status=" + (forceSync ? "Enable" : "Disable");
		dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Operating_Msg, null, true));
		processNextCommand();
	}

	// Answers step data with the stored user info. With none stored, the original command is
	// echoed back in the status packets. Otherwise buildHexCommand rewrites the command with
	// weight, height times 100 and the weekly step target.
	private void writeUserInfo(DataPacket packet) {
		PedometerUserInfo userInfo = com.calrovia.ble.session.BleSessionManager.getInstance().getPedometerUserInfo(deviceAddress);
		List<String> sendPackets = null;
		String message = null;
		if (userInfo == null) {
			sendPackets = PacketUtil.buildStatusPackets(packet.getKey(), true, packet.getCommand());
			message = "write default user info = " + packet.getCommand();
		} else {
			float weight = userInfo.getWeight();
			// Height is scaled by 100, so for example 1.75 becomes 175.0.
			float height = userInfo.getHeight() * 100;
			int weekTarget = userInfo.getWeekTargetSteps();
			String modifyCmd = PacketUtil.buildHexCommand(packet.getCommand(), weight, height, weekTarget, 0);
			sendPackets = PacketUtil.buildStatusPackets(packet.getKey(), true, modifyCmd);
			message = "write user info{height=" + height + ", weight=" + weight + ", stepsTarget=" + weekTarget + "}, cmd=" + packet.getCommand();
		}
		dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Operating_Msg, null, true));
		this.sendPacketList(sendPackets, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
	}

	/**
	 * 处理解析结果：arg1为3时是电量数据，为1时是数据包
	 */
	@Override
	protected void handleMessage(Message msg) {
		// Messages with a null object, or with arg1 other than 1 or 3, are ignored.
		if (msg == null || msg.obj == null) {
			return;
		}
		if (1 == msg.arg1) {
			DataPacket packet = (DataPacket) msg.obj;
			this.handleCallbackPacket(packet);
		} else if (3 == msg.arg1) {
			byte[] bytes = (byte[]) msg.obj;
			// The parsed voltage is cached even with no reader waiting, so a later readVoltage can
			// answer from it.
			this.voltageData = DeviceUtil.parseVoltage(bytes);
			voltageData.setSourceData(bytes);
			int flag = voltageData.getFlag();
			float voltageVal = voltageData.getValue();
			if (voltageCallback != null) {
				int percent = 0;
				// Bit 0x02 of the flag chooses the percentage: for example, flag 0x03 takes it
				// from getType, while flag 0x01 computes it from the device info and the voltage.
				if ((flag & 0x02) == 0x02) {
					percent = voltageData.getType();
				} else {
					percent = DeviceUtil.calcVoltagePercent(deviceInfo, voltageVal);
				}
				voltageCallback.onMeasurement(bytes, flag, voltageVal, percent);
				// The reader is one-shot; a later voltage message only updates the cache.
				voltageCallback = null;
				String message = "call back voltage value >> [" + voltageVal + "," + (percent) + "%], flag=" + BleCommonModel.getRemindMessage(flag);
				EventReporter.getInstance().report(deviceAddress, LogLevel.Data_Parse, true, message, null);
			}
		}
	}

	/**
	 * 心率通道开启超时
	 */
	@Override
	protected void onEnableTimeout(BleRequest request) {
		// Only enable requests on the descriptor UUID count as heart-rate timeouts; they fail the
		// request with 28 and let the queue continue, and all other timeouts are ignored here.
		if (request == null || request.getEvent() != CharacteristicEvent.ENABLE_CHARACTERISTIC || request.getCharacteristicUuid() == null) {
			return;
		}
		if (BleConstants.DESCRIPTOR_UUID.equals(request.getCharacteristicUuid())) {
			dispatchLog(createInfoLog(deviceAddress, "failed to sync heart rate,timeout", LogLevel.Callback_Message, null, true));
			this.notifyHeartRateSync(false, 28);
			this.processNextCommand();
		}
	}

	/**
	 * 心率通道开启超时
	 */
	@Override
	protected void onWriteTimeout(BleRequest request) {
		// Uses the same filter as onEnableTimeout, so only a write timeout whose request event is
		// ENABLE_CHARACTERISTIC on the descriptor UUID fails the heart-rate request.
		if (request == null || request.getEvent() != CharacteristicEvent.ENABLE_CHARACTERISTIC || request.getCharacteristicUuid() == null) {
			return;
		}
		if (BleConstants.DESCRIPTOR_UUID.equals(request.getCharacteristicUuid())) {
			dispatchLog(createInfoLog(deviceAddress, "failed to sync heart rate,timeout", LogLevel.Callback_Message, null, true));
			this.notifyHeartRateSync(false, 28);
			this.processNextCommand();
		}
	}

	// Answers the pending heart-rate request once and clears it; with none pending, it does
	// nothing.
	private void notifyHeartRateSync(boolean status, int cancelReason) {
		if (this.heartRateCallback == null) {
			return;
		}
		String message = "callback realtime heart rate sync state=" + status + "[" + cancelReason + "]";
		dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Callback_Message, null, true));
		if (status) {
			this.heartRateCallback.onComplete(deviceAddress);
		} else {
			this.heartRateCallback.onError(cancelReason);
		}
		this.heartRateCallback = null;
	}

	/**
	 * 读取特征值超时
	 */
	@Override
	protected void onReadTimeout(BleRequest request) {
		// Both paths answer a pending voltage reader with -1 values; the command queue only moves
		// on while Bluetooth is on.
		String message = "failed to read character,times out....";
		dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Read_Character, null, false));
		boolean canResume = BluetoothController.getInstance().isBluetoothEnabled();// 检查蓝牙状态
		if (canResume == false) {// 蓝牙不可用
			String message2 = "unhandle read character request,bluetooth status error..";
			dispatchLog(createInfoLog(deviceAddress, message2, LogLevel.Warning_Message, null, false));
			if (voltageCallback != null) {
				voltageCallback.onMeasurement(null, -1, -1f, -1);
				voltageCallback = null;
			}
			return;
		}

		this.processNextCommand();
		if (voltageCallback != null) {
			voltageCallback.onMeasurement(null, -1, -1f, -1);
			voltageCallback = null;
		}
	}

	// The count is set to 2, not 0, so the next connect, with an even count, refreshes the device
	// cache.
	public void resetReconnectCount() {
		String message = "reset device's reconnect count:" + reconnectCount + "; time=" + this.getTimeText();
		dispatchLog(createInfoLog(deviceAddress, message, LogLevel.Warning_Message, null, true));
		this.reconnectCount = 2;
	}

	@Override
	public void disconnect() {
		super.closeGatt();
		super.resetWorker();
		this.finishSession(CancelReason.REQUEST);
	}

	// Runs after a descriptor write completes. The heart-rate descriptor completes the pending
	// request. Otherwise measured-data mode reruns the enable step, and the normal case moves to
	// and runs the next workflow step.
	final void onDescriptorWritten(CharacteristicEvent event, UUID serviceUuid, UUID characterUuid) {
		if (characterUuid != null && characterUuid.equals(BleConstants.DESCRIPTOR_UUID)) {// 手环心率数据同步
			this.notifyHeartRateSync(true, 0);
			this.processNextCommand();
		} else {
			WorkflowState workflow = null;
			if (measuredDataEnabled) {
				// workflowState is set back here so the rerun of the enable step is also what
				// later checks of the step see.
				workflow = WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS;
				this.workflowState = workflow;
			} else {
				workflow = this.nextWorkflowState();
			}
			this.runProtocolStep(workflow);
		}
	}

	// Runs once the link's characteristics are ready. A heart-rate descriptor completes that
	// request; a pending upgrade is handed to the upgrade centre. Otherwise notifications are
	// marked on, and auth resumes if the WeChat auth packet has already been answered.
	final void onSyncWorkerReady(CharacteristicEvent event, UUID serviceUuid, UUID characterUuid) {
		if (characterUuid != null && characterUuid.equals(BleConstants.DESCRIPTOR_UUID)) {// 手环心率数据同步
			this.notifyHeartRateSync(true, 0);
			this.processNextCommand();
		} else if (UpgradeStatus.UPGRADING == upgradeStatus && upgradeFile != null && upgradeCallback != null) {
			String message = "send upgrade notification from sync worker...";
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
			UpgradeCentre.getInstance().notifyUpgrade(deviceAddress, upgradeFile, upgradeListener);
		} else {
			// Other paths check notifyEnabled before advancing, so it must be set here before any
			// auth step runs.
			notifyEnabled = true;
			// For example, with wechatAuthDone true in SET_INDICATE_FOR_CHARACTERISTICS, the
			// workflow advances, and the new step runs only if it is one of the two auth reply
			// steps.
			if (wechatAuthDone && workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
				workflowState = this.nextWorkflowState();// 开始服务
				if (workflowState == WorkflowState.WRITE_AUTH_RESPONSE || workflowState == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
					this.runProtocolStep(workflowState);
				}
			}
		}
	}

	// 发送指令
	@SuppressLint("InlinedApi")
	final synchronized void sendCommand(final byte[] sendBytes, boolean isA5Otaservices, DataType dataType, CharacteristicData responseType) {
		UUID serviceUuid = null;
		UUID charactristicUuid = null;
		if (isA5Otaservices) {
			serviceUuid = BleConstants.WRITE_SERVICE_UUID;
			charactristicUuid = BleConstants.WRITE_CHAR_UUID;
		} else {
			if (protocolType == ProtocolType.A5) {
				serviceUuid = BleConstants.A5_SERVICE_UUID;
				charactristicUuid = BleConstants.A5_CHAR_UUID;
			} else if (protocolType == ProtocolType.WECHAT_PEDOMETER || protocolType == ProtocolType.WECHAT_CALL_PEDOMETER || protocolType == ProtocolType.WECHAT_WEIGHT_SCALE) {
				serviceUuid = BleConstants.WECHAT_SERVICE_UUID;
				charactristicUuid = BleConstants.WECHAT_CHAR_UUID;
			}
		}
		this.writeCharacteristic(sendBytes, serviceUuid, charactristicUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, dataType, responseType);
		this.processNextCommand();
	}

}
