package com.calrovia.ble.session2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.BleState;
import com.calrovia.ble.MeasurementListener;
import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.DeviceStatusInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WorkMode;
import com.calrovia.ble.bluetooth.BluetoothController;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;
import com.calrovia.ble.session.BleSessionManager;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.notify.parser.PacketAssembler2;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.protocol.worker.ConnectCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import device.message.WeightCommand;
import model.CancelReason;
import constant.ConnectionState;
import constant.DataType;
import model.DeviceTask;
import model.ProtocolType;
import constant.GattServiceType;
import constant.UpgradeStatus;
import ble.packet.CharacteristicData;
import packet.DataPacket;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import request.GattRequest;

/**
 * 实际操作设备的类
 */
@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class DeviceSession extends AbstractDeviceWorker {

	PacketAssembler2 gattConnector;

	DataPacket lastPacket;

	String logonKey = "";

	private boolean deviceInfoCached = false;
	com.calrovia.ble.bean.DeviceFeature featureInfo;

	private ProtocolType deviceType;
	boolean authReceived;
	DeviceStatusInfo initInfo = null;
	Queue commandQueue = new LinkedList();
	ProtocolType protocolType;

	private boolean autoReconnect;
	private boolean reconnectPending;
	private MeasurementListener voltageCallback;

	private ConnectCallback connectCallback = new ConnectHandler(this);

	public DeviceSession(String address, LsDeviceInfo deviceInfo, Context context) {
		super(address);

		super.init(address, deviceInfo, context);
		this.reconnectCount = 0;
		this.autoReconnect = false;
		this.lastCommand = null;
		this.lastResponse = null;
	}

	// Both arguments are parsed as hex, with the colons removed from the second. The XOR is
	// returned as hex through formatHex with width 12. For example, "000000000001" with
	// "00:00:00:00:00:03" gives a value of 2.
	final String xorAddressHex(String address, String reverseAddr) {
		long add1 = Long.parseLong(reverseAddr.replace(":", ""), 16);
		long result = Long.parseLong(address, 16) ^ add1;// 异或操作
		return ByteUtils.formatHex(Long.toHexString(result), 12);
	}

	private DataCallback gattCallback = new PacketHandler(this);

	// This calls the parent sendData directly, so a command already taken from the queue is
	// written without being queued a second time. A null argument does nothing.
	final void sendPendingCommand(DataPackage pendingCommand) {
		if (pendingCommand != null) {
			super.sendData(pendingCommand.getContent(), pendingCommand.getService(), pendingCommand.getCharacteristic(), pendingCommand.getWriteMode(), pendingCommand.getCmdCode(), pendingCommand.getResponseType());
			processNextCommand();// 发送下步
		}
	}

	private void reiceviceCommand(DataPacket o) {
		if (o == null) {
			this.dispatchLog(this.createDebugLog(this.macAddress, "failed to call back data package,is null...", LogLevel.Warning_Message, null, true));
		} else {
			// Only packets whose result code is not EXCEPTION reach the listener. Failed packets
			// are logged and dropped.
			DataType dataType = PacketAssembler.parseResultCode(o.getCommandCode());
			if (dataType != DataType.EXCEPTION) {
				String message = o.getPayload();
				if (this.getDeviceListener() != null) {
					this.getDeviceListener().onDeviceMessage(this.deviceInfo, message, dataType);
				}
			} else {
				// 出现异常
				this.dispatchLog(this.createDebugLog(this.macAddress, "failed to call back data package,has exception...", LogLevel.Warning_Message, null, true));
			}
		}
	}

	/**
	 * 下步执行方向
	 * 
	 * @param flow
	 */
	final void runNextFlow(WorkflowState flow) {
		if (flow == null) {
			return;
		}

		// 这个顺序不要随意修改
		byte[] content = null;
		switch (flow) {
		case RECEIVE_INIT:
			return;
		case READ_DEVICE_INFO:
			// The device info characteristics are read only once per session. Later connections
			// log the cached info and move straight to the next flow.
			if (isReadInfoEnabled() && !deviceInfoCached) {
				super.readCharacteristics(BleConstants.DEVICE_INFO_CHARACTERISTICS);
				return;
			} else if (deviceInfoCached) {
				this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "R<<cache deviceInfo=" + this.deviceInfo, LogLevel.Warning_Message, null, false));
			}
			break;
		case READ_FEATURE_INFO:

			// Reaching this step means device info was handled, so later flows skip reading it
			// again even if the read itself failed.
			deviceInfoCached = true;
			if (isReadInfoEnabled() && featureInfo == null) {

				List<String> list = new ArrayList<String>();
				list.add("A641");
				this.readCharacteristics(list);
				return;
			} else if (featureInfo != null) {
				this.dispatchLog(this.createDebugLog(this.macAddress, "R<<cache feature=" + featureInfo, LogLevel.Warning_Message, null, false));
			}
			break;
		case SET_INDICATE_FOR_CHARACTERISTICS:
			// Re-enabling indications starts a new handshake, so the auth and init state from any
			// earlier connection is cleared first. Otherwise a stale flag could trigger an early
			// ACK or init reply.
			this.receivedData = null;
			this.authReceived = false;
			this.initInfo = null;
			this.characteristicsEnabled = false;
			boolean success = super.enableCharacteristics(null, this.gattProfile.getNotifyCharacteristics());
			this.dispatchLog(this.createDebugLog(this.macAddress, "enable characteristic >>" + success, LogLevel.Warning_Message, null, true));
			return;

		case RECEIVE_AUTH:
			// The ACK is written only when the auth packet has arrived and notifications are
			// enabled. This step can be reached once for each of those events, and only the second
			// visit writes.
			if (this.authReceived && this.characteristicsEnabled) {
				this.writeAck(true);
			}
			return;

		case WRITE_AUTH_RESPONSE:
			Logger2.log(this, "Reply logon request..........", 3);

			content = CommandEncoder.buildAuthCommand(true, this.logonKey, 0);
			content = this.gattConnector.encodePayload(content);
			this.writeRequest(content, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID);
			return;

		case WRITE_INIT_RESPONSE:
			if (initInfo != null) {
				DeviceStatusInfo info = new DeviceStatusInfo();
				// Each field is filled only when the device's init packet asked for it.
				// Unrequested fields stay unset.
				if (initInfo.needsPacketSize()) {
					info.setPacketSize(20);
				}
				if (initInfo.needsUtcTime()) {
					// The time is sent in whole seconds, cast to int.
					info.setUtcTime((int) (System.currentTimeMillis() / 1000));
				}
				if (initInfo.needsTimeOffset()) {
					info.setTimeOffset(Integer.parseInt(DataParser.toHex(BleDescriptions.getTimeOffset()), 16));
				}
				if (initInfo.needsDateTime()) {// 状态
					info.setDateTime(DataParser.getYear(), DataParser.getMonth(), DataParser.getDay(), DataParser.getHour(), DataParser.getMinute(), DataParser.getSecond());
				}

				content = CommandEncoder.buildInitResponseCommand(info);
				content = this.gattConnector.encodePayload(content);
				this.writeRequest(content, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID);
			} else {
				this.dispatchLog(this.createDebugLog(this.macAddress, "device init info ? null", LogLevel.Warning_Message, null, true));
			}
			return;

		case START_MEASURE_DATA:
			Logger2.log(this, "start measure data request..........", 3);
			content = CommandEncoder.buildMeasureSettingCommand(0, true);
			content = this.gattConnector.encodePayload(content);
			this.writeRequest(content, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID);
			return;
		case WAITING_TO_RECEIVE_DATA:

			Logger2.log(this, "waiting to receive the measure data ...", 2);
			return;
		// An unknown flow has no handler, so the session is ended with CANCEL rather than left
		// waiting.
		default:
			// 不支持此工作流操作
			Logger2.log(this, "Error,failed to handle next working flow..." + getFlowDescription(), 3);
			disconnectDevice(CancelReason.CANCEL);
			return;
		}

		WorkflowState nextFlow = this.getNextFlow();
		runNextFlow(nextFlow);
	}

	final void writeAck(boolean statusCode) {
		Logger2.log(this, "write ack", 3);
		byte[] content = this.gattConnector.buildAckPacket(statusCode);
		this.writeRequest(content, BleConstants.SERVICE_UUID, BleConstants.ACK_CHARACTERISTIC_UUID);
	}

	@SuppressLint("InlinedApi")
	private void writeRequest(byte[] content, UUID serviceUUID, UUID characteristicUUID) {
		sendData(content, serviceUUID, characteristicUUID, 1, DataType.UNKNOWN, CharacteristicData.UNKNOWN);
		this.processNextCommand();
	}

	@SuppressLint("InlinedApi")
	private synchronized void sendResponse(byte[] content, boolean needResend, DataType dataType, CharacteristicData characteristicData) {

		sendData(content, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID, 2, dataType, characteristicData);
		this.processNextCommand();

	}

	Runnable resendRunnable = new ResendTask(this);

	final void cancelResend() {
		if (this.handler != null) {
			this.dispatchLog(this.createDebugLog(this.macAddress, "cancel resend", LogLevel.Warning_Message, null, true));
			this.handler.removeCallbacks(resendRunnable);
		}
	}

	/**
	 * 处理push command 命令
	 * 
	 * @param command
	 */
	private synchronized void handlePushCommand(final WeightCommand command) {
		DataType cmdCode = command.getPushType();
		// Each push is checked against the protocol type and the current service scope. An
		// unsupported push fails with a code distinct from the not-connected failure in
		// onPushCommandNotify.
		boolean isSupportCommand = BleManager.isCommandSupported(this.protocolType, this.serviceScope, cmdCode);
		if (!isSupportCommand) {
			this.dispatchLog(this.createLog("no permission to write push command to device with protocol =" + this.protocolType, 1));
			this.getPushCallback().onPushFailed(macAddress, cmdCode, 8);
			return;
		}

		// ANCS message content is sent exactly as given, without encodePayload. Every other push
		// is encoded first.
		if (DataType.PUSH_ANCS_MESSAGE == cmdCode) {
			this.sendResponse(command.getPushData(), true, cmdCode, CharacteristicData.RESPONSE_CALL_MESSAGE);
		} else {
			byte[] content = this.gattConnector.encodePayload(command.getPushData());
			CharacteristicData characteristicData = CharacteristicData.RESPONSE_PUSH_COMMAND;
			// A config query expects a query-type response, not the usual push response, so the
			// characteristic data is changed for it.
			if (DataType.QUERY_DEVICE_CONFIG_INFO == cmdCode) {
				characteristicData = CharacteristicData.RESPONSE_QUERY_MESSAGE;
			}
			this.sendResponse(content, false, cmdCode, characteristicData);
		}

	}

	/**
	 * 连接状态改变
	 * 
	 * @param cycle
	 */
	final void onConnectionStateChanged(ConnectionState cycle) {
		this.updateConnectionState(cycle);
		if (ConnectionState.CONNECTED_FAILED == cycle || ConnectionState.DISCONNECTED == cycle) {
			if (this.getDeviceListener() != null) {
				this.getDeviceListener().onStatusChanged(this.macAddress, UpgradeStatus.UNAVAILABLE);
			}
			// A drop while syncing, during the connect or indicate step, is reported only as
			// UNAVAILABLE. The connection state callback is skipped, so listeners do not see a
			// failure for a connect attempt that may still be retried.
			if (this.workingStatus == BleDeviceManager.SYNCING && (this.currentFlow == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS || this.currentFlow == WorkflowState.CONNECT_DEVICE)) {
				return;
			}
		}

		if (ConnectionState.CONNECTED_SUCCESS == cycle || ConnectionState.DISCONNECTED == cycle || ConnectionState.CONNECTED_FAILED == cycle) {
			if (this.getDeviceListener() != null) {
				this.getDeviceListener().onConnectionStateChanged(this.getTargetDevice(), cycle, this);
			}
		}

	}

	/**
	 * 断开设备连接
	 * 
	 * @param cancelCode
	 */
	@SuppressLint("NewApi")
	final void disconnectDevice(CancelReason cancelCode) {
		super.resetState();
		cancelResend();
		this.reconnectCount = 0;

		if (this.getDeviceListener() != null) {
			this.getDeviceListener().onStatusChanged(this.macAddress, UpgradeStatus.UNAVAILABLE);
		}

		// REQUEST comes from disconnect(), which has already closed and released the connection,
		// so the cancel is not repeated.
		if (CancelReason.REQUEST != cancelCode) {
			this.cancelConnection(cancelCode);
		}

		// The session is always removed from the manager, whatever the reason. A later connect()
		// adds it again.
		BleSessionManager.getInstance().removeSession(this.macAddress);
	}

	/**
	 * 手动断开请求
	 */
	@Override
	public void disconnect() {
		BleScanner.getInstance().cancelScan(this.macAddress);
		super.resetState();
		this.cancelResend();
		closeConnection();

		super.releaseConnection();
		this.disconnectDevice(CancelReason.REQUEST);
	}

	/**
	 * 测试电池电量
	 * 
	 * @param callback
	 */
	public void readVoltage(final MeasurementListener callback) {
		if (callback == null) {
			return;
		}

		// A battery read is only allowed once the workflow has reached the waiting-for-data stage.
		// In every failure case the callback still fires once, with null and -1 values.
		if (this.getConnectionState() != ConnectionState.CONNECTED_SUCCESS) {
			this.dispatchLog(this.createDebugLog(this.macAddress, "failed to read device voltage,status error >> " + this.getConnectionState(), LogLevel.Read_Character, null, false));
			callback.onMeasurement(null, -1, -1, -1);
		} else if (this.currentFlow != WorkflowState.WAITING_TO_RECEIVE_DATA) {
			this.dispatchLog(this.createDebugLog(this.macAddress, "failed to read device voltage,flow >> " + this.currentFlow, LogLevel.Read_Character, null, false));
			callback.onMeasurement(null, -1, -1, -1);
		} else {

			List<String> list = new ArrayList<String>();
			list.add("A640");
			boolean supported = this.readCharacteristics(list);
			if (supported) {
				this.processNextCommand();
				// The callback is kept until the voltage message arrives in handleMessage, which
				// calls it once and clears it.
				this.voltageCallback = callback;
			} else {
				this.dispatchLog(this.createDebugLog(this.macAddress, "failed to read device voltage,unsupported...", LogLevel.Read_Character, null, false));
				callback.onMeasurement(null, -1, -1, -1);
			}
		}
	}

	/*
	 * 自动重连，同步时
	 */
	@Override
	protected void reconnect() {
		try {

			boolean enable = BluetoothController.getInstance().isBluetoothEnabled();
			if (!enable) {
				// When the stored Bluetooth state is 255, a connection restart is tried. This
				// attempt still logs the error and returns without reconnecting.
				if (BleState.bluetoothState == 255) {
					this.dispatchLog(this.createDebugLog(this.macAddress, "bluetooth state reset=" + BleState.bluetoothState + "; init reconnect[" + this.macAddress + "]", LogLevel.Reconnect_Message, null, true));
					// 尝试恢复蓝牙状态
					this.restartConnection();
				}

				this.dispatchLog(this.createErrorLog(this.macAddress, "failed to reconnect device,bluetooth unavailiable=" + BleState.bluetoothState, LogLevel.Reconnect_Message, null, false));
				return;
			}
			this.prepareReconnect();
			this.reconnectCount++;
			String message = "reconnect syncing device[" + this.macAddress + "]; count" + reconnectCount;
			Logger2.log(this, message, 1);
			EventReporter.getInstance().report(this.macAddress, LogLevel.Reconnect_Message, true, message, null);

			Queue syncStack = ProtocolStacks.getSyncStack(this.deviceInfo);

			BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(macAddress);
			// If the adapter returns a device object, it reconnects with the saved autoReconnect
			// flag and working status. Otherwise it falls back to connecting by address in SYNCING
			// mode.
			if (device != null) {
				this.connectDevice(device, syncStack, autoReconnect, this.workingStatus);
			}else{
				this.connect(macAddress, syncStack, BleDeviceManager.SYNCING);
			}
		} catch (Exception e) {
			e.printStackTrace();

			EventReporter.getInstance().report(this.macAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has exception...", null);
		}

	}

	/**
	 * 每次尝试连接设备事件 请求超时处理
	 */
	@Override
	protected void handleConnectTimeout() {
		try {
			// A timeout that arrives after the connection has succeeded is ignored, so a live
			// connection is not torn down.
			if (ConnectionState.CONNECTED_SUCCESS == this.connectionState) {
				this.dispatchLog(this.createInfoLog(this.macAddress, "no permission to cancel device connection,state=" + this.connectionState, LogLevel.Warning_Message, null, true));
				return;
			}
			
			boolean enable = BluetoothController.getInstance().isBluetoothEnabled();
			if (!enable) {
				// 蓝牙未开启
				this.dispatchLog(this.createErrorLog(this.macAddress, "unhandle connection request,bluetooth status error..", LogLevel.Warning_Message, null, false));
				return;
			}
			
			this.cancelConnectTimer();
			this.closeGatt();

			// The status must be FREE before the wait, or the reconnect posted below would be
			// refused by the status check in connect.
			this.workingStatus = BleDeviceManager.FREE;
			try {

				// The flag is cleared before the five-second blocking wait. If it is set during
				// the wait, the reconnect post is skipped, so only one reconnect is scheduled.
				reconnectPending = false;
				Thread.sleep(5000);
				if (this.workerThread != null && !reconnectPending) {
					this.handler.post(reconnectRunnable);
				}

			} catch (InterruptedException e) {

				EventReporter.getInstance().report(this.macAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				if (this.workerThread != null && !reconnectPending) {
					// If the wait is interrupted, the same five-second delay is kept by posting
					// with a delay instead.
					this.handler.postDelayed(reconnectRunnable, 5 * 1000);
				}
			}
		} catch (Exception e) {
			this.dispatchLog(this.createInfoLog(this.macAddress, "faield to handle connection time out,has exception...", LogLevel.Warning_Message, null, false));
			e.printStackTrace();
		}

	}

	@Override
	public String getAddress() {
		return this.macAddress;
	}

	@Override
	public ConnectionState getConnectionState() {
		return this.connectionState;
	}

	@Override
	public int getRetryCount() {
		return this.reconnectCount;
	}

	@Override
	public DeviceTask getPendingTask() {

		return null;
	}

	@Override
	public void setCallback(BleEventListener eventListener) {
		this.eventListener = eventListener;

	}

	@Override
	public void connect(String address, Queue connectionPattern, BleDeviceManager sourcePattern) {

		if (BleDeviceManager.FREE != this.workingStatus) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request,status error=" + this.workingStatus, LogLevel.Warning_Message, null, false));
			return;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(address) || connectionPattern == null) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request with address=" + address, LogLevel.Warning_Message, null, false));
			return;
		}
		this.gattConnector = new PacketAssembler2(address, this.gattCallback);
		this.receivedData = null;

		this.characteristicsEnabled = false;
		this.deviceType = ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		BleSessionManager.getInstance().addSession(address);
		super.startConnect(address, connectionPattern, this.connectCallback, sourcePattern);
	}

	@Override
	public void connectDevice(BluetoothDevice device, Queue connectionPattern, boolean autoReconnect, BleDeviceManager sourcePattern) {
		if (BleDeviceManager.FREE != this.workingStatus) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request,status error=" + this.workingStatus, LogLevel.Warning_Message, null, false));
			return;
		}
		if (device == null || device.getAddress() == null || connectionPattern == null) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request with BluetoothDevice=" + device, LogLevel.Warning_Message, null, false));
			return;
		}
		// The scope is reset on every connect, so an earlier call-service-only scope does not
		// carry over.
		this.serviceScope = GattServiceType.ALL;
		this.gattConnector = new PacketAssembler2(device.getAddress(), this.gattCallback);
		this.autoReconnect = autoReconnect;
		this.receivedData = null;

		this.characteristicsEnabled = false;
		this.deviceType = ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		final ProtocolType wechatType = this.deviceType;
		// 微信表或称模拟通话，进行连接的话，使用只连接callservice的方式
		if (ProtocolType.WECHAT_CALL_PEDOMETER == wechatType || ProtocolType.WECHAT_PEDOMETER == wechatType) {
			if (autoReconnect) {
				serviceScope = GattServiceType.CALL_SERVICE;
			}
		}

		super.startConnect(device.getAddress(), connectionPattern, this.connectCallback, sourcePattern);
	}

	@Override
	public void onPushCommandNotify(WeightCommand command) {
		if (command == null || command.getPushType() == null) {
			return;
		}
		String message = "on push command notify with obj >>" + command.toString();
		this.dispatchLog(this.createLog(message, 3));
		// A push is only written while connected. Otherwise the push callback is told of the
		// failure at once, and nothing is queued.
		if (ConnectionState.CONNECTED_SUCCESS == this.connectionState) {
			this.handlePushCommand(command);
		} else {
			this.getPushCallback().onPushFailed(macAddress, command.getPushType(), 7);
		}
	}

	/**
	 * 蓝牙状态重置后，达到重连上限则断开，否则延时重连
	 */
	protected void restartConnection() {
		// Once the reconnect limit is reached, the session is torn down instead of retried.
		if (this.isReconnectLimitReached()) {
			this.disconnectDevice(CancelReason.REQUEST);
			this.closeConnection();
		} else if (this.workerThread != null) {
			this.closeGatt();
			this.cancelResend();
			EventReporter.getInstance().report(this.macAddress, LogLevel.Abnormal_Disconnect, true, this.getFlowDescription(), null);
			this.workingStatus = BleDeviceManager.FREE;
			try {

				reconnectPending = false;
				Thread.sleep(5000);
				if (this.workerThread != null && !reconnectPending) {
					this.handler.post(reconnectRunnable);
				}

			} catch (InterruptedException e) {

				EventReporter.getInstance().report(this.macAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				if (this.workerThread != null && !reconnectPending) {
					this.handler.postDelayed(reconnectRunnable, 5 * 1000);
				}
			}
		}
	}

	@Override
	protected void onReadTimeout(GattRequest request) {
		this.dispatchLog(this.createErrorLog(this.macAddress, "failed to read character,times out....", LogLevel.Read_Character, null, false));

		boolean enable = BluetoothController.getInstance().isBluetoothEnabled();
		if (!enable) {
			// 蓝牙未开启
			this.dispatchLog(this.createErrorLog(this.macAddress, "unhandle read character request,bluetooth status error..", LogLevel.Warning_Message, null, false));
			return;
		}
		// A read timeout ends the session only when Bluetooth is on. With Bluetooth off, the log
		// is written and the session is left as it is.
		this.disconnectDevice(CancelReason.CANCEL);
	}

	@Override
	protected void onWriteComplete(GattRequest request) {
	}

	@Override
	protected void onReadComplete(GattRequest request) {

	}

	/**
	 * 发送数据到设备
	 * 
	 * @param service
	 * @param characteristic
	 * @param data
	 */
	@Override
	protected synchronized void sendData(final byte[] data, final UUID service, final UUID characteristic,
			final int writeType, DataType dataType, CharacteristicData dataSource
	) {
		DataPackage network = new DataPackage(data, service, characteristic, writeType, dataType, dataSource);
		// Writes to the ACK characteristic skip the command queue and go out at once, so a reply
		// is never held behind a queued command.
		boolean isResponseCommand = characteristic.equals(BleConstants.ACK_CHARACTERISTIC_UUID);
		if (isResponseCommand) {
			super.sendData(data, service, characteristic, writeType, dataType, dataSource);
		} else {
			// The head of commandQueue is the command in flight, so a new command is written now
			// only when the queue is empty; either way it is appended, which keeps it in the queue
			// until processNextCommand moves on.
			if (commandQueue.size() == 0) {
				super.sendData(data, service, characteristic, writeType, dataType, dataSource);
			} else {
				this.dispatchLog(this.createDebugLog(this.macAddress, "Current command queue has task.Added command to cache queue", LogLevel.Warning_Message, null, false));
			}

			commandQueue.add(network);
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg != null && msg.obj != null) {
			// arg1 chooses how obj is read: 3 carries raw voltage bytes, 1 a command reply packet,
			// and 4 a measurement data packet.
			if (3 == msg.arg1) {
				byte[] data = (byte[]) msg.obj;
				int voltage = DeviceUtil.parseVoltage(data);
				if (voltageCallback != null) {
					String message = "call back voltage value >> " + voltage + ", flag=" + WorkMode.toModeName(0);

					EventReporter.getInstance().report(this.macAddress, LogLevel.Data_Parse, true, message, null);
					voltageCallback.onMeasurement(data, 0, 0, voltage);
					voltageCallback = null;
				}

			} else if (1 == msg.arg1) {
				DataPacket answer = (DataPacket) msg.obj;
				this.reiceviceCommand(answer);
			} else if (4 == msg.arg1) {
				DataPacket networkPacket = (DataPacket) msg.obj;
				// The packet's command code is a hex string and is parsed base 16 before it is
				// mapped to a data type.
				final int cmdcode = Integer.parseInt(networkPacket.getCommandCode(), 16);
				DataType dataType = DeviceUtil.toDataType(cmdcode);

				byte[] buffer = ByteUtils.hexToBytes(networkPacket.getPayload());
				BaseDeviceInfo userInfo = DeviceUtil.parseDeviceData(dataType, buffer, this.deviceInfo);
				this.getDeviceListener().onDeviceData(this.deviceInfo, userInfo, dataType);
			}

		}
	}

}
