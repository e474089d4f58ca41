/*
 * Runs one connection to a WeChat-protocol weight scale: connectByAddress starts the GATT
 * workflow, WechatConnectionCallback feeds BLE events back, and parseNotification handles packets
 * from the scale. workflowState walks through enabling notifications, answering the auth request,
 * answering the init request with time-sync packets, then waiting for measurement pushes, which
 * are acknowledged and forwarded to the listener. The flags authDataReceived, initDataReceived and
 * notifyEnabled let each step start whichever event arrives last. Disconnects and connect timeouts
 * post reconnectRunnable, and onReconnect restarts with a fresh sync stack.
 */
package com.calrovia.ble.session2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;
import com.calrovia.ble.session.BleSessionManager;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.protocol.PacketUtil;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.call.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import ble.packet.CharacteristicData;
import device.message.WeightCommand;
import protocolstack.CommandStep;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import model.CancelReason;
import constant.ConnectionState;
import constant.DataType;
import com.calrovia.ble.model.Availability;
import model.ProtocolType;
import com.calrovia.ble.manager.BluetoothController;
import requests.BleRequest;
import constant.UpgradeStatus;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class WechatWeightScaleWorker extends AbstractDeviceWorker {

	ProtocolType deviceType;
	// Replaced with a new assembler on every connectByAddress.
	PacketAssembler gattClient;
	// Record that the scale's auth request (10001) and connect request (10003) were answered, so
	// the matching step can begin once the state machine reaches it.
	boolean authDataReceived, initDataReceived;
	private BleCallback connectionCallback = new WechatConnectionCallback(this);
	private DataCallback gattCallback = new WechatDataCallback(this);

	public WechatWeightScaleWorker(String device, LsDeviceInfo deviceInfo, Context context) {
		super(device);
		super.initWorker(device, deviceInfo, context);
		this.reconnectCount = 0;
		this.currentCommand = null;
		this.currentResponse = null;
		com.calrovia.ble.history.BleSessionManager.getInstance().addSession(device);
	}

	// Expects hex text whose first 16 characters are a header: characters 4-8 hold the total
	// length in bytes including the 8-byte header, 8-12 the command, 12-16 a reply field passed to
	// the packet builders. Non-hex header text makes Integer.valueOf throw NumberFormatException
	// to the caller.
	final void parseNotification(String raw) {
		String packetHex = raw.replace(" ", "");
		if (packetHex.length() < 16) {
			Log.w("WeightScaleWorker", "invalid packet length=" + packetHex.length());
			return;
		}
		int command = Integer.valueOf(packetHex.substring(8, 12), 16);
		Log.i("WeightScaleWorker", "type=" + command);
		String reply = packetHex.substring(12, 16);
		int datalen = Integer.valueOf(packetHex.substring(4, 8), 16);
		// Payload is the length minus the 8-byte header, two hex characters per byte; a length of
		// 0x000C = 12 gives dataEnd 16 + 4*2 = 24, an 8-character payload.
		int dataEnd = 16 + (datalen - 8) * 2;
		if (datalen < 8 || dataEnd > packetHex.length()) {
			Log.w("WeightScaleWorker", "invalid data length=" + datalen + ", packet length=" + packetHex.length());
			return;
		}
		String data = packetHex.substring(16, dataEnd);
		List<String> packages = new ArrayList<String>();
		WorkflowState nextStep;
		// Commands other than 10001, 10002 and 10003 fall through with no action.
		switch (command) {
		case 10003: // 连接指令返回值
			notifyConnectionState(ConnectionState.CONNECTED_SUCCESS);
			packages = PacketUtil.buildTimeSyncPackets(reply);
			if (packages != null && packages.size() > 0) {
				initDataReceived = true;
				sendPackets(packages, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
				// If the workflow already waits at the init-response step, start it now; otherwise
				// onPacket starts it after the auth response is acknowledged.
				if (workflowState == WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
					nextStep = workflowState;
					runNextStep(nextStep);
				}
				break;
			}
			// A null or empty packet list cancels the workflow, reported through notifyCancel.
			this.finishWorkflow(CancelReason.CANCEL);
			break;

		case 10001: // 认证请求
			packages = PacketUtil.buildBasicPackets(reply);
			if (packages != null && packages.size() > 0) {
				sendPackets(packages, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
				authDataReceived = true;
				// Advance only if notifications are already enabled; otherwise the ENABLE_DONE
				// event in the connection callback takes this step.
				if (notifyEnabled) {
					if (workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
						nextStep = nextWorkflowState();
						workflowState = nextStep;
						if (nextStep == WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
							runNextStep(nextStep);
						}
					}
				}
				break;
			}
			this.finishWorkflow(CancelReason.CANCEL);
			break;

		case 10002: // 数据推送
			// A data push while still at the init-response step means that step is done, so the
			// state moves on before the check below.
			if (workflowState == WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
				workflowState = nextWorkflowState();
			}
			if (workflowState == WorkflowState.WAITING_TO_RECEIVE_DATA) {
				this.handleWechatData(data, reply);
				this.processNextCommand();
				break;
			}
			// A data push in any other state cancels the workflow.
			this.finishWorkflow(CancelReason.CANCEL);
			break;
		}
	}

	// Stops the operation timer; each reason except REQUEST goes to notifyCancel, so
	// caller-initiated stops end without a cancel event.
	@SuppressLint("NewApi")
	final void finishWorkflow(CancelReason reason) {
		super.cancelOperatingTimer();
		if (CancelReason.REQUEST != reason)
			notifyCancel(reason);
	}

	final void runNextStep(WorkflowState state) {
		if (state == null)
			return;
		switch (state) {
		case READ_DEVICE_INFO:// 读取设备信息
			// Device info is not read here; the step is skipped by recursing into the following
			// state.
			WorkflowState nextStep = nextWorkflowState();
			runNextStep(nextStep);
			break;

		case SET_INDICATE_FOR_CHARACTERISTICS: // 设置特征值通知
			currentCommand = null; // 需要重置命令
			// Clearing these flags restarts the enable/auth rendezvous for this pass.
			authDataReceived = false;
			notifyEnabled = false;
			enableCharacteristics(null, serviceInfo.getServices());
			break;

		case WRITE_AUTH_RESPONSE_FOR_WECHAT:
		case WRITE_INIT_RESPONSE_FOR_WECHAT:
			processNextCommand();
			break;

		case WAITING_TO_RECEIVE_DATA: // 等待接收测量数据
			Logger2.log(this, "waiting to receive the measure data ...", 2);
			break;

		default:
			Logger2.log(this, "Error,failed to handle next working flow..." + describe(), 3);
			finishWorkflow(CancelReason.CANCEL);
			break;

		}

	}

	// Updates connectionState, then reports to the listener. A failure or disconnect marks the
	// session unavailable, but while syncing in the connect or enable-notification step the
	// session result is withheld.
	final void notifyConnectionState(ConnectionState state) {
		updateConnectionState(state);
		if (ConnectionState.CONNECTED_FAILED == state || ConnectionState.DISCONNECTED == state) {
			if (getEventListener() != null)
				getEventListener().onSessionRequest(deviceAddress, Availability.UNAVAILABLE);
			if (workingStatus == BleDeviceManager.SYNCING) {
				if (this.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS
						|| this.workflowState == WorkflowState.CONNECT_DEVICE)
					return;
			}
		}
		if (ConnectionState.CONNECTED_SUCCESS == state || ConnectionState.DISCONNECTED == state
				|| ConnectionState.CONNECTED_FAILED == state) {
			if (getEventListener() != null) {
				getEventListener().onSessionResult(getWorkerId(), state, this);
			}
		}
	}

	@Override
	public void disconnect() {
		// Tears down scan, timer and both GATT handles, then finishes with REQUEST so no cancel
		// event is sent.
		BleScanner.getInstance().cancelScan(deviceAddress);
		super.cancelOperatingTimer();
		this.closeGatt();
		super.closeGatt();
		finishWorkflow(CancelReason.REQUEST);
	}

	@Override
	protected void onReconnect() {
		if (!BluetoothController.getInstance().isBluetoothEnabled()) {
			String description = "failed to reconnect device,bluetooth status error..";
			dispatchLog(createErrorLog(deviceAddress, description, LogLevel.Reconnect_Message, null, false));
			return;
		}
		// Same gate as the disconnect path in the callback: a false result abandons the reconnect.
		if (!tryResumeScan(3, 2)) {
			String description = "resume scan device[" + deviceAddress + "] ;lastCacheTime:" + this.getLastCacheTime();
			dispatchLog(createDebugLog(deviceAddress, description, LogLevel.Cancel_Reconnect, null, true));
			finishWorkflow(CancelReason.REQUEST); // finish reconnect task
			this.closeGatt();
			getEventListener().onDeviceStatus(deviceInfo, this);
			return;
		}
		// Pending requests are drained before the reconnect count is bumped and a new sync stack
		// is connected with SYNCING status.
		drainQueue();
		this.reconnectCount++;
		String des_1 = "reconnect syncing device=" + deviceInfo.getDeviceName() + " ; count=" + reconnectCount;
		Logger2.log(this, des_1, 1);
		EventReporter.getInstance().report(deviceAddress, LogLevel.Reconnect_Message, true, des_1, null);
		Queue<CommandStep> queue = ProtocolStacks.getSyncStack(deviceInfo);
		connectByAddress(deviceAddress, queue, BleDeviceManager.SYNCING);

	}

	@Override
	protected void onConnectTimeout() {
		// A timeout after a successful connect is ignored so a live connection is not torn down.
		if (ConnectionState.CONNECTED_SUCCESS == connectionState) {
			String description = "no permission to cancel device connection,state=" + connectionState;
			dispatchLog(createInfoLog(deviceAddress, description, LogLevel.Warning_Message, null, true));
			return;
		}
		if (!BluetoothController.getInstance().isBluetoothEnabled()) {
			String description = "unhandle connection request,bluetooth status error..";
			dispatchLog(createErrorLog(deviceAddress, description, LogLevel.Reconnect_Message, null, false));
			return;
		}
		// Same recovery as an abnormal disconnect: set FREE so connectByAddress accepts the retry,
		// and post the reconnect 5000 ms later.
		resetWorker();
		cancelReconnect();
		workingStatus = BleDeviceManager.FREE;
		handler.postDelayed(reconnectRunnable, 5 * 1000);

	}

	@Override
	public String getDeviceAddress() {
		return deviceAddress;
	}

	@Override
	public ConnectionState getConnectionState() {
		return connectionState;
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}

	@Override
	public UpgradeStatus getUpgradeStatus() {
		return null;
	}

	@Override
	public void setEventListener(BleEventListener callback) {
		this.eventListener = callback;
	}

	@Override
	public void connectByAddress(String macAddress, Queue workingFlow, BleDeviceManager deviceStatus) {
		// Status must be FREE, the address must pass checkBluetoothAddress and the flow must be
		// non-null; otherwise only a warning is logged.
		if (BleDeviceManager.FREE != workingStatus) {
			String description = "failed to send connect device request,status error=" + workingStatus;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), description, LogLevel.Warning_Message, null, false));
			return;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(macAddress) || workingFlow == null) {
			String description = "failed to send connect device request with address=" + macAddress;
			dispatchLog(createDebugLog(deviceInfo.getMacAddress(), description, LogLevel.Warning_Message, null, false));
			return;

		}
		this.gattClient = new PacketAssembler(macAddress, gattCallback);
		// authDataReceived is not cleared here but when the enable-notification step runs.
		currentCommand = null;
		this.notifyEnabled = false;
		this.initDataReceived = false;
		super.startConnect(macAddress, workingFlow, connectionCallback, deviceStatus);
	}

	@Override
	public void onPushCommand(WeightCommand cmd) {
	}

	@Override
	public void connectByDevice(BluetoothDevice device, Queue workingFlow, boolean resonseRequired,
			BleDeviceManager deviceStatus) {
	}

	@Override
	protected void onReadTimeout(BleRequest playload) {

	}

	@Override
	protected void onWriteTimeout(BleRequest playload) {

	}

	@Override
	protected void onEnableTimeout(BleRequest playload) {

	}

	// Decodes the hex payload as UTF-8 text whose first two characters select the data type,
	// acknowledges it, then forwards the text to the listener. Unrecognised types are only logged,
	// with no reply and no event.
	protected void handleWechatData(String data, String reply) {
		byte[] bytesData = ByteUtils.hexToBytes(data);
		String original = "";
		String originCommand = "";
		if (bytesData != null) {
			original = PacketUtil.decodeUtf8Payload(bytesData);
			if (original != null && !original.equals("")) {
				originCommand = original.substring(0, 2);
			}
		}
		List<String> packages = new ArrayList<String>();
		DataType dataType = PacketUtil.parseDataType(originCommand);
		// For C7 data the reply carries the stored user's weight, height times 100 and age when
		// user info exists for this address; otherwise it echoes the command code.
		if (DataType.PEDOMETER_DATA_C7 == dataType) {
			PedometerUserInfo userInfo = BleSessionManager.getInstance().getPedometerUserInfo(this.deviceAddress);
			if (userInfo != null) {
				String head = PacketUtil.buildHexCommand("C7", userInfo.getWeight(), userInfo.getHeight() * 100.0F,
						userInfo.getAge(), 0);
				packages = PacketUtil.buildStatusPackets(reply, true, head);
				String description = "Response for C7 with user info>> " + packages;
				Logger2.log(this, description, 3);
			} else {
				packages = PacketUtil.buildStatusPackets(reply, true, originCommand);
				String description = "Response for C7 without user info>> " + packages;
				Logger2.log(this, description, 3);
			}
			sendPackets(packages, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
			// The reply is sent even with no listener registered; only the event is skipped.
			if (getEventListener() == null)
				return;
		} else if (PacketUtil.checkDataType(dataType)) {
			packages = PacketUtil.buildStatusPackets(reply, true, originCommand);
			sendPackets(packages, CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
			if (getEventListener() == null)
				return;
		} else {
			Logger2.log(this, "Error,failed to parse wechat pedometer data..." + data, 1);
			return;
		}
		getEventListener().onDeviceMessage(deviceInfo, original, dataType);
	}

	// Writes each packet to the WeChat write characteristic with the default write type, after
	// stripping square brackets; a null or empty list sends nothing.
	protected void sendPackets(List<String> packages, CharacteristicData data) {
		if (packages != null && packages.size() > 0) {
			UUID service = BleConstants.WECHAT_SERVICE_UUID;
			UUID character = BleConstants.WECHAT_WRITE_UUID;
			for (int i = 0; i < packages.size(); i++) {
				final String content = packages.get(i).toString().replace("[", "").replace("]", "");
				writeHex(content, service, character, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, DataType.PACKET_RESPONSE_COMMAND, data);
			}
		}
	}

}
