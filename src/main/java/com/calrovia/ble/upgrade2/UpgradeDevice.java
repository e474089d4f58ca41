/*
 * Runs a firmware upgrade of one BLE device as a state machine over WorkflowState.
 * connectByAddress or connectByDevice checks the file, starts FileParser on it and connects. The
 * parse result comes back through FileParseCallback2 and the login packet through
 * WechatDataCallback2 into handleLoginPacket. Write replies reach handleResponse, which picks the
 * next state and calls runWorkflowStep to build and write that state's command. Frames go out one
 * per step from frameList until it is empty, and progress goes through the handler to
 * handleMessage and the listener. Disconnects and timeouts retry through onReconnect while
 * canReconnect allows; otherwise setUpgradeState records a failure and endUpgrade tears the link
 * down.
 */
package com.calrovia.ble.upgrade2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.WechatHandler;
import com.calrovia.ble.protocol.PacketUtil;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.BleState;
import ble.packet.CharacteristicData;
import model.CancelReason;
import constant.DataType;
import model.ProtocolType;
import constant.UpgradeStatus;
import device.message.WeightCommand;
import protocolstack.WorkflowState;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import com.calrovia.ble.manager.BluetoothController;
import requests.BleRequest;
import com.calrovia.ble.core.file.FileParser;
import com.calrovia.ble.core.file.FileParseListener;

@SuppressLint("InlinedApi")
public class UpgradeDevice extends AbstractDeviceWorker
{
    // 当前的升级状态
    private UpgradeStatus upgradeState;

    // 升级的文件
    private File firmwareFile;

    // 文件解析器
    private FileParser fileParser;

    // 文件解析回调
    private FileParseListener parseCallback = new FileParseCallback2(this);

    // 升级过程中接收到的数据回调
    private DataCallback measureCallback = new WechatDataCallback2(this);

    // 连接回调
    private BleCallback connectionListener = new DfuCallback(this);

    // 升级过程操作队列
    private Queue commandQueue;

    // 解析过程中返回的帧数
    int frameCount;

    // 文件解析器解析文件后返回的帧信息
    List frameList;

    // 文件解析器解析文件后返回的文件大小
    int imageSize;

    // 升级初始化文件时需要的产品id
    private int productId;

    // 升级初始化文件时需要的产品型号
    private String model;

    // 设备通讯类型
    ProtocolType deviceType;

    /**
     * Cleared by the init DFU reply. After the last frame reply, handleResponse only goes on to
     * the next step while this is true.
     */
    boolean waitingForInit;
    // 设备登录信息
    boolean loginReceived;
    /**
     * Gate for the image size reply: handleResponse only runs the next step when this is true.
     * SET_INDICATE_FOR_CHARACTERISTICS resets it to false.
     */
    boolean imageSizeSent = false;
    /**
     * Cleared before every frame write. While it is false, every sixth frame reply stops the chain
     * of frame writes.
     */
    boolean flowPaused;

    // 通知开启
    boolean indicateSet;

    // 微信协议处理
    WechatHandler wechatChannel;

    /**
     * Counts frame replies while frames remain; a multiple of 6 triggers the pause check in
     * handleResponse.
     */
    int packetCounter;

    boolean unusedFlag;
    /** The last progress (0-100) told to the listener. */
    private int currentProgress;

    /**
     * The parser is built here with the shared parse callback. closeGatt drops it, and the connect
     * methods build a new one when it is missing.
     */
    public UpgradeDevice(Context context, String address, Queue stack, File upgradeFile)
    {
        super(address);
        initWorker(context, address, stack);
        this.upgradeState = UpgradeStatus.UNKNOWN;
        this.reconnectCount = 0;
        this.currentCommand = null;
        this.currentResponse = null;
        this.firmwareFile = upgradeFile;
        this.fileParser = new FileParser(this.parseCallback);
    }

    public void setModel(int newProductId, String newModel)
    {
        this.productId = newProductId;
        this.model = newModel;
    }

    /**
     * UPGRADE_FAILURE is sticky: once stored, later calls change nothing and notify no one, even a
     * second failure with another code. Otherwise the state is stored and passed with errorCode to
     * the event listener, if one is set.
     */
    final void setUpgradeState(UpgradeStatus status, int errorCode)
    {
        if (UpgradeStatus.UPGRADE_FAILURE == this.upgradeState)
            return;
        
        this.upgradeState = status;
        if (getEventListener() != null)
            getEventListener().onPacket(this, deviceAddress, status, errorCode);
    }

    @Override
    public UpgradeStatus getUpgradeStatus()
    {
        return this.upgradeState;
    }

    /**
     * Only the six command-writing states give a name, which is describe() with the substrings
     * "operating/" and "/command" removed. Frame writes, waiting and all other states give null.
     */
    @Override
    public String getOperatingCommandName()
    {
        if (this.workflowState == WorkflowState.WRITE_START_DFU_COMMAND || this.workflowState == WorkflowState.WRITE_IMAGE_SIZE_COMMAND || this.workflowState == WorkflowState.WRITE_INIT_DFU_COMMAND || this.workflowState == WorkflowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND || this.workflowState == WorkflowState.WRITE_VALIDATE_FIRMWARE_COMMAND || this.workflowState == WorkflowState.WRITE_ACTIVATE_AND_RESET_COMMAND)
        {
            String description = describe();
            description = description.replace("operating/", "");
            return description.replace("/command", "");
        }
        return null;
    }

    /**
     * Called with each write reply. It decides from the current workflowState whether to advance,
     * wait or repeat, then shares one tail call to runWorkflowStep. Branches that return early
     * leave the flow waiting for another event.
     */
    final void handleResponse(byte[] data, UUID characteristicUuid)
    {
        WorkflowState nextState;
        if (this.workflowState == WorkflowState.WRITE_START_DFU_COMMAND)
        {
            // A start-DFU reply must lead to the image size step; any other next state ends the
            // upgrade. Without parsed frames or a positive image size it stops here, and
            // FileParseCallback2 later runs the step.
            this.workflowState = nextWorkflowState();
            if (this.workflowState != WorkflowState.WRITE_IMAGE_SIZE_COMMAND)
            {
                endUpgrade(CancelReason.CANCEL);
                return;
            }
            if ((this.frameList == null) || (this.frameList.size() <= 0) || (this.imageSize <= 0))
            {
                Logger2.log(this, "Waiting for hex file processor.....,", 3);
                return;
            }
            nextState = this.workflowState;
        }
        else if (this.workflowState == WorkflowState.WRITE_IMAGE_SIZE_COMMAND)
        {
            // The state advances even when the gate below returns. A later reply is therefore
            // handled as the reply to the next step.
            nextState = nextWorkflowState();
            this.workflowState = nextState;
            if (this.imageSizeSent == false)
                return;

        }
        else if (this.workflowState == WorkflowState.WRITE_INIT_DFU_COMMAND)
        {
            // The init reply clears waitingForInit, which later decides whether the flow continues
            // after the last frame.
            this.waitingForInit = false;
            nextState = nextWorkflowState();
        }
        else if (this.workflowState == WorkflowState.WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND)
        {
            // Accepting the receive-image command is the point where the listener is told
            // UPGRADING.
            setUpgradeState(UpgradeStatus.UPGRADING, 0);
            nextState = nextWorkflowState();
        }
        else if (this.workflowState == WorkflowState.WRITE_FILE_DATA_TO_DEVICE)
        {
            if (this.frameList.size() > 0)
            {
                // Example: replies 6, 12, 18 and so on give packetCounter % 6 == 0. These return
                // without writing the next frame unless flowPaused is true; other replies write
                // the next frame.
                this.packetCounter = (1 + this.packetCounter);
                // 每6帧暂停一次，直到flowPaused被置位
                if ((this.packetCounter > 0) && (this.packetCounter % 6 == 0) && (this.flowPaused == false))
                    return;
                nextState = this.workflowState;
            }
            else
            {
                // No frames left: the transfer timing ends and the state advances. The next
                // command is sent only while waitingForInit is still true.
                Logger2.markEnd();
                nextState = nextWorkflowState();
                this.workflowState = nextState;
                if (this.waitingForInit == false)
                    return;
            }
        }
        else if (this.workflowState == WorkflowState.WRITE_ACTIVATE_AND_RESET_COMMAND)
        {
            // A null reply, or one whose first byte is 5 (the activate opcode), finishes the
            // upgrade. The success state is stored directly, so the listener is told only later in
            // handleDisconnect.
            if ((data == null) || (5 == data[0]))
            {
                this.workflowState = nextWorkflowState();
                this.upgradeState = UpgradeStatus.UPGRADE_SUCCESS;
                return;
            }
            // Any other reply to activate-and-reset makes the same command be written again.
            dispatchLog(createErrorLog(deviceAddress, "resend activate and reset command...", LogLevel.Program_Exception, null, true));
            nextState = this.workflowState;
        }
        else
            return;
        runWorkflowStep(nextState);
    }

    /**
     * Synchronized, so writes from this worker run one at a time. The UPGRADE type writes to the
     * given characteristic in the DFU service. A5 and the two WeChat pedometer types write to the
     * WeChat write characteristic and ignore the given UUID. Other types pass a null service and
     * characteristic. After each write, processNextCommand moves the queue on.
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeCommand(byte[] data, UUID characteristicUuid, int writeType)
    {
        // WRITE_TYPE_NO_RESPONSE is passed for data frames and WRITE_TYPE_DEFAULT for commands; any
        // other value is treated as WRITE_TYPE_DEFAULT.
        int normalizedWriteType = (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == writeType) ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        UUID serviceUuid;
        UUID targetCharacteristicUuid;
        DataType dataType = DataType.UNKNOWN;
        CharacteristicData characteristicData = CharacteristicData.UNKNOWN;
        if ((this.deviceType != ProtocolType.A5) && (this.deviceType != ProtocolType.WECHAT_PEDOMETER) && (this.deviceType != ProtocolType.WECHAT_CALL_PEDOMETER))
        {
            if (this.deviceType == ProtocolType.UPGRADE)
            {
                serviceUuid = BleConstants.DFU_SERVICE_UUID;
                targetCharacteristicUuid = characteristicUuid;
            }
            else
            {
                serviceUuid = null;
                targetCharacteristicUuid = null;
            }
        }
        else
        {
            serviceUuid = BleConstants.WECHAT_SERVICE_UUID;
            targetCharacteristicUuid = BleConstants.WECHAT_WRITE_UUID;
        }
        writeCharacteristic(data, serviceUuid, targetCharacteristicUuid, normalizedWriteType, dataType, characteristicData);
        processNextCommand();
    }

    /**
     * Any pending reconnect is removed first, so only one is scheduled at a time. While
     * canReconnect holds, a new attempt runs after 5 seconds.
     */
    final void handleDisconnect()
    {
        this.handler.removeCallbacks(this.reconnectRunnable);
        if (canReconnect())
        {
            this.handler.postDelayed(this.reconnectRunnable, 5000L);
            return;
        }
        String description = describe();
        dispatchLog(createDebugLog(this.deviceAddress, description, LogLevel.Abnormal_Disconnect, null, true));
        // A disconnect after entering upgrade mode or after success is expected, and the worker is
        // freed. Success is passed to the listener here, because handleResponse stored it without
        // notifying. ENTER_UPGRADE_MODE is reported through onPairFailed.
        if ((UpgradeStatus.ENTER_UPGRADE_MODE == this.upgradeState) || (UpgradeStatus.UPGRADE_SUCCESS == this.upgradeState))
        {
            if (UpgradeStatus.UPGRADE_SUCCESS == this.upgradeState)
                setUpgradeState(UpgradeStatus.UPGRADE_SUCCESS, 0);
            this.workingStatus = BleDeviceManager.FREE;
            if ((getEventListener() != null) && (UpgradeStatus.ENTER_UPGRADE_MODE == this.upgradeState))
                getEventListener().onPairFailed(this.deviceAddress);
            return;
        }
        // Any other disconnect fails with code 24. It fails with 23, and the GATT is closed, when
        // Bluetooth is off.
        int errorCode = 24;
        if (!BluetoothController.getInstance().isBluetoothEnabled())
        {
            errorCode = 23;
            closeGatt();
        }
        setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, errorCode);
    }

    /**
     * Reconnects only happen with Bluetooth on and in the two connecting states. onReconnect
     * raises reconnectCount before each attempt, so counts 0 to 4 give five attempts until
     * endUpgrade resets the count to 0.
     */
    boolean canReconnect()
    {
        if (!BluetoothController.getInstance().isBluetoothEnabled())
            return false;
        if ((UpgradeStatus.CONNECT_DEVICE != this.upgradeState) && (UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE != this.upgradeState))
            return false;
        return this.reconnectCount <= 4;
    }

    /**
     * Progress is posted only when it rises, so equal or lower values from calculateProgress are
     * dropped. The message with arg1 3 is handled on the handler thread by handleMessage.
     */
    private void reportProgress(int fileSize, int totalFrames, int sentFrames)
    {
        int progress = DeviceUtil.calculateProgress(totalFrames, sentFrames);
        if ((this.currentProgress != progress) && (this.currentProgress < progress))
        {
            this.currentProgress = progress;
            Message message = this.handler.obtainMessage();
            message.arg1 = 3;
            message.arg2 = this.currentProgress;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Performs the action for one state. A null state is a program failure with code -1, and any
     * state without a case ends the upgrade with CANCEL.
     */
    final void runWorkflowStep(WorkflowState state)
    {
        if (null == state)
        {
            dispatchLog(createDebugLog(this.deviceAddress, "failed to handle working flow,program exception....", LogLevel.Upgrade_Message, null, false));
            setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, -1);
            endUpgrade(CancelReason.CANCEL);
            return;
        }

        switch (state)
        {
            default:
                endUpgrade(CancelReason.CANCEL);
                break;
            case SET_INDICATE_FOR_CHARACTERISTICS:
                // A new session clears the login, indicate and image-size flags. A device already
                // in upgrade mode using the UPGRADE protocol gets a null list; other devices get
                // indications on the one listed characteristic.
                this.loginReceived = false;
                this.indicateSet = false;
                this.imageSizeSent = false;
                List indicateList;
                if ((UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == this.upgradeState) && (ProtocolType.UPGRADE == this.deviceType))
                    indicateList = null;
                else
                {
                    indicateList = new ArrayList();
                    indicateList.add("1531");
                }
                enableCharacteristics(indicateList, null);
                break;
            case WRITE_UPGRADE_MODE_TO_DEVICE:
                setUpgradeState(UpgradeStatus.ENTER_UPGRADE_MODE, 0);
                this.loginReceived = false;
                // Nothing is written for this state; the queued command steps carry on through
                // processNextCommand.
                processNextCommand();
                break;
            case WRITE_START_DFU_COMMAND:
                // Opcode 1 followed by the low byte of productId, since the cast truncates. For
                // example, productId 0x1A2 is sent as 0xA2.
                byte[] startDfuCommand = new byte[2];
                startDfuCommand[0] = 1;
                startDfuCommand[1] = (byte) this.productId;
                UUID startDfuUuid = BleConstants.DFU_CONTROL_POINT_UUID;
                writeCommand(startDfuCommand, startDfuUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_IMAGE_SIZE_COMMAND:
                Logger2.log(this, "upgrade Process >> write image size and check model to device.....", 3);
                // setModel must have been called, since model is read here. The payload is
                // imageSize as 4 little-endian bytes, then the model padded with spaces to at
                // least 8 characters, with longer models kept whole. For example, 70000 (0x11170)
                // and "AB12" give 70 11 01 00 followed by "AB12    ".
                String paddedModel = this.model;
                for (int i = paddedModel.length(); i < 8; i++)
                    paddedModel = paddedModel + " ";
                byte[] modelBytes = paddedModel.getBytes();
                ByteBuffer sizeBuffer = ByteBuffer.allocate(4);
                sizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
                sizeBuffer.asIntBuffer().put(this.imageSize);
                byte[] sizeBytes = sizeBuffer.array();
                byte[] imageSizeCommand = new byte[modelBytes.length + sizeBytes.length];
                System.arraycopy(sizeBytes, 0, imageSizeCommand, 0, sizeBytes.length);
                System.arraycopy(modelBytes, 0, imageSizeCommand, sizeBytes.length, modelBytes.length);
                UUID imageSizeUuid = BleConstants.DFU_PACKET_UUID;
                writeCommand(imageSizeCommand, imageSizeUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_INIT_DFU_COMMAND:
                Logger2.log(this, "write init data to device.....", 3);
                // Opcode 8, then the low two bytes of 6 in little-endian order, so the command is
                // 08 06 00.
                byte[] initDfuCommand = new byte[3];
                initDfuCommand[0] = 8;
                ByteBuffer initBuffer = ByteBuffer.allocate(4);
                initBuffer.order(ByteOrder.LITTLE_ENDIAN);
                initBuffer.asIntBuffer().put(6);
                System.arraycopy(initBuffer.array(), 0, initDfuCommand, 1, 2);
                UUID initDfuUuid = BleConstants.DFU_CONTROL_POINT_UUID;
                writeCommand(initDfuCommand, initDfuUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND:
                byte[] receiveImageCommand = new byte[1];
                // Single-byte opcode 3 on the control point; its reply sets the UPGRADING state in
                // handleResponse.
                receiveImageCommand[0] = 3;
                UUID receiveImageUuid = BleConstants.DFU_CONTROL_POINT_UUID;
                writeCommand(receiveImageCommand, receiveImageUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_VALIDATE_FIRMWARE_COMMAND:
                byte[] validateCommand = new byte[1];
                // Single-byte opcode 4 on the control point.
                validateCommand[0] = 4;
                UUID validateUuid = BleConstants.DFU_CONTROL_POINT_UUID;
                writeCommand(validateCommand, validateUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_ACTIVATE_AND_RESET_COMMAND:
                byte[] activateCommand = new byte[1];
                // Single-byte opcode 5; handleResponse treats a reply starting with 5, or a null
                // reply, as done.
                activateCommand[0] = 5;
                UUID activateUuid = BleConstants.DFU_CONTROL_POINT_UUID;
                writeCommand(activateCommand, activateUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                Logger2.markStart();
                this.flowPaused = false;
                // Frames are taken from the head, so frameList shrinks by one per step and its
                // size tells handleResponse when all are sent. Example: 100 frames with 40 left
                // gives 60 sent, measured before this frame is removed.
                int sentFrames = this.frameCount - this.frameList.size();
                Logger2.log(this, "hex file frame count:" + this.frameCount + "; current frame number:" + sentFrames, 3);
                reportProgress(this.imageSize, this.frameCount, sentFrames);
                // Frame data goes to the packet characteristic without response.
                // isResponseExpected returns false for this combination.
                writeCommand((byte[]) this.frameList.remove(0), BleConstants.DFU_PACKET_UUID, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                break;
            case WAITING_TO_RECEIVE_DATA:
                Logger2.log(this, "waiting to receive the measure data ...", 2);
                break;
        }
    }

    /**
     * Both connecting states reconnect the same way, using the queue copy saved at connect time.
     * They differ only in the BleDeviceManager mode passed to startConnect. Each attempt raises
     * reconnectCount and marks the worker FREE before connecting.
     */
    @Override
    protected void onReconnect()
    {
        if (BluetoothController.getInstance().isBluetoothEnabled())
        {
            if (UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE == this.upgradeState)
            {
                prepareReconnect();
                this.reconnectCount = (1 + this.reconnectCount);
                String reconnectMessage = "reconnect upgrade device[" + this.deviceAddress + "] ;count=" + this.reconnectCount;
                dispatchLog(createDebugLog(this.deviceAddress, reconnectMessage, LogLevel.Reconnect_Message, null, true));
                this.workingStatus = BleDeviceManager.FREE;
                String address = this.deviceAddress;
                Queue commandQueue = this.commandQueue;
                BleCallback callback = this.connectionListener;
                BleDeviceManager mgr = BleDeviceManager.UPGRADING;
                startConnect(address, commandQueue, callback, mgr);
                return;
            }

            if (UpgradeStatus.CONNECT_DEVICE == this.upgradeState)
            {
                prepareReconnect();
                this.reconnectCount = (1 + this.reconnectCount);
                String reconnectMessage = "reconnect upgrade device[" + this.deviceAddress + "] ;count=" + this.reconnectCount;
                dispatchLog(createDebugLog(this.deviceAddress, reconnectMessage, LogLevel.Reconnect_Message, null, true));
                this.workingStatus = BleDeviceManager.FREE;
                String address = this.deviceAddress;
                Queue commandQueue = this.commandQueue;
                BleCallback callback = this.connectionListener;
                BleDeviceManager mgr = BleDeviceManager.ENTER_UPGRADE_MODE;
                startConnect(address, commandQueue, callback, mgr);
                return;
            }

            // Any other state cannot reconnect and fails with code 24.
            String message = "failed to reconnect upgrade device,status error=" + this.upgradeState;
            dispatchLog(createDebugLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 24);
            endUpgrade(CancelReason.CANCEL);
            return;
        }

        // Bluetooth off fails with code 23.
        String message = "no permission to reconnect upgrade device,ble status error...";
        dispatchLog(createDebugLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
        setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 23);
        endUpgrade(CancelReason.CANCEL);
    }

    @Override
    protected void onConnectTimeout()
    {
        // With Bluetooth on, a timeout is handled as a disconnect after the GATT is closed, so the
        // retry rules in handleDisconnect apply.
        cancelConnectTimeout();
        if (!BluetoothController.getInstance().isBluetoothEnabled())
        {
            String message = "connect timeout,failed to upgrade device,ble status error...";
            dispatchLog(createDebugLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 23);
            endUpgrade(CancelReason.CANCEL);
            return;
        }

        closeGatt();
        handleDisconnect();
    }

    @Override
    public int getReconnectCount()
    {
        return this.reconnectCount;
    }

    final void handleLoginPacket(String packetHex)
    {
        // The packet arrives as hex text, and spaces are removed so that fixed character positions
        // can be used. Characters 8–11 hold the command id and 12–15 the data, so shorter text
        // throws. For example, "2711" at 8–11 gives id 10001.
        String receiveHex = packetHex.replace(" ", "");
        int commandId = Integer.valueOf(receiveHex.substring(8, 12), 16);
        String dataHex = receiveHex.substring(12, 16);
        List replyPackets = new ArrayList();
        if (10001 == commandId)
        {
            // The reply packets are built from the 4 data characters. If none come back, the
            // upgrade ends.
            replyPackets = PacketUtil.buildUpdateModePackets(dataHex);
            if ((replyPackets == null) || (replyPackets.size() == 0))
            {
                endUpgrade(CancelReason.CANCEL);
                return;
            }

            sendLines(replyPackets, CharacteristicData.UNKNOWN);
            this.loginReceived = true;
            // The flow leaves SET_INDICATE_FOR_CHARACTERISTICS only when indicateSet is already
            // true. Otherwise the reply has been sent but the state stays, and the event is logged
            // as a repeat.
            if ((this.indicateSet) && (WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS == this.workflowState))
            {
                this.workflowState = nextWorkflowState();
                if (WorkflowState.WRITE_UPGRADE_MODE_TO_DEVICE == this.workflowState)
                {
                    runWorkflowStep(this.workflowState);
                    return;
                }

                String message = "failed to write upgrade command,program exception...." + describe();
                dispatchLog(createDebugLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, false));
                endUpgrade(CancelReason.CANCEL);
                return;
            }

            String message = "repeat receive the login packet.....";
            dispatchLog(createDebugLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, false));
            return;
        }

        // Any other command id is not treated as login, and the FEC8 characteristic is disabled
        // instead.
        String message = "not login packet,close characteristic.....";
        dispatchLog(createDebugLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
        List disableList = new ArrayList();
        disableList.add("FEC8");
        disableCharacteristics(disableList, null);
    }

    /**
     * Each entry's toString, with square brackets removed, is written as hex to the notify
     * characteristic of the main service and tagged as a packet response. A null or empty list
     * sends nothing.
     */
    private void sendLines(List lines, CharacteristicData characteristicData)
    {
        if ((lines == null) || (lines.size() <= 0))
            return;

        UUID serviceUuid = BleConstants.SERVICE_UUID;
        UUID characteristicUuid = BleConstants.NOTIFY_CHARACTERISTIC_UUID;
        int i = 0;
        while (true)
        {
            if (i >= lines.size())
                return;

            String lineHex = lines.get(i).toString();
            lineHex = lineHex.replace("[", "");
            lineHex = lineHex.replace("]", "");
            writeHex(lineHex, serviceUuid, characteristicUuid, 2, DataType.PACKET_RESPONSE_COMMAND, characteristicData);
            i++;
        }
    }

    /**
     * Always stops both timers and resets the reconnect count. Only a reason other than REQUEST
     * also closes the GATT and resets the worker; disconnect does both itself before passing
     * REQUEST.
     */
    @SuppressLint("NewApi")
    final void endUpgrade(CancelReason reason)
    {
        super.cancelOperatingTimer();
        super.cancelConnectTimeout();
        this.reconnectCount = 0;
        if (CancelReason.REQUEST != reason)
        {
            closeGatt();
            super.resetWorker();
            return;
        }
    }

    /**
     * Also closes and drops the file parser, so a later connect must build a new one before
     * parsing.
     */
    @Override
    @SuppressLint("NewApi")
    public void closeGatt()
    {
        super.closeGatt();
        if (this.fileParser != null)
        {
            this.fileParser.close();
            this.fileParser = null;
        }
    }

    @Override
    public String getDeviceAddress()
    {
        return this.deviceAddress;
    }

    /**
     * Unless the upgrade already succeeded, a failure is recorded first. After BleState.refresh,
     * last error 10 or 13 gives code 23 and the bluetooth-off message; other errors give code 26
     * and the user-cancel message.
     */
    @Override
    public void disconnect()
    {
        if (UpgradeStatus.UPGRADE_SUCCESS != this.upgradeState)
        {
            String message;
            BleState.refresh();
            if ((BleState.lastErrorCode != 10) && (BleState.lastErrorCode != 13))
            {
                setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 26);
                message = "cancel device upgrade process by user...";
            }
            else
            {
                setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 23);
                message = "cancel device upgrade process by bluetooth off...";
            }
            dispatchLog(createDebugLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
        }

        closeGatt();
        super.resetWorker();
        endUpgrade(CancelReason.REQUEST);
    }

    /**
     * A null UUID expects a reply. Packet writes without response expect none, and a control-point
     * write whose first byte is 17 expects none; all else expects one. The opcode is the unsigned
     * first byte, or 0 without data. For example, 0x11 to the control point gives false and 0x03
     * gives true.
     */
    @Override
    protected boolean isResponseExpected(UUID characteristicUuid, int writeType, byte[] data)
    {
        if (characteristicUuid == null)
            return true;

        int opcode = 0;
        if ((data != null) && (data.length >= 1))
            opcode = ByteUtils.toUnsignedInt(data[0]);

        if ((BleConstants.DFU_PACKET_UUID.equals(characteristicUuid)) && (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE == writeType))
            return false;

        return (!BleConstants.DFU_CONTROL_POINT_UUID.equals(characteristicUuid)) || (17 != opcode);
    }

    @Override
    public void onPushCommand(WeightCommand command)
    {
    }

    /**
     * Only a FREE worker with an existing regular file can start; a bad file fails with code 2.
     * Parsing starts before connecting, so frames may be ready when the start-DFU reply arrives.
     */
    @Override
    public void connectByAddress(String address, Queue stack, BleDeviceManager status)
    {
        if (BleDeviceManager.FREE != this.workingStatus)
        {
            String message = "no permission to connect again,status error >>" + status + "; currentStatus:" + this.workingStatus;
            dispatchLog(createErrorLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            return;
        }

        if ((this.firmwareFile == null) || (!this.firmwareFile.exists()) || (!this.firmwareFile.isFile()))
        {
            String message = "failed to upgrade device,file error...";
            dispatchLog(createErrorLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
            endUpgrade(CancelReason.CANCEL);
            return;
        }

        // The queue is copied so that later reconnects reuse the same steps.
        // connectByDevice sets the same copy.
        this.commandQueue = new LinkedList(stack);
        // Clearing the frames makes handleResponse wait for this parse instead of using frames
        // from an earlier run.
        this.frameList = null;
        if (this.fileParser == null)
            this.fileParser = new FileParser(this.parseCallback);
        this.fileParser.parse(this.firmwareFile, this.deviceAddress);
        this.workingStatus = status;
        // The state is assigned before setUpgradeState is called. A failure left from a previous
        // run therefore cannot block the new state from being stored and reported.
        // ENTER_UPGRADE_MODE selects CONNECT_DEVICE; any other status selects
        // CONNECT_UPGRADE_MODE_DEVICE.
        this.upgradeState = UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (BleDeviceManager.ENTER_UPGRADE_MODE == status)
            this.upgradeState = UpgradeStatus.CONNECT_DEVICE;
        setUpgradeState(this.upgradeState, 0);
        this.deviceAddress = address;
        // A new WeChat handler per connect routes incoming protocol data to measureCallback, and
        // from there to handleLoginPacket.
        this.wechatChannel = new WechatHandler(this.deviceAddress, this.measureCallback);
        startConnect(address, stack, this.connectionListener, status);
    }

    /**
     * Same checks and setup as connectByAddress, with the address taken from bluetoothDevice.
     */
    @Override
    public void connectByDevice(BluetoothDevice bluetoothDevice, Queue stack, boolean autoConnect, BleDeviceManager status)
    {
        if (BleDeviceManager.FREE != this.workingStatus)
        {
            String message = "no permission to connect device again,status error >>" + status + "; currentStatus:" + this.workingStatus;
            dispatchLog(createErrorLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            return;
        }

        if ((this.firmwareFile == null) || (!this.firmwareFile.exists()) || (!this.firmwareFile.isFile()))
        {
            String message = "failed to upgrade device,file error...";
            dispatchLog(createErrorLog(this.deviceAddress, message, LogLevel.Upgrade_Message, null, true));
            setUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
            endUpgrade(CancelReason.CANCEL);
            return;
        }

        this.commandQueue = new LinkedList(stack);
        this.frameList = null;
        if (this.fileParser == null)
            this.fileParser = new FileParser(this.parseCallback);
        this.fileParser.parse(this.firmwareFile, this.deviceAddress);
        this.workingStatus = status;
        this.upgradeState = UpgradeStatus.CONNECT_UPGRADE_MODE_DEVICE;
        if (BleDeviceManager.ENTER_UPGRADE_MODE == status)
            this.upgradeState = UpgradeStatus.CONNECT_DEVICE;
        setUpgradeState(this.upgradeState, 0);
        this.deviceAddress = bluetoothDevice.getAddress();
        this.wechatChannel = new WechatHandler(this.deviceAddress, this.measureCallback);
        startConnect(this.deviceAddress, stack, this.connectionListener, status);
    }

    /**
     * Read, write and enable timeouts take no action in this worker.
     */
    @Override
    protected void onReadTimeout(BleRequest request) {}

    @Override
    protected void onWriteTimeout(BleRequest request) {}

    @Override
    protected void onEnableTimeout(BleRequest request) {}

    /**
     * 处理其他事件回调
     */
    @Override
    protected void handleMessage(Message msg)
    {
        if ((msg == null) || (getEventListener() == null))
            return;
        // arg1 3 marks a progress message from reportProgress, and arg2 carries the value passed
        // to the listener.
        if (3 == msg.arg1)
            getEventListener().onSessionProgress(this.deviceAddress, msg.arg2);
    }
}
