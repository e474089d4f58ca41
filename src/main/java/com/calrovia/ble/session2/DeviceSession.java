/*
 * Drives one BLE device link: it connects by address or by device object, steps through a workflow
 * of reads, notification setup and logon and init replies until it waits for measurement data, and
 * passes parsed data to the event listener. runNextFlow switches on WorkflowState; a step that
 * starts a read or write returns and leaves the next step to later events, while a step that
 * reaches break advances at once through nextWorkflowState. Every write except an ACK goes through
 * commandQueue, and the inherited processNextCommand is called after each send. Timeouts and
 * Bluetooth resets lead either to a delayed reconnect on the handler or to disconnectDevice.
 */
package com.calrovia.ble.session2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.BleState;
import com.calrovia.ble.MeasurementListener;
import com.calrovia.ble.bean.BaseDeviceInfo;
import com.calrovia.ble.bean.DeviceStatusInfo;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WorkMode;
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
import com.calrovia.ble.history.BleSessionManager;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.notify.parser.PacketAssembler2;
import com.calrovia.ble.callback2.AbstractDeviceWorker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import device.message.WeightCommand;
import model.CancelReason;
import constant.ConnectionState;
import constant.DataType;
import model.ProtocolType;
import constant.GattServiceType;
import constant.UpgradeStatus;
import com.calrovia.ble.model.Availability;
import ble.packet.CharacteristicData;
import packet.DataPacket;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import com.calrovia.ble.manager.BluetoothController;
import requests.BleRequest;
import com.calrovia.ble.callback2.BleCallback;

/**
 * 实际操作设备的类
 */
@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class DeviceSession extends AbstractDeviceWorker {

	// Replaced by a new PacketAssembler2 on each connectByAddress or connectByDevice call and
	// bound to gattCallback; the workflow's write steps and writeAck use it to encode payloads, so
	// they need a prior connect call.
	PacketAssembler2 gattConnector;

	// Cleared on each connect and again when notifications are set up, so no packet from an
	// earlier link is carried over.
	DataPacket lastPacket;

	// Passed to CommandEncoder.buildAuthCommand when the WRITE_AUTH_RESPONSE step answers the
	// logon request.
	String logonKey = "";

	// Set true by the READ_FEATURE_INFO step, so on later passes READ_DEVICE_INFO skips the
	// characteristic read and only logs the cached info; this class never sets it back to false.
	private boolean deviceInfoCached = false;
	// While null, READ_FEATURE_INFO reads the characteristic; once set, that step only logs the
	// cached value and moves on.
	com.calrovia.ble.bean.DeviceFeature featureInfo;

	private ProtocolType deviceType;
	// Both are reset in SET_INDICATE_FOR_CHARACTERISTICS; RECEIVE_AUTH needs authReceived, and
	// WRITE_INIT_RESPONSE builds its reply from initInfo.
	boolean authReceived;
	DeviceStatusInfo initInfo = null;
	// Holds each non-ACK write, including the one just written: an empty queue means the next
	// write goes out directly, otherwise it only waits in the queue.
	Queue commandQueue = new LinkedList();
	// Checked by handlePushCommand with serviceType to decide whether a push command may be
	// written.
	ProtocolType protocolType;

	// Saved by connectByDevice and reused by onReconnect, so a sync reconnect keeps the caller's
	// choice.
	private boolean autoReconnect;
	// Cleared before the 5 second wait in onConnectTimeout and restartConnection; the reconnect is
	// posted only if it is still false afterwards.
	private boolean reconnectPending;
	// Set by readVoltage after a read is issued, then invoked and cleared by handleMessage, so
	// each callback fires once.
	private MeasurementListener voltageCallback;

	// Given to startConnect by both connect methods to receive connection events.
	private BleCallback connectCallback = new SessionEventHandler(this);

	public DeviceSession(String address, LsDeviceInfo deviceInfo, Context context) {
		super(address);

		super.initWorker(address, deviceInfo, context);
		// Starts with no reconnect attempts, no auto reconnect and no command or response in
		// flight.
		this.reconnectCount = 0;
		this.autoReconnect = false;
		this.currentCommand = null;
		this.currentResponse = null;
	}

	// XORs two 48-bit hex addresses, e.g. address "000000000001" with "00:00:00:00:00:03" gives 1
	// ^ 3 = 2, and formatHex then formats "2" to width 12. Colons are stripped from reverseAddr
	// only; any non-hex text makes Long.parseLong throw NumberFormatException.
	final String xorAddressHex(String address, String reverseAddr) {
		long reverseValue = Long.parseLong(reverseAddr.replace(":", ""), 16);
		long result = Long.parseLong(address, 16) ^ reverseValue;// 异或操作
		return ByteUtils.formatHex(Long.toHexString(result), 12);
	}

	// Each new PacketAssembler2 reports assembled packets to this handler.
	private DataCallback gattCallback = new PacketHandler(this);

	// Resends a queued package through the parent's write, skipping this class's queueing override
	// so it is not queued again, then moves on to the next command; null is ignored.
	final void sendPendingCommand(DataPackage pendingCommand) {
		if (pendingCommand != null) {
			super.writeCharacteristic(pendingCommand.getContent(), pendingCommand.getService(), pendingCommand.getCharacteristic(), pendingCommand.getWriteMode(), pendingCommand.getCmdCode(), pendingCommand.getResponseType());
			processNextCommand();// 发送下步
		}
	}

	// Maps the command code to a DataType; an EXCEPTION result or a null packet is only logged,
	// any other type passes the data string to the listener if one is set.
	private void deliverPacket(DataPacket packet) {
		if (packet == null) {
			this.dispatchLog(this.createDebugLog(this.deviceAddress, "failed to call back data package,is null...", LogLevel.Warning_Message, null, true));
		} else {
			DataType dataType = PacketAssembler.parseResultCode(packet.getCommandCode());
			if (dataType != DataType.EXCEPTION) {
				String message = packet.getData();
				if (this.getEventListener() != null) {
					this.getEventListener().onDeviceMessage(this.deviceInfo, message, dataType);
				}
			} else {
				// 出现异常
				this.dispatchLog(this.createDebugLog(this.deviceAddress, "failed to call back data package,has exception...", LogLevel.Warning_Message, null, true));
			}
		}
	}

	/**
	 * 下步执行方向
	 * 
	 * @param flow
	 */
	final void runNextFlow(WorkflowState flow) {
		// A null state ends the chain without acting.
		if (flow == null) {
			return;
		}

		// 这个顺序不要随意修改
		byte[] content = null;
		// Only READ_DEVICE_INFO and READ_FEATURE_INFO can reach the break that advances the
		// workflow; every other case returns and waits for a later event to move on.
		switch (flow) {
		case RECEIVE_INIT:
			return;
		case READ_DEVICE_INFO:
			// If the link is down and nothing is cached, no read is issued and the flow still
			// advances through the break.
			if (isConnected() && !deviceInfoCached) {
				super.readCharacteristics(BleConstants.DEVICE_INFO_CHARACTERISTICS);
				return;
			} else if (deviceInfoCached) {
				this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "R<<cache deviceInfo=" + this.deviceInfo, LogLevel.Warning_Message, null, false));
			}
			break;
		case READ_FEATURE_INFO:

			// Marked before the feature read, so any later pass through READ_DEVICE_INFO uses the
			// cached device info.
			deviceInfoCached = true;
			if (isConnected() && featureInfo == null) {

				List<String> list = new ArrayList<String>();
				list.add("A641");
				this.readCharacteristics(list);
				return;
			} else if (featureInfo != null) {
				this.dispatchLog(this.createDebugLog(this.deviceAddress, "R<<cache feature=" + featureInfo, LogLevel.Warning_Message, null, false));
			}
			break;
		case SET_INDICATE_FOR_CHARACTERISTICS:
			// Clears state left from the previous link before enabling notifications, so old auth
			// or init data cannot trigger the replies below.
			this.lastPacket = null;
			this.authReceived = false;
			this.initInfo = null;
			this.notifyEnabled = false;
			boolean success = super.enableCharacteristics(null, this.serviceInfo.getCharacteristics());
			this.dispatchLog(this.createDebugLog(this.deviceAddress, "enable characteristic >>" + success, LogLevel.Warning_Message, null, true));
			return;

		case RECEIVE_AUTH:
			// The ACK is sent only once the auth request has arrived and notifications are
			// enabled; otherwise the step does nothing and waits.
			if (this.authReceived && this.notifyEnabled) {
				this.writeAck(true);
			}
			return;

		case WRITE_AUTH_RESPONSE:
			Logger2.log(this, "Reply logon request..........", 3);

			// Builds the logon reply, wraps it with the assembler, then sends it as a no-response
			// write.
			content = CommandEncoder.buildAuthCommand(true, this.logonKey, 0);
			content = this.gattConnector.encodePayload(content);
			this.writeRequest(content, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID);
			return;

		case WRITE_INIT_RESPONSE:
			if (initInfo != null) {
				// The reply carries only the fields the device's init info asks for; the others
				// stay unset.
				DeviceStatusInfo info = new DeviceStatusInfo();
				if (initInfo.needsPacketSize()) {
					info.setPacketSize(20);
				}
				if (initInfo.needsUtcTime()) {
					// Seconds since the epoch, e.g. 1700000000123 ms / 1000 = 1700000000, cast to
					// int.
					info.setUtcTime((int) (System.currentTimeMillis() / 1000));
				}
				if (initInfo.needsTimeOffset()) {
					// The offset goes through hex text and back: the string from DataParser.toHex
					// is parsed as base 16, so "1C" becomes 28.
					info.setTimeOffset(Integer.parseInt(DataParser.toHex(BleDescriptions.getTimeOffset()), 16));
				}
				if (initInfo.needsDateTime()) {// 状态
					info.setDateTime(DataParser.getYear(), DataParser.getMonth(), DataParser.getDay(), DataParser.getHour(), DataParser.getMinute(), DataParser.getSecond());
				}

				content = CommandEncoder.buildInitResponseCommand(info);
				content = this.gattConnector.encodePayload(content);
				this.writeRequest(content, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID);
			} else {
				// Without init info nothing is written and the flow stays on this step.
				this.dispatchLog(this.createDebugLog(this.deviceAddress, "device init info ? null", LogLevel.Warning_Message, null, true));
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
		// Any state this switch does not handle ends the session with CANCEL.
		default:
			// 不支持此工作流操作
			Logger2.log(this, "Error,failed to handle next working flow..." + describe(), 3);
			disconnectDevice(CancelReason.CANCEL);
			return;
		}

		// Advances recursively; each pass stops as soon as a step issues I/O, so the depth is
		// bounded by the steps that break in a row.
		WorkflowState nextFlow = this.nextWorkflowState();
		runNextFlow(nextFlow);
	}

	final void writeAck(boolean statusCode) {
		Logger2.log(this, "write ack", 3);
		// Goes to the ACK characteristic, which writeCharacteristic writes directly without
		// queueing.
		byte[] content = this.gattConnector.buildAckPacket(statusCode);
		this.writeRequest(content, BleConstants.SERVICE_UUID, BleConstants.ACK_CHARACTERISTIC_UUID);
	}

	@SuppressLint("InlinedApi")
	private void writeRequest(byte[] content, UUID serviceUUID, UUID characteristicUUID) {
		// Writes with WRITE_TYPE_NO_RESPONSE and UNKNOWN data and response types, then moves the
		// command queue on.
		writeCharacteristic(content, serviceUUID, characteristicUUID, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, DataType.UNKNOWN, CharacteristicData.UNKNOWN);
		this.processNextCommand();
	}

	@SuppressLint("InlinedApi")
	private synchronized void sendResponse(byte[] content, boolean needResend, DataType dataType, CharacteristicData characteristicData) {

		// Always targets the main write characteristic with WRITE_TYPE_DEFAULT, so the device
		// acknowledges the write, and keeps the data and response types for matching the reply.
		writeCharacteristic(content, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, dataType, characteristicData);
		this.processNextCommand();

	}

	// Posted on the handler elsewhere; cancelResend removes every pending post of this same
	// instance.
	Runnable resendRunnable = new ResendTask(this);

	final void cancelResend() {
		// Without a handler there is nothing to cancel.
		if (this.handler != null) {
			this.dispatchLog(this.createDebugLog(this.deviceAddress, "cancel resend", LogLevel.Warning_Message, null, true));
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
		// If the protocol and service type do not allow this push type, code 8 is sent to the push
		// listener and nothing is written.
		boolean isSupportCommand = BleManager.isPushSupported(this.protocolType, this.serviceType, cmdCode);
		if (!isSupportCommand) {
			this.dispatchLog(this.createLog("no permission to write push command to device with protocol =" + this.protocolType, LEVEL_DEBUG));
			this.getPushListener().onSessionCode(deviceAddress, cmdCode, 8);
			return;
		}

		if (DataType.PUSH_ANCS_MESSAGE == cmdCode) {
			// ANCS messages are sent as given, without the assembler's encoding, and expect a
			// call-message response.
			this.sendResponse(command.getPushData(), true, cmdCode, CharacteristicData.RESPONSE_CALL_MESSAGE);
		} else {
			byte[] content = this.gattConnector.encodePayload(command.getPushData());
			CharacteristicData characteristicData = CharacteristicData.RESPONSE_PUSH_COMMAND;
			// Config queries expect a query response; every other push expects a push-command
			// response.
			if (DataType.QUERY_DEVICE_CONFIG_INFO == cmdCode) {
				characteristicData = CharacteristicData.RESPONSE_QUERY_MESSAGE;
			}
			this.sendResponse(content, false, cmdCode, characteristicData);
		}

	}

	/**
	 * 连接状态改变
	 * 
	 * @param state
	 */
	final void onConnectionStateChanged(ConnectionState state) {
		// The state is always stored first; the listener calls below depend on which state
		// arrived.
		this.updateConnectionState(state);
		if (ConnectionState.CONNECTED_FAILED == state || ConnectionState.DISCONNECTED == state) {
			if (this.getEventListener() != null) {
				this.getEventListener().onSessionRequest(this.deviceAddress, Availability.UNAVAILABLE);
			}
			// While syncing during connect or notification setup, a failure or disconnect is not
			// passed on as a session result.
			if (this.workingStatus == BleDeviceManager.SYNCING && (this.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS || this.workflowState == WorkflowState.CONNECT_DEVICE)) {
				return;
			}
		}

		// Only success, disconnect and failure produce a session result; other states are just
		// stored.
		if (ConnectionState.CONNECTED_SUCCESS == state || ConnectionState.DISCONNECTED == state || ConnectionState.CONNECTED_FAILED == state) {
			if (this.getEventListener() != null) {
				this.getEventListener().onSessionResult(this.getWorkerId(), state, this);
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
		// Resets the worker, stops resends and zeroes the reconnect count before telling listeners
		// the device is unavailable.
		super.resetWorker();
		cancelResend();
		this.reconnectCount = 0;

		if (this.getEventListener() != null) {
			this.getEventListener().onSessionRequest(this.deviceAddress, Availability.UNAVAILABLE);
		}

		// A REQUEST disconnect is one the caller asked for, so no cancel event is raised.
		if (CancelReason.REQUEST != cancelCode) {
			this.notifyCancel(cancelCode);
		}

		// Undoes the addSession done in connectByAddress.
		BleSessionManager.getInstance().removeSession(this.deviceAddress);
	}

	/**
	 * 手动断开请求
	 */
	@Override
	public void disconnect() {
		// Stops any scan for this address and closes GATT before disconnectDevice, which with
		// REQUEST raises no cancel event.
		BleScanner.getInstance().cancelScan(this.deviceAddress);
		super.resetWorker();
		this.cancelResend();
		closeGatt();

		super.closeGatt();
		this.disconnectDevice(CancelReason.REQUEST);
	}

	/**
	 * 测试电池电量
	 * 
	 * @param callback
	 */
	public void readVoltage(final MeasurementListener callback) {
		// A null callback is ignored; every failure path answers with null data and -1 values.
		if (callback == null) {
			return;
		}

		// Reads only on an established link whose workflow has reached WAITING_TO_RECEIVE_DATA.
		if (this.getConnectionState() != ConnectionState.CONNECTED_SUCCESS) {
			this.dispatchLog(this.createDebugLog(this.deviceAddress, "failed to read device voltage,status error >> " + this.getConnectionState(), LogLevel.Read_Character, null, false));
			callback.onMeasurement(null, -1, -1, -1);
		} else if (this.workflowState != WorkflowState.WAITING_TO_RECEIVE_DATA) {
			this.dispatchLog(this.createDebugLog(this.deviceAddress, "failed to read device voltage,flow >> " + this.workflowState, LogLevel.Read_Character, null, false));
			callback.onMeasurement(null, -1, -1, -1);
		} else {

			List<String> list = new ArrayList<String>();
			list.add("A640");
			// readCharacteristics reports whether the read could be issued; on success the
			// callback is kept until handleMessage receives the reply.
			boolean supported = this.readCharacteristics(list);
			if (supported) {
				this.processNextCommand();
				this.voltageCallback = callback;
			} else {
				this.dispatchLog(this.createDebugLog(this.deviceAddress, "failed to read device voltage,unsupported...", LogLevel.Read_Character, null, false));
				callback.onMeasurement(null, -1, -1, -1);
			}
		}
	}

	/*
	 * 自动重连，同步时
	 */
	@Override
	protected void onReconnect() {
		try {

			// With Bluetooth off no reconnect is tried; restartConnection runs only when
			// BleState.bluetoothState is 255, and the method returns either way.
			boolean enable = BluetoothController.getInstance().isBluetoothEnabled();
			if (!enable) {
				if (BleState.bluetoothState == 255) {
					this.dispatchLog(this.createDebugLog(this.deviceAddress, "bluetooth state reset=" + BleState.bluetoothState + "; init reconnect[" + this.deviceAddress + "]", LogLevel.Reconnect_Message, null, true));
					// 尝试恢复蓝牙状态
					this.restartConnection();
				}

				this.dispatchLog(this.createErrorLog(this.deviceAddress, "failed to reconnect device,bluetooth unavailiable=" + BleState.bluetoothState, LogLevel.Reconnect_Message, null, false));
				return;
			}
			// Counts each attempt; disconnectDevice sets the count back to zero.
			this.prepareReconnect();
			this.reconnectCount++;
			String message = "reconnect syncing device[" + this.deviceAddress + "]; count" + reconnectCount;
			Logger2.log(this, message, 1);
			EventReporter.getInstance().report(this.deviceAddress, LogLevel.Reconnect_Message, true, message, null);

			// Reconnects always use the sync workflow stack for this device's info.
			Queue syncStack = ProtocolStacks.getSyncStack(this.deviceInfo);

			BluetoothDevice device = BluetoothController.getInstance().getRemoteDevice(deviceAddress);
			// If the adapter returns a device object, it reconnects with the saved autoReconnect
			// flag. Either way it reconnects in SYNCING mode (prepareReconnect has set the status
			// to FREE).
			if (device != null) {
				this.connectByDevice(device, syncStack, autoReconnect, BleDeviceManager.SYNCING);
			}else{
				this.connectByAddress(deviceAddress, syncStack, BleDeviceManager.SYNCING);
			}
		} catch (Exception e) {
			e.printStackTrace();

			EventReporter.getInstance().report(this.deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has exception...", null);
		}

	}

	/**
	 * 每次尝试连接设备事件 请求超时处理
	 */
	@Override
	protected void onConnectTimeout() {
		try {
			// A connection that has already succeeded is not torn down by a late timeout.
			if (ConnectionState.CONNECTED_SUCCESS == this.connectionState) {
				this.dispatchLog(this.createInfoLog(this.deviceAddress, "no permission to cancel device connection,state=" + this.connectionState, LogLevel.Warning_Message, null, true));
				return;
			}
			
			boolean enable = BluetoothController.getInstance().isBluetoothEnabled();
			if (!enable) {
				// 蓝牙未开启
				this.dispatchLog(this.createErrorLog(this.deviceAddress, "unhandle connection request,bluetooth status error..", LogLevel.Warning_Message, null, false));
				return;
			}
			
			// Cancels the timeout and closes GATT, then sets FREE so the connect methods' status
			// guard will accept the reconnect.
			this.cancelConnectTimeout();
			this.closeGatt();

			this.workingStatus = BleDeviceManager.FREE;
			try {

				reconnectPending = false;
				// Blocks the calling thread for 5 seconds, then posts the reconnect only if a GATT
				// object still exists and no reconnect is pending.
				Thread.sleep(5000);
				if (this.gatt != null && !reconnectPending) {
					this.handler.post(reconnectRunnable);
				}

			} catch (InterruptedException e) {

				EventReporter.getInstance().report(this.deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				if (this.gatt != null && !reconnectPending) {
					// If the wait is interrupted, the same reconnect is posted with a 5 second
					// delay instead.
					this.handler.postDelayed(reconnectRunnable, 5 * 1000);
				}
			}
		} catch (Exception e) {
			this.dispatchLog(this.createInfoLog(this.deviceAddress, "faield to handle connection time out,has exception...", LogLevel.Warning_Message, null, false));
			e.printStackTrace();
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
	public int getReconnectCount() {
		return this.reconnectCount;
	}

	@Override
	public UpgradeStatus getUpgradeStatus() {

		// This session keeps no upgrade state, so callers get null.
		return null;
	}

	@Override
	public void setEventListener(BleEventListener eventListener) {
		this.eventListener = eventListener;

	}

	@Override
	public void connectByAddress(String address, Queue connectionPattern, BleDeviceManager sourcePattern) {

		// A connect is accepted only while the worker is FREE; a request during a running
		// connection is logged and dropped.
		if (BleDeviceManager.FREE != this.workingStatus) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request,status error=" + this.workingStatus, LogLevel.Warning_Message, null, false));
			return;
		}
		// checkBluetoothAddress needs the colon-separated upper-case form, e.g.
		// "00:11:22:AA:BB:CC"; a bad address or null workflow queue is logged and dropped.
		if (!BluetoothAdapter.checkBluetoothAddress(address) || connectionPattern == null) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request with address=" + address, LogLevel.Warning_Message, null, false));
			return;
		}
		this.gattConnector = new PacketAssembler2(address, this.gattCallback);
		this.lastPacket = null;

		this.notifyEnabled = false;
		// ProtocolType.valueOf throws IllegalArgumentException if the stored protocol name matches
		// no constant; unlike connectByDevice, serviceType is left as it was.
		this.deviceType = ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		BleSessionManager.getInstance().addSession(address);
		super.startConnect(address, connectionPattern, this.connectCallback, sourcePattern);
	}

	@Override
	public void connectByDevice(BluetoothDevice device, Queue connectionPattern, boolean autoReconnect, BleDeviceManager sourcePattern) {
		if (BleDeviceManager.FREE != this.workingStatus) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request,status error=" + this.workingStatus, LogLevel.Warning_Message, null, false));
			return;
		}
		if (device == null || device.getAddress() == null || connectionPattern == null) {
			this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), "failed to send connect device request with BluetoothDevice=" + device, LogLevel.Warning_Message, null, false));
			return;
		}
		// Starts from all services; only the two WeChat pedometer types with autoReconnect true
		// are narrowed to the call service.
		this.serviceType = GattServiceType.ALL;
		this.gattConnector = new PacketAssembler2(device.getAddress(), this.gattCallback);
		this.autoReconnect = autoReconnect;
		this.lastPacket = null;

		this.notifyEnabled = false;
		this.deviceType = ProtocolType.valueOf(this.deviceInfo.getProtocolType());
		final ProtocolType wechatType = this.deviceType;
		// 微信表或称模拟通话，进行连接的话，使用只连接callservice的方式
		if (ProtocolType.WECHAT_CALL_PEDOMETER == wechatType || ProtocolType.WECHAT_PEDOMETER == wechatType) {
			if (autoReconnect) {
				serviceType = GattServiceType.CALL_SERVICE;
			}
		}

		super.startConnect(device.getAddress(), connectionPattern, this.connectCallback, sourcePattern);
	}

	@Override
	public void onPushCommand(WeightCommand command) {
		// Commands without a push type are ignored.
		if (command == null || command.getPushType() == null) {
			return;
		}
		String message = "on push command notify with obj >>" + command.toString();
		this.dispatchLog(this.createLog(message, LEVEL_ERROR));
		if (ConnectionState.CONNECTED_SUCCESS == this.connectionState) {
			this.handlePushCommand(command);
		} else {
			// Without a connection, code 7 goes to the push listener and nothing is written.
			this.getPushListener().onSessionCode(deviceAddress, command.getPushType(), 7);
		}
	}

	/**
	 * 蓝牙状态重置后，达到重连上限则断开，否则延时重连
	 */
	protected void restartConnection() {
		// If tryResumeScan(5, 3) refuses, the session ends as a REQUEST disconnect; otherwise,
		// while a GATT object exists, it is closed and a reconnect follows the same 5 second
		// pattern as onConnectTimeout.
		if (!this.tryResumeScan(5, 3)) {
			this.disconnectDevice(CancelReason.REQUEST);
			this.closeGatt();
		} else if (this.gatt != null) {
			this.closeGatt();
			this.cancelResend();
			EventReporter.getInstance().report(this.deviceAddress, LogLevel.Abnormal_Disconnect, true, this.describe(), null);
			// FREE is needed so the connect guard in the reconnect passes.
			this.workingStatus = BleDeviceManager.FREE;
			try {

				reconnectPending = false;
				Thread.sleep(5000);
				if (this.gatt != null && !reconnectPending) {
					this.handler.post(reconnectRunnable);
				}

			} catch (InterruptedException e) {

				EventReporter.getInstance().report(this.deviceAddress, LogLevel.Warning_Message, false, "failed to reconnect device,has excception when thread sleep...", null);
				e.printStackTrace();
				if (this.gatt != null && !reconnectPending) {
					this.handler.postDelayed(reconnectRunnable, 5 * 1000);
				}
			}
		}
	}

	@Override
	protected void onReadTimeout(BleRequest request) {
		this.dispatchLog(this.createErrorLog(this.deviceAddress, "failed to read character,times out....", LogLevel.Read_Character, null, false));

		// With Bluetooth off a read timeout is only logged; with it on, the session is cancelled.
		boolean enable = BluetoothController.getInstance().isBluetoothEnabled();
		if (!enable) {
			// 蓝牙未开启
			this.dispatchLog(this.createErrorLog(this.deviceAddress, "unhandle read character request,bluetooth status error..", LogLevel.Warning_Message, null, false));
			return;
		}
		this.disconnectDevice(CancelReason.CANCEL);
	}

	// Write and enable timeouts take no action in this class.
	@Override
	protected void onWriteTimeout(BleRequest request) {
	}

	@Override
	protected void onEnableTimeout(BleRequest request) {

	}

	/**
	 * 发送数据到设备
	 * 
	 * @param service
	 * @param characteristic
	 * @param data
	 */
	@Override
	public synchronized void writeCharacteristic(final byte[] data, final UUID service, final UUID characteristic,
			final int writeType, DataType dataType, CharacteristicData responseType
	) {
		// Wraps the arguments so the write can be replayed later through sendPendingCommand.
		DataPackage pending = new DataPackage(data, service, characteristic, writeType, dataType, responseType);
		boolean isResponseCommand = characteristic.equals(BleConstants.ACK_CHARACTERISTIC_UUID);
		// ACK writes skip the queue so they are never held behind pending commands.
		if (isResponseCommand) {
			super.writeCharacteristic(data, service, characteristic, writeType, dataType, responseType);
		} else {
			// E.g. three writes in a row on an empty queue: the first is written and queued (size
			// 1), the next two are only queued (size 3).
			if (commandQueue.size() == 0) {
				super.writeCharacteristic(data, service, characteristic, writeType, dataType, responseType);
			} else {
				this.dispatchLog(this.createDebugLog(this.deviceAddress, "Current command queue has task.Added command to cache queue", LogLevel.Warning_Message, null, false));
			}

			commandQueue.add(pending);
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		if (msg != null && msg.obj != null) {
			// arg1 picks the payload: 3 carries raw voltage bytes, 1 a DataPacket for
			// deliverPacket, 4 a DataPacket of device data; others are ignored.
			if (3 == msg.arg1) {
				byte[] data = (byte[]) msg.obj;
				// The voltage value is the type field of the parsed result.
				int voltage = DeviceUtil.parseVoltage(data).getType();
				if (voltageCallback != null) {
					String message = "call back voltage value >> " + voltage + ", flag=" + WorkMode.toModeName(0);

					EventReporter.getInstance().report(this.deviceAddress, LogLevel.Data_Parse, true, message, null);
					voltageCallback.onMeasurement(data, 0, 0, voltage);
					// Cleared after use, so a later voltage message without a new readVoltage call
					// is ignored.
					voltageCallback = null;
				}

			} else if (1 == msg.arg1) {
				DataPacket answer = (DataPacket) msg.obj;
				this.deliverPacket(answer);
			} else if (4 == msg.arg1) {
				DataPacket networkPacket = (DataPacket) msg.obj;
				// The hex command text becomes a code, e.g. "4A" gives 74, which selects the
				// DataType used to parse the payload.
				final int cmdcode = Integer.parseInt(networkPacket.getCommand(), 16);
				DataType dataType = DeviceUtil.toDataType(cmdcode);

				// The hex payload is turned into bytes and parsed against this device's info
				// before it is passed to the listener.
				byte[] buffer = ByteUtils.hexToBytes(networkPacket.getData());
				BaseDeviceInfo userInfo = DeviceUtil.parseDeviceData(dataType, buffer, this.deviceInfo);
				this.getEventListener().onDeviceData(this.deviceInfo, userInfo, dataType);
			}

		}
	}

}
