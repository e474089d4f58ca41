/*
 * Runs a firmware upgrade over BLE as a chain of workflow steps. connectByAddress checks the file,
 * starts parsing it in the background and connects. runStep performs each step's write, and either
 * the band's answer (handleUpgradeAnswer) or a write completion (handleWriteResponse) moves on to
 * nextWorkflowState. onImageParsed stores the frames, size and CRC, and re-runs the header step if
 * it was already waiting for them. upgradeState is reported through updateUpgradeState and stays
 * fixed once it is UPGRADE_FAILURE; failWith logs, reports and tears the link down through
 * stopUpgrade.
 */
package com.calrovia.ble.upgrade2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.core.file.FileParseListener;
import com.calrovia.ble.core.file.FileParser;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.notify.parser.UpgradePacketParser;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.zip.CRC32;

import ble.packet.CharacteristicData;
import constant.DataType;
import constant.UpgradeStatus;
import model.CancelReason;
import model.ProtocolType;
import packet.DataPacket;
import protocolstack.WorkflowState;

/**
 * Upgrades a band from a ".bin" image over its own upgrade service (BleConstants.UPGRADE_SERVICE_UUID), the worker
 * BleTaskFactory.createUpgradeTask gives firmware files. Its stack is ProtocolStacks.buildFirmwareUpgradeStack (or
 * buildFirmwareDownloadStack to resume an upgrade the band is already in):
 * <ol>
 * <li>SET_INDICATE_FOR_CHARACTERISTICS: the A5 data service's notifications go on; the band asks to log in
 * (WechatAuthCallback.onLoginRequest, from the A5 frames read by {@link #protocol});</li>
 * <li>WRITE_AUTH_RESPONSE_FOR_WECHAT: the login is answered as the sync workers answer it;</li>
 * <li>WRITE_UPGRADE_MODE_TO_DEVICE: the upgrade service's answers (0xA501) are turned on, which puts the band in
 * upgrade mode (UpgradeGattCallback then marks the link APOLLO_UPGRADE);</li>
 * <li>WRITE_UPGRADE_FILE_HEADER: command 1 with the image size and CRC-32 (little endian);</li>
 * <li>WRITE_FILE_DATA_TO_DEVICE: the image in FileParser frames on 0xA503, one write after the other, with
 * progress;</li>
 * <li>WRITE_START_VERIFY_COMMAND (2), WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND (3): each answered by the band;</li>
 * <li>WRITE_START_UPGRADING_NOTIFY_COMMAND (4): once written the upgrade has succeeded; the band restarts.</li>
 * </ol>
 * The band answers a command on 0xA501 with a frame [command, 1, length, status, ...] (status 0: done).
 */
public class UpgradeManager extends AbstractDeviceWorker {

    /**
     * Command codes, sent as the first byte on the upgrade command characteristic.
     * handleUpgradeAnswer maps answers to 1 to 3 back to their steps; 4 gets no answer, and its
     * write completion ends the upgrade.
     */
    static final int CMD_FILE_HEADER = 1;
    static final int CMD_START_VERIFY = 2;
    static final int CMD_DOWNLOAD_COMPLETE = 3;
    static final int CMD_START_UPGRADING = 4;

    /**
     * Reset to UNKNOWN by each connectByAddress.
     */
    ProtocolType protocolType = ProtocolType.UNKNOWN;
    /** The A5 frames of the band's data service (its login request). */
    final PacketAssembler protocol;
    final String logTag;
    /**
     * sessionKey builds and encodes the login answer in WRITE_AUTH_RESPONSE_FOR_WECHAT; when
     * loginPacket is null, a null key goes to encodeData.
     */
    String sessionKey;
    DataPacket loginPacket;
    /**
     * connectByAddress clears wechatAuthenticated, loginVerified, serviceEnabled and
     * awaitingService at the start of each run.
     */
    boolean wechatAuthenticated;
    boolean awaitingService;
    boolean awaitingProtocol;
    boolean serviceEnabled;
    boolean loginVerified;

    private final File upgradeFile;
    private final BleCallback gattCallback = new UpgradeGattCallback(this);
    private final UpgradePacketParser upgradeParser;
    private FileParser fileParser;
    private UpgradeStatus upgradeState = UpgradeStatus.UNKNOWN;
    /**
     * Stays null until onImageParsed. Frames are removed from the front as they are sent, while
     * frameCount keeps the original total, so frameCount minus size gives the number sent.
     */
    private List firmwareFrames;
    private int frameCount;
    private int imageSize;
    /**
     * CRC-32 of the whole image, held in a long; the header writes its low 32 bits as an int.
     */
    private long imageCrc;
    /**
     * Highest percentage reported so far: updateProgress sends only increases, and each connect
     * resets it to 0.
     */
    private int upgradeProgress;

    public UpgradeManager(Context context, String address, Queue queue, File upgradeFile) {
        super(address);
        initWorker(context, address, queue);
        this.upgradeFile = upgradeFile;
        this.logTag = address;
        this.protocol = new PacketAssembler(address, new WechatAuthCallback(this));
        // Only DataPacket results reach handleUpgradeAnswer; any other parsed object is dropped.
        this.upgradeParser = new UpgradePacketParser(new DataCallback() {
            @Override
            public void onParsed(String deviceId, Object obj) {
                if (obj instanceof DataPacket) {
                    handleUpgradeAnswer((DataPacket) obj);
                }
            }
        });
        // closeGatt nulls this parser, so connectByAddress builds a new one with the same callback
        // when needed.
        this.fileParser = new FileParser(new FileParseListener() {
            @Override
            public void onParseResult(int size, List frames, int count, byte[] image, String error) {
                onImageParsed(size, frames, count, image, error);
            }
        });
    }

    // ---------------------------------------------------------------- what the upgrade centre asks

    @Override
    public void connectByAddress(String address, Queue queue, BleDeviceManager status) {
        // Only a FREE worker may connect. onReconnect sets FREE before it calls back in here.
        if (BleDeviceManager.FREE != workingStatus) {
            dispatchLog(createDebugLog(address, "no permission to connect again,status error >>" + status, LogLevel.Upgrade_Message, null, true));
            return;
        }
        // A missing or non-regular file fails with code 2 before any connection is made.
        if (upgradeFile == null || !upgradeFile.isFile()) {
            dispatchLog(createDebugLog(address, "failed to upgrade device,file error...", LogLevel.Upgrade_Message, null, true));
            updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, 2);
            stopUpgrade(CancelReason.CANCEL);
            return;
        }
        // The queue passed in takes priority over the stored stack, and the worker keeps its own
        // LinkedList copy of whichever is used.
        Queue stack = queue == null ? protocolStack : queue;
        protocolStack = stack == null ? null : new LinkedList<>(stack);
        // a stack without the login steps resumes an upgrade the band is already in
        boolean resume = true;
        if (protocolStack != null) {
            for (Object step : protocolStack) {
                if (step instanceof protocolstack.CommandStep
                        && ((protocolstack.CommandStep) step).getWorkflowState() == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    resume = false;
                }
            }
        }
        firmwareFrames = null;
        upgradeProgress = 0;
        wechatAuthenticated = loginVerified = serviceEnabled = awaitingService = false;
        protocolType = ProtocolType.UNKNOWN;
        if (fileParser == null) {
            fileParser = new FileParser((size, frames, count, image, error) -> onImageParsed(size, frames, count, image, error));
        }
        // Parsing starts before the connection, so its result may arrive before or after the
        // header step is reached.
        fileParser.parse(upgradeFile, address);
        workingStatus = status;
        // canReconnect accepts only CONNECT_DEVICE or UNKNOWN, so a resumed run (UPGRADING) is
        // never reconnected.
        upgradeState = resume ? UpgradeStatus.UPGRADING : UpgradeStatus.CONNECT_DEVICE;
        updateUpgradeState(upgradeState, 0);
        startConnect(address, protocolStack, gattCallback, status);
    }

    @Override
    public UpgradeStatus getUpgradeStatus() {
        return upgradeState;
    }

    @Override
    public void disconnect() {
        // Reports code 23 when Bluetooth is off and 26 otherwise; updateUpgradeState drops this
        // report if a failure was already reported.
        if (UpgradeStatus.UPGRADE_SUCCESS != upgradeState) {
            boolean off = !BleManager.getInstance().isBluetoothEnabled();
            updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, off ? 23 : 26);
            dispatchLog(createDebugLog(deviceAddress, off ? "cancel device upgrade process by bluetooth off..." : "cancel device upgrade process by user...",
                    LogLevel.Upgrade_Message, null, true));
        }
        closeGatt();
        resetWorker();
        // With REQUEST, stopUpgrade skips closeGatt and resetWorker, since both have just run.
        stopUpgrade(CancelReason.REQUEST);
    }

    @Override
    public void closeGatt() {
        super.closeGatt();
        // Cancelling the parser here stops a late result from touching a closed worker.
        if (fileParser != null) {
            fileParser.cancel();
            fileParser = null;
        }
    }

    // ---------------------------------------------------------------- the steps

    final void runStep(WorkflowState step) {
        // A null step means the stack ran out early, which fails with code -1. After command 4,
        // handleWriteResponse advances workflowState without calling runStep, so the end of the
        // stack does not come here.
        if (step == null) {
            updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, -1);
            stopUpgrade(CancelReason.CANCEL);
            return;
        }
        // Set before the switch, because answers and write completions are checked against
        // workflowState.
        workflowState = step;
        switch (step) {
            case SET_INDICATE_FOR_CHARACTERISTICS:
                serviceEnabled = false;
                // Failure code 24 when the data service's characteristics cannot be enabled.
                if (!enableCharacteristics(null, serviceCharacteristics(BleConstants.DATA_SERVICE_UUID))) {
                    failWith("the band has no A5 data service", 24);
                }
                break;
            case WRITE_AUTH_RESPONSE_FOR_WECHAT: {
                String key = loginPacket == null ? null : loginPacket.getKey();
                byte[] answer = CommandEncoder.buildHeaderPacket("01", sessionKey);
                sendPacket(protocol.encodeData(key, answer, sessionKey), BleConstants.A5_CHAR_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            }
            case WRITE_UPGRADE_MODE_TO_DEVICE: {
                updateUpgradeState(UpgradeStatus.ENTER_UPGRADE_MODE, 0);
                List<String> names = new ArrayList<>();
                // Only the upgrade notify characteristic is enabled, and the operating timer then
                // waits for the band.
                names.add(shortUuid(BleConstants.UPGRADE_NOTIFY_UUID));
                if (!enableCharacteristics(names, serviceCharacteristics(BleConstants.UPGRADE_SERVICE_UUID))) {
                    failWith("the band has no upgrade service", 24);
                } else {
                    startOperatingTimer();
                }
                break;
            }
            case WRITE_UPGRADE_FILE_HEADER:
                // Without frames the step just waits: onImageParsed calls runStep again while
                // workflowState is still this step.
                if (firmwareFrames == null) {
                    dispatchLog(createDebugLog(deviceAddress, "waiting for the image file...", LogLevel.Upgrade_Message, null, false));
                    return;
                }
                // 9 bytes: the command byte, then the size and the CRC as little-endian ints; for
                // example, size 0x00012345 goes out as 45 23 01 00.
                ByteBuffer header = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN);
                header.put((byte) CMD_FILE_HEADER).putInt(imageSize).putInt((int) imageCrc);
                writeCommand(header.array(), BleConstants.UPGRADE_COMMAND_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_FILE_DATA_TO_DEVICE:
                updateUpgradeState(UpgradeStatus.UPGRADING, 0);
                // Sends only the first frame; each completed write on the data characteristic
                // sends the next one through handleWriteResponse.
                sendNextFrame();
                break;
            case WRITE_START_VERIFY_COMMAND:
                writeCommand(new byte[]{CMD_START_VERIFY}, BleConstants.UPGRADE_COMMAND_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND:
                writeCommand(new byte[]{CMD_DOWNLOAD_COMPLETE}, BleConstants.UPGRADE_COMMAND_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            case WRITE_START_UPGRADING_NOTIFY_COMMAND:
                writeCommand(new byte[]{CMD_START_UPGRADING}, BleConstants.UPGRADE_COMMAND_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                break;
            // These steps write nothing.
            case WAITING_TO_RECEIVE_DATA:
            case CONNECT_DEVICE:
                break;
            default:
                failWith("unexpected upgrade step " + step, -1);
                break;
        }
    }

    private void sendNextFrame() {
        // Progress is counted before the write: with 200 frames and 150 left, 50 are reported as
        // sent. The list must not be empty here; onImageParsed rejects empty frame lists.
        int sent = frameCount - firmwareFrames.size();
        updateProgress(frameCount, sent);
        writeCommand((byte[]) firmwareFrames.remove(0), BleConstants.UPGRADE_DATA_UUID, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /** A write on the upgrade service is done. */
    final void handleWriteResponse(byte[] value, UUID characteristicUuid) {
        WorkflowState step = workflowState;
        // During the data step, only completions on the data characteristic send the next frame.
        // Once the list is empty, full progress is reported and the next step runs.
        if (step == WorkflowState.WRITE_FILE_DATA_TO_DEVICE && BleConstants.UPGRADE_DATA_UUID.equals(characteristicUuid)) {
            if (firmwareFrames != null && !firmwareFrames.isEmpty()) {
                sendNextFrame();
            } else {
                updateProgress(frameCount, frameCount);
                runStep(nextWorkflowState());
            }
        } else if (step == WorkflowState.WRITE_START_UPGRADING_NOTIFY_COMMAND) {
            cancelOperatingTimer();
            workflowState = nextWorkflowState();
            updateUpgradeState(UpgradeStatus.UPGRADE_SUCCESS, 100);
        }
    }

    /** A notification on the upgrade service. */
    final void handleCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // The parser assembles frames and hands finished packets to handleUpgradeAnswer through
        // its callback.
        upgradeParser.onNotify(characteristicUuid, value, deviceAddress);
    }

    private void handleUpgradeAnswer(DataPacket answer) {
        int command;
        try {
            // The command code is a hex string; an unparsable one becomes -1 and is treated as
            // unexpected.
            command = Integer.parseInt(answer.getCommandCode(), 16);
        } catch (RuntimeException e) {
            command = -1;
        }
        byte[] payload = answer.getPayload();
        // Status is the first payload byte, read unsigned; an empty payload gives -1, which counts
        // as a refusal.
        int status = payload == null || payload.length == 0 ? -1 : payload[0] & 0xff;
        WorkflowState expected = command == CMD_FILE_HEADER ? WorkflowState.WRITE_UPGRADE_FILE_HEADER
                : command == CMD_START_VERIFY ? WorkflowState.WRITE_START_VERIFY_COMMAND
                : command == CMD_DOWNLOAD_COMPLETE ? WorkflowState.WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND : null;
        // An answer for a step other than the current one is logged and ignored, and so is any
        // command other than 1 to 3.
        if (expected == null || expected != workflowState) {
            dispatchLog(createDebugLog(deviceAddress, "unexpected upgrade answer " + command + " at " + workflowState, LogLevel.Warning_Message, null, true));
            return;
        }
        if (status != 0) {
            // Any non-zero status fails the upgrade with code 25.
            failWith("the band refused command " + command + " (status " + status + ")", 25);
            return;
        }
        // The timer is cancelled before the next step, whose own write arms it again.
        cancelOperatingTimer();
        runStep(nextWorkflowState());
    }

    private void onImageParsed(int size, List frames, int count, byte[] image, String error) {
        // No frames fails with code 2 and the parser's error text.
        if (frames == null || frames.isEmpty()) {
            failWith("failed to parse upgrade file,has exception >> " + error, 2);
            return;
        }
        // The CRC covers the raw image bytes, not the frames.
        CRC32 crc = new CRC32();
        crc.update(image);
        imageCrc = crc.getValue();
        imageSize = size;
        frameCount = count;
        firmwareFrames = new ArrayList(frames);
        // Resumes a header step that returned early because the image was not ready.
        if (workflowState == WorkflowState.WRITE_UPGRADE_FILE_HEADER) {
            runStep(workflowState);
        }
    }

    /**
     * Writes on the data service and marks the write as the A5 auth response.
     */
    final void sendPacket(byte[] data, UUID characteristicUuid, int writeType) {
        writeCharacteristic(data, BleConstants.DATA_SERVICE_UUID, characteristicUuid, writeType, DataType.PACKET_RESPONSE_COMMAND,
                CharacteristicData.RESPONSE_A5_AUTH);
    }

    private void writeCommand(byte[] data, UUID characteristicUuid, int writeType) {
        writeCharacteristic(data, BleConstants.UPGRADE_SERVICE_UUID, characteristicUuid, writeType, DataType.UNKNOWN, CharacteristicData.UNKNOWN);
        // Every upgrade-service write, each data frame included, restarts the operating timer; an
        // answer or a completion cancels it.
        startOperatingTimer();
    }

    private List serviceCharacteristics(UUID service) {
        // Returns an empty list when there is no gatt or the service is missing.
        List list = new ArrayList();
        if (gatt != null && gatt.getService(service) != null) {
            list.addAll(gatt.getService(service).getCharacteristics());
        }
        return list;
    }

    private void updateProgress(int total, int done) {
        int progress = DeviceUtil.calculateProgress(total, done);
        // Only increases are posted, so repeated or lower values from calculateProgress are
        // dropped.
        if (progress > upgradeProgress) {
            upgradeProgress = progress;
            // Posting through the handler makes the listener run in handleMessage on the handler's
            // thread.
            Message message = handler.obtainMessage();
            message.arg1 = 3;
            message.arg2 = progress;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void handleMessage(Message message) {
        BleEventListener listener = getEventListener();
        // arg1 3 marks a progress message; any other message is ignored.
        if (message != null && listener != null && message.arg1 == 3) {
            listener.onSessionProgress(deviceAddress, message.arg2);
        }
    }

    // ---------------------------------------------------------------- state, failure, the link lost

    final void updateUpgradeState(UpgradeStatus state, int code) {
        // A failure is final: later states, success included, are neither stored nor reported, so
        // the first failure code stands.
        if (UpgradeStatus.UPGRADE_FAILURE == upgradeState) {
            return;
        }
        upgradeState = state;
        if (getEventListener() != null) {
            getEventListener().onPacket(this, deviceAddress, state, code);
        }
    }

    private void failWith(String why, int code) {
        dispatchLog(createDebugLog(deviceAddress, why, LogLevel.Upgrade_Message, null, true));
        updateUpgradeState(UpgradeStatus.UPGRADE_FAILURE, code);
        stopUpgrade(CancelReason.CANCEL);
    }

    /**
     * Stops both timers and clears reconnectCount. Every reason except REQUEST also closes the
     * link and resets the worker.
     */
    final void stopUpgrade(CancelReason reason) {
        cancelOperatingTimer();
        cancelConnectTimeout();
        reconnectCount = 0;
        if (CancelReason.REQUEST != reason) {
            closeGatt();
            resetWorker();
        }
    }

    /** Whether a lost link is to be connected again: only before the upgrade began (at most 4 times). */
    final boolean canReconnect() {
        // Also requires Bluetooth to be on and workflowState to be CONNECT_DEVICE, that is, before
        // any step has run.
        return BleManager.getInstance().isBluetoothEnabled()
                && (upgradeState == UpgradeStatus.CONNECT_DEVICE || upgradeState == UpgradeStatus.UNKNOWN)
                && reconnectCount < 4 && workflowState == WorkflowState.CONNECT_DEVICE;
    }

    @Override
    protected void onReconnect() {
        // The count is raised before the attempt, and FREE lets connectByAddress pass its guard;
        // the stored stack is reused.
        reconnectCount++;
        closeGatt();
        workingStatus = BleDeviceManager.FREE;
        connectByAddress(deviceAddress, protocolStack, BleDeviceManager.UPGRADING);
    }

    @Override
    protected void onConnectTimeout() {
        // A connect timeout is handled as a lost link.
        cancelConnectTimeout();
        handleUpgradeDisconnect();
    }

    /** The link is gone (or never came): the upgrade has failed, unless it was done. */
    final void handleUpgradeDisconnect() {
        // After success the band restarts and the link drops, so this only frees the worker.
        if (UpgradeStatus.UPGRADE_SUCCESS == upgradeState) {
            workingStatus = BleDeviceManager.FREE;
            return;
        }
        // Code 24 when Bluetooth is still on, 23 when it is off.
        failWith("upgrade link lost: " + describe(), BleManager.getInstance().isBluetoothEnabled() ? 24 : 23);
    }

    @Override
    public String getOperatingCommandName() {
        // The current step in lower case, or null before any step has been set.
        return workflowState == null ? null : workflowState.name().toLowerCase();
    }
}
