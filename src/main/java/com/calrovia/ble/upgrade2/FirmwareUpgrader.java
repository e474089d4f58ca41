/*
 * Drives a firmware upgrade over BLE as a step machine on the inherited workflowState.
 * connectByAddress or connectByDevice starts parsing the upgrade file and connecting,
 * handleProtocolStep issues the write for each step, and onWriteResponse decides from each write
 * response whether to advance, repeat the step or wait. Three helper objects keep a reference to
 * this instance: the parse listener fills firmwareFrames, fileSize and frameCount, the login
 * callback feeds handleLoginPacket, and a DfuGattCallback is passed as the BLE callback on every
 * connect. setUpgradeInfo must be called before the DFU command steps run. Dropped connections are
 * retried up to a limit, after which failure is reported with a numeric code.
 */
package com.calrovia.ble.upgrade2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import model.CancelReason;
import constant.DataType;
import model.ProtocolType;
import constant.UpgradeStatus;
import ble.packet.CharacteristicData;
import protocolstack.WorkflowState;

import com.calrovia.ble.protocol.PacketUtil;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.core.file.FileParseListener;
import com.calrovia.ble.core.file.FileParser;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.BleState;
import requests.BleRequest;
import device.message.WeightCommand;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.WechatHandler;

/**
 * 固件升级 <br>
 * 
 */
@SuppressLint("InlinedApi")
public class FirmwareUpgrader extends AbstractDeviceWorker {

	/**
	 * 设备型号，写入镜像大小命令时一并发送
	 */
	private String deviceModel;
	/**
	 * 镜像类型，随开始DFU命令发送
	 */
	private int imageType;
	/**
	 * 升级文件大小
	 */
	int fileSize;
	/**
	 * 升级文件帧总数
	 */
	int frameCount;
	/**
	 * Cleared at the init-DFU step; after the last frame, onWriteResponse runs the next step only
	 * if this is already true, otherwise it stores the advanced state and returns.
	 */
	boolean isImageReceived;
	/**
	 * Cleared before each file frame is written; on every sixth frame onWriteResponse stops
	 * sending until this is true.
	 */
	boolean isPacketReceipt;
	/**
	 * 已发送的帧数
	 */
	int sentFrameCount;
	boolean isWaiting;
	/**
	 * Created anew on each connect, bound to the device address and to the LoginPacketCallback.
	 */
	WechatHandler packetParser;
	/**
	 * Chooses, in writeCommand, which service and characteristic a command is written to.
	 */
	ProtocolType protocolType;
	/**
	 * Both are cleared when characteristics are enabled; handleLoginPacket advances past that step
	 * only if the login arrives while isCharacteristicsEnabled is already true.
	 */
	boolean isLoginReceived;
	boolean isCharacteristicsEnabled;
	/**
	 * 待发送的升级文件帧
	 */
	List firmwareFrames;
	/**
	 * Each of these helpers holds a reference back to this upgrader and acts on its package-level
	 * fields and methods.
	 */
	private FileParseListener fileParseListener = new FirmwareFileParseListener(this);
	private DataCallback packetCallback = new LoginPacketCallback(this);
	private BleCallback bleCallback = new DfuGattCallback(this);
	/**
	 * updateUpgradeState leaves this unchanged once it is UPGRADE_FAILURE; the connect methods
	 * assign it directly, which clears a previous failure.
	 */
	private UpgradeStatus upgradeState;
	/** The last progress (0-100) told to the listener. */
	private int upgradeProgress;
	/**
	 * 目标升级文件
	 */
	private File upgradeFile;
	/**
	 * closeGatt cancels this parser and replaces it, so each new connect parses with a fresh one.
	 */
	private FileParser fileParser;

	/**
	 * Starts in UNKNOWN with no reconnects and no pending command or response; the parser reports
	 * to the shared parse listener.
	 */
	public FirmwareUpgrader(Context context, String deviceMac, Queue queue, File upgradeFile) {
		super(deviceMac);
		super.initWorker(context, deviceMac, queue);
		upgradeState = UpgradeStatus.UNKNOWN;
		reconnectCount = 0;
		currentCommand = null;
		currentResponse = null;
		this.upgradeFile = upgradeFile;
		fileParser = new FileParser(fileParseListener);
	}

	/**
	 * Performs the action for one workflow step, usually a single write whose response comes back
	 * through onWriteResponse; a null step is treated as a program error and ends the upgrade as
	 * failed with code -1.
	 */
	final void handleProtocolStep(WorkflowState step) {
		if (step == null) {
			dispatchLog(createDebugLog(deviceAddress, "failed to handle working flow,program exception....",
					LogLevel.Upgrade_Message, null, false));
			updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, -1);
			stopUpgrade(CancelReason.CANCEL);
			return;
		}
		switch (step) {
		case SET_INDICATE_FOR_CHARACTERISTICS: {
			isLoginReceived = false;
			isCharacteristicsEnabled = false;
			List list;
			// When connecting to a device already in upgrade mode over the UPGRADE protocol, null
			// is passed instead of the single-entry list holding FEC8.
			if (UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == upgradeState && ProtocolType.UPGRADE == protocolType) {
				list = null;
			} else {
				list = new ArrayList<>();
				list.add("FEC8");
			}
			enableCharacteristics(list, serviceInfo.getServices());
			break;
		}
		case WRITE_UPGRADE_MODE_TO_DEVICE:
			// No write is made here; the step only reports ENTER_UPGRADE_MODE and starts the
			// operating timer.
			updateUpgradeState(UpgradeStatus.ENTER_UPGRADE_MODE, 0);
			isLoginReceived = false;
			startOperatingTimer();
			break;
		case WRITE_START_DFU_COMMAND:
			// Opcode 1 followed by imageType from setUpgradeInfo, cast to a single byte.
			writeCommand(new byte[] { 1, (byte) imageType }, BleConstants.DFU_CONTROL_POINT_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_IMAGE_SIZE_COMMAND: {
			Logger2.log(this,
					"upgrade Process >> write image size and check model to device.....", 3);
			// 前4字节为小端序的文件大小，后4字节为设备型号
			byte[] modelBytes = deviceModel.getBytes();
			byte[] command = new byte[8];
			System.arraycopy(modelBytes, 0, command, 4, 4);
			ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.asIntBuffer().put(fileSize);
			System.arraycopy(buffer.array(), 0, command, 0, 4);
			writeCommand(command, BleConstants.DFU_PACKET_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		}
		case WRITE_INIT_DFU_COMMAND: {
			Logger2.log(this, "write init data to device.....", 3);
			// Builds {8, 6, 0}: opcode 8, then the low two bytes of the little-endian int 6.
			byte[] command = new byte[3];
			command[0] = 8;
			ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.asIntBuffer().put(6);
			System.arraycopy(buffer.array(), 0, command, 1, 2);
			writeCommand(command, BleConstants.DFU_CONTROL_POINT_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		}
		case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
			// Each of these three steps is a single-byte write to the control point.
			writeCommand(new byte[] { 3 }, BleConstants.DFU_CONTROL_POINT_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_VALIDATE_FIRMWARE_COMMAND:
			writeCommand(new byte[] { 4 }, BleConstants.DFU_CONTROL_POINT_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_ACTIVATE_AND_RESET_COMMAND:
			writeCommand(new byte[] { 5 }, BleConstants.DFU_CONTROL_POINT_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			break;
		case WRITE_FILE_DATA_TO_DEVICE: {
			Logger2.markStart();
			isPacketReceipt = false;
			// Frames are taken from the front of the list, so the current frame is the total minus
			// what remains: 100 frames with 40 left gives frame 60. firmwareFrames must be
			// non-empty here, or remove(0) throws.
			int currentFrame = frameCount - firmwareFrames.size();
			Logger2.log(this, "hex file frame count:" + frameCount + "; current frame number:" + currentFrame, 3);
			updateProgress(fileSize, frameCount, currentFrame);
			// WRITE_TYPE_NO_RESPONSE is the packet write that needsWriteResponse treats as not
			// needing a response.
			writeCommand((byte[]) firmwareFrames.remove(0), BleConstants.DFU_PACKET_UUID, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			break;
		}
		case WAITING_TO_RECEIVE_DATA:
			Logger2.log(this, "waiting to receive the measure data ...", 2);
			break;
		default:
			// Any other step ends the session without reporting a new state.
			stopUpgrade(CancelReason.CANCEL);
			break;
		}
	}

	/**
	 * Writes each string in list as hex, with square brackets removed, to the WeChat write
	 * characteristic, tagged as a packet response; a null or empty list writes nothing.
	 */
	private void sendResponsePackets(List list, CharacteristicData characteristicData) {
		if (list != null && list.size() > 0) {
			UUID serviceUuid = BleConstants.WECHAT_SERVICE_UUID;
			UUID characteristicUuid = BleConstants.WECHAT_WRITE_UUID;
			for (int i = 0; i < list.size(); i++) {
				writeHex(((String) list.get(i)).toString().replace("[", "").replace("]", ""), serviceUuid,
						characteristicUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, DataType.PACKET_RESPONSE_COMMAND, characteristicData);
			}
		}
	}

	/**
	 * Stores the state and reports it with code to the event listener, if one is set; after a
	 * failure every later call is ignored, including another failure.
	 */
	final void updateUpgradeState(UpgradeStatus state, int code) {
		// 升级失败后不再更新状态
		if (UpgradeStatus.UPGRADE_FAILURE == upgradeState) {
			return;
		}
		upgradeState = state;
		if (getEventListener() != null) {
			getEventListener().onPacket(this, deviceAddress, state, code);
		}
	}

	/**
	 * Handles a write response by choosing the next step from the current workflowState, then
	 * running it through handleProtocolStep unless a branch returns first. Responses arriving in
	 * steps without a branch here, such as image size or validate, are ignored.
	 */
	final void onWriteResponse(byte[] data, UUID uuid) {
		WorkflowState currentStep = this.workflowState;
		WorkflowState step;
		if (currentStep != WorkflowState.WRITE_START_DFU_COMMAND) {
			if (currentStep == WorkflowState.WRITE_INIT_DFU_COMMAND) {
				isImageReceived = false;
				step = nextWorkflowState();
			} else if (currentStep != WorkflowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND) {
				if (currentStep == WorkflowState.WRITE_FILE_DATA_TO_DEVICE) {
					if (this.firmwareFrames.size() > 0) {
						// Counts frames written; after the 6th, 12th, 18th and so on, sending
						// pauses unless a packet receipt was flagged since the latest frame write.
						int count = sentFrameCount + 1;
						sentFrameCount = count;
						// 每发送6帧，等待设备回执后再继续
						if (count > 0 && count % 6 == 0 && !isPacketReceipt) {
							return;
						}
						step = this.workflowState;
					} else {
						// No frames left: the next step is stored but run only if the image was
						// already reported received.
						Logger2.markEnd();
						step = nextWorkflowState();
						this.workflowState = step;
						if (!isImageReceived) {
							return;
						}
					}
				} else {
					if (currentStep != WorkflowState.WRITE_ACTIVATE_AND_RESET_COMMAND) {
						return;
					}
					// A null response or a first byte of 5 counts as done: the step advances and
					// success is recorded without notifying the listener, which handleDisconnect
					// does when the link drops. Any other first byte resends the activate command.
					if (data == null || 5 == data[0]) {
						this.workflowState = nextWorkflowState();
						upgradeState = UpgradeStatus.UPGRADE_SUCCESS;
						return;
					}
					dispatchLog(createDebugLog(deviceAddress, "resend activate and reset command...", LogLevel.Program_Exception,
							null, true));
					step = this.workflowState;
				}
			} else {
				// The receive-image response reports UPGRADING and moves on to the next step.
				updateUpgradeState(UpgradeStatus.UPGRADING, 0);
				step = nextWorkflowState();
			}
		} else {
			// After start DFU the next step must be image size; if the parsed frames are not ready
			// yet it waits, and FirmwareFileParseListener runs that step once parsing finishes.
			if ((this.workflowState = nextWorkflowState()) != WorkflowState.WRITE_IMAGE_SIZE_COMMAND) {
				stopUpgrade(CancelReason.CANCEL);
				return;
			}
			List frames = this.firmwareFrames;
			if (frames == null || frames.size() <= 0 || fileSize <= 0) {
				Logger2.log(this, "Waiting for hex file processor.....,", 3);
				return;
			}
			step = this.workflowState;
		}
		handleProtocolStep(step);
	}

	/**
	 * Synchronized on this upgrader, so two writes never run this body at once; every write starts
	 * the operating timer after it is issued.
	 */
	@SuppressLint("InlinedApi")
	private synchronized void writeCommand(byte[] data, UUID uuid, int writeType) {
		// Any write type other than WRITE_TYPE_NO_RESPONSE is sent as WRITE_TYPE_DEFAULT.
		int type = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == writeType ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
		ProtocolType protocolType = this.protocolType;
		UUID characteristicUuid;
		UUID serviceUuid;
		// For A5 and the two WeChat pedometer types the uuid argument is ignored and the WeChat
		// service and write characteristic are used; UPGRADE uses the DFU service with the given
		// characteristic; any other type, including null, passes null for both.
		if (protocolType != ProtocolType.A5 && protocolType != ProtocolType.WECHAT_PEDOMETER
				&& protocolType != ProtocolType.WECHAT_CALL_PEDOMETER) {
			if (protocolType == ProtocolType.UPGRADE) {
				serviceUuid = BleConstants.DFU_SERVICE_UUID;
				characteristicUuid = uuid;
			} else {
				serviceUuid = null;
				characteristicUuid = null;
			}
		} else {
			serviceUuid = BleConstants.WECHAT_SERVICE_UUID;
			characteristicUuid = BleConstants.WECHAT_WRITE_UUID;
		}
		writeCharacteristic(data, serviceUuid, characteristicUuid, type, DataType.UNKNOWN, CharacteristicData.UNKNOWN);
		startOperatingTimer();
	}

	/**
	 * Expects a hex string, spaces allowed, of at least 16 digits once spaces are removed:
	 * characters 8 to 11 hold the command id and 12 to 15 the sequence echoed in the reply.
	 * Shorter or non-hex input throws. Id 0x2711 (10001) is a login; if PacketUtil builds no reply
	 * packets the upgrade ends.
	 */
	final void handleLoginPacket(String packet) {
		String hex = packet.replace(" ", "");
		int commandId = Integer.valueOf(hex.substring(8, 12), 16);
		String sequence = hex.substring(12, 16);
		// 10001 为登录请求命令
		if (10001 == commandId) {
			List list = PacketUtil.buildBasicPackets(sequence);
			if (list == null || list.size() == 0) {
				stopUpgrade(CancelReason.CANCEL);
				return;
			}
			sendResponsePackets(list, CharacteristicData.UNKNOWN);
			isLoginReceived = true;
			// Advances only if the login arrives while characteristics are already marked enabled
			// and the step is still SET_INDICATE_FOR_CHARACTERISTICS; otherwise it logs a repeated
			// login.
			if (isCharacteristicsEnabled && workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
				WorkflowState step = nextWorkflowState();
				workflowState = step;
				if (step == WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE) {
					handleProtocolStep(step);
				} else {
					String message = "failed to write upgrade command,program exception...." + describe();
					dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Upgrade_Message, null, false));
					stopUpgrade(CancelReason.CANCEL);
				}
			} else {
				dispatchLog(createDebugLog(deviceAddress, "repeat receive the login packet.....", LogLevel.Upgrade_Message, null,
						false));
			}
		} else {
			// Any other command id disables the FEC8 characteristic instead of replying.
			dispatchLog(createDebugLog(deviceAddress, "not login packet,close characteristic.....", LogLevel.Upgrade_Message, null,
					true));
			List list = new ArrayList<>();
			list.add("FEC8");
			disableCharacteristics(list, serviceInfo.getServices());
		}
	}

	/**
	 * Cancels both timers and resets the reconnect count; disconnect closes the GATT and resets
	 * the worker before passing REQUEST, so those steps are skipped for that reason.
	 */
	@SuppressLint("NewApi")
	final void stopUpgrade(CancelReason type) {
		super.cancelOperatingTimer();
		super.cancelConnectTimeout();
		reconnectCount = 0;
		if (CancelReason.REQUEST != type) {
			closeGatt();
			super.resetWorker();
		}
	}

	/**
	 * Allowed only with Bluetooth on, while still connecting (CONNECT_DEVICE or
	 * CONNECT_UPGRADE_MODE_DEVICE), and while reconnectCount is 0 to 4; onReconnect adds one per
	 * attempt.
	 */
	boolean canReconnect() {
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			return false;
		}
		UpgradeStatus state = upgradeState;
		if (UpgradeStatus.CONNECT_DEVICE != state && UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE != state) {
			return false;
		}
		return reconnectCount <= 4;
	}

	final void handleDisconnect() {
		// Removing first keeps at most one reconnect pending; a retry runs 5 seconds after the
		// drop.
		handler.removeCallbacks(reconnectRunnable);
		if (canReconnect()) {
			handler.postDelayed(reconnectRunnable, 5000L);
		} else {
			String message = describe();
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Abnormal_Disconnect, null, true));
			UpgradeStatus state = upgradeState;
			// A drop after entering upgrade mode or after success is not reported as failure: the
			// worker is freed, success is reported to the listener, and for ENTER_UPGRADE_MODE
			// onPairFailed is called.
			if (UpgradeStatus.ENTER_UPGRADE_MODE == state || UpgradeStatus.UPGRADE_SUCCESS == state) {
				if (UpgradeStatus.UPGRADE_SUCCESS == state) {
					updateUpgradeState(UpgradeStatus.UPGRADE_SUCCESS, 0);
				}
				workingStatus = BleDeviceManager.FREE;
				if (getEventListener() != null && UpgradeStatus.ENTER_UPGRADE_MODE == upgradeState) {
					getEventListener().onPairFailed(deviceAddress);
				}
				return;
			}
			// Code 24 for an unrecoverable drop, 23 when Bluetooth is off, the same codes
			// onReconnect uses for these cases.
			int errorCode = 24;
			if (!BleManager.getInstance().isBluetoothEnabled()) {
				errorCode = 23;
				closeGatt();
			}
			updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, errorCode);
		}
	}

	/**
	 * Reports only increases: with 40 last reported, a new value of 40 sends nothing, while 41
	 * posts a message with arg1 3 and arg2 41, which handleMessage forwards to onSessionProgress.
	 */
	private void updateProgress(int size, int total, int current) {
		int progress = DeviceUtil.calculateProgress(total, current);
		int lastProgress = this.upgradeProgress;
		if (lastProgress != progress && lastProgress < progress) {
			this.upgradeProgress = progress;
			Message message = handler.obtainMessage();
			message.arg1 = 3;
			message.arg2 = this.upgradeProgress;
			handler.sendMessage(message);
		}
	}

	@Override
	public void disconnect() {
		// Unless the upgrade already succeeded, reports failure: code 23 if Bluetooth is off or
		// turning off, else 26; a state that has already failed stays unchanged. Timers are then
		// cancelled by stopUpgrade with REQUEST.
		if (UpgradeStatus.UPGRADE_SUCCESS != upgradeState) {
			int bluetoothState = BleState.bluetoothState;
			String message;
			if (bluetoothState != BluetoothAdapter.STATE_OFF && bluetoothState != BluetoothAdapter.STATE_TURNING_OFF) {
				updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 26);
				message = "cancel device upgrade process by user...";
			} else {
				updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 23);
				message = "cancel device upgrade process by bluetooth off...";
			}
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
		}
		closeGatt();
		super.resetWorker();
		stopUpgrade(CancelReason.REQUEST);
	}

	@Override
	public String getOperatingCommandName() {
		WorkflowState step = this.workflowState;
		// A name is given only during the six command-write steps; the file-data step and all
		// other steps return null.
		if (step != WorkflowState.WRITE_START_DFU_COMMAND && step != WorkflowState.WRITE_IMAGE_SIZE_COMMAND
				&& step != WorkflowState.WRITE_INIT_DFU_COMMAND && step != WorkflowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND
				&& step != WorkflowState.WRITE_VALIDATE_FIRMWARE_COMMAND && step != WorkflowState.WRITE_ACTIVATE_AND_RESET_COMMAND) {
			return null;
		}
		return describe().replace("operating/", "").replace("/command", "");
	}

	@Override
	protected void onReconnect() {
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			dispatchLog(createDebugLog(deviceAddress, "no permission to reconnect upgrade device,ble status error...",
					LogLevel.Upgrade_Message, null, true));
			updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 23);
			stopUpgrade(CancelReason.CANCEL);
			return;
		}
		UpgradeStatus state = upgradeState;
		String mac;
		Queue queue;
		BleCallback callback;
		BleDeviceManager status;
		if (UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == state) {
			closeGatt();
			reconnectCount++;
			String message = "reconnect upgrade device[" + deviceAddress + "]; count=" + reconnectCount;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Reconnect_Message, null, true));
			workingStatus = BleDeviceManager.FREE;
			mac = deviceAddress;
			queue = this.protocolStack;
			callback = bleCallback;
			status = BleDeviceManager.UPGRADING;
		} else {
			if (UpgradeStatus.CONNECT_DEVICE != state) {
				String message = "failed to reconnect upgrade device,status error=" + upgradeState;
				dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
				updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 24);
				stopUpgrade(CancelReason.CANCEL);
				return;
			}
			closeGatt();
			reconnectCount++;
			String message = "reconnect upgrade device[" + deviceAddress + "]; count=" + reconnectCount;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Reconnect_Message, null, true));
			workingStatus = BleDeviceManager.FREE;
			mac = deviceAddress;
			queue = this.protocolStack;
			callback = bleCallback;
			status = BleDeviceManager.ENTER_UPGRADE_MODE;
		}
		startConnect(mac, queue, callback, status);
	}

	@Override
	protected void onConnectTimeout() {
		// With Bluetooth on, a timeout is handled like a drop, so the reconnect limits of
		// handleDisconnect apply.
		cancelConnectTimeout();
		if (!BleManager.getInstance().isBluetoothEnabled()) {
			dispatchLog(createDebugLog(deviceAddress, "connect timeout,failed to upgrade device,ble status error...",
					LogLevel.Upgrade_Message, null, true));
			updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 23);
			stopUpgrade(CancelReason.CANCEL);
			return;
		}
		closeGatt();
		handleDisconnect();
	}

	@Override
	public String getDeviceAddress() {
		return deviceAddress;
	}

	@Override
	@SuppressLint("NewApi")
	public void closeGatt() {
		super.closeGatt();
		FileParser parser = fileParser;
		if (parser != null) {
			parser.cancel();
			fileParser = new FileParser(fileParseListener);
		}
	}

	@Override
	protected void handleMessage(Message message) {
		if (message != null) {
			BleEventListener callback = getEventListener();
			if (callback != null && 3 == message.arg1) {
				callback.onSessionProgress(deviceAddress, message.arg2);
			}
		}
	}

	@Override
	public int getReconnectCount() {
		return reconnectCount;
	}

	@Override
	public UpgradeStatus getUpgradeStatus() {
		return upgradeState;
	}

	@Override
	public void connectByAddress(String mac, Queue queue, BleDeviceManager status) {
		if (BleDeviceManager.FREE != this.workingStatus) {
			String message = "no permission to connect again,status error >>" + status + "; currentStatus:" + this.workingStatus;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
			return;
		}
		if (this.upgradeFile != null && this.upgradeFile.exists() && this.upgradeFile.isFile()) {
			protocolStack = new LinkedList<>(queue);
			firmwareFrames = null;
			fileParser.parse(this.upgradeFile, deviceAddress);
			this.workingStatus = status;
			upgradeState = UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
			if (BleDeviceManager.ENTER_UPGRADE_MODE == status) {
				upgradeState = UpgradeStatus.CONNECT_DEVICE;
			}
			updateUpgradeState(upgradeState, 0);
			deviceAddress = mac;
			packetParser = new WechatHandler(deviceAddress, packetCallback);
			super.startConnect(mac, queue, bleCallback, status);
			return;
		}
		dispatchLog(createDebugLog(deviceAddress, "failed to upgrade device,file error...", LogLevel.Upgrade_Message, null, true));
		updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
		stopUpgrade(CancelReason.CANCEL);
	}

	@Override
	protected boolean isResponseExpected(UUID uuid, int writeType, byte[] data) {
		if (uuid == null) {
			return true;
		}
		int responseCode = data != null && data.length >= 1 ? ByteUtils.toUnsignedInt(data[0]) : 0;
		if (BleConstants.DFU_PACKET_UUID.equals(uuid) && BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == writeType) {
			return false;
		}
		return !BleConstants.DFU_CONTROL_POINT_UUID.equals(uuid) || 17 != responseCode;
	}

	@Override
	public void onPushCommand(WeightCommand command) {
	}

	@Override
	public void connectByDevice(BluetoothDevice device, Queue queue, boolean autoConnect, BleDeviceManager status) {
		if (BleDeviceManager.FREE != this.workingStatus) {
			String message = "no permission to connect device again,status error >>" + status + "; currentStatus:" + this.workingStatus;
			dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Upgrade_Message, null, true));
			return;
		}
		if (this.upgradeFile == null || !this.upgradeFile.exists() || !this.upgradeFile.isFile()) {
			dispatchLog(createDebugLog(deviceAddress, "failed to upgrade device,file error...", LogLevel.Upgrade_Message, null, true));
			updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
			stopUpgrade(CancelReason.CANCEL);
			return;
		}
		firmwareFrames = null;
		fileParser.parse(this.upgradeFile, deviceAddress);
		this.workingStatus = status;
		upgradeState = UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
		if (BleDeviceManager.ENTER_UPGRADE_MODE == status) {
			upgradeState = UpgradeStatus.CONNECT_DEVICE;
		}
		updateUpgradeState(upgradeState, 0);
		deviceAddress = device.getAddress();
		packetParser = new WechatHandler(deviceAddress, packetCallback);
		super.startConnect(device.getAddress(), queue, bleCallback, status);
	}

	@Override
	protected void onReadTimeout(BleRequest event) {
	}

	@Override
	protected void onWriteTimeout(BleRequest event) {
	}

	@Override
	protected void onEnableTimeout(BleRequest event) {
	}

	/**
	 * Must be called before the DFU steps: imageType is sent with the start command and
	 * deviceModel with the image-size command.
	 */
	public void setUpgradeInfo(int imageType, String deviceModel) {
		this.imageType = imageType;
		this.deviceModel = deviceModel;
	}
}
