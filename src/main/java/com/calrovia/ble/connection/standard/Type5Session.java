package com.calrovia.ble.connection.standard;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.calrovia.ble.RequestCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.PacketAssembler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import ble.packet.CharacteristicData;
import constant.ConnectionState;
import constant.DataType;
import model.CancelReason;
import packet.DataPacket;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;

/**
 * The pairing worker of an A5 band (BleTaskFactory.createDataTask). It runs the A5 pairing stack: it reads the
 * band's device information and id, turns its notifications on, answers its login request (auth response), asks it
 * for a random number (the band shows it) and hands the number the user typed (inputRandomNumber) back to the band,
 * answers the band's pairing confirmation with the user's height and weight (inputPairConfirm), writes the user's
 * settings the app gave, and reports the result to its listener (onDeviceRssi: 0 paired). The band's frames are A5
 * frames (PacketAssembler); PedometerBleCallback and PedometerProtocolHandler2 turn its events into steps.
 */
public class Type5Session extends AbstractDeviceWorker {

    /**
     * Posted on every connect and removed when the result is reported, on disconnect, or after the
     * disconnect frame is written.
     */
    static final long PAIRING_TIMEOUT_MS = 70_000;

    /** 0: every message from the band restarts the pairing timeout. */
    int timeoutMode;
    final Runnable timeoutRunnable = new CancelConnectRunnable(this);
    PacketAssembler packetParser;
    DataPacket currentPacket;
    String packetHeader;
    String deviceId;
    String randomNumber;
    boolean randomNumberReceived;
    boolean pairConfirmReceived;
    boolean loginRequestReceived;
    /** The link stayed up to the end of the pairing. */
    boolean connected;
    private boolean resultSent;
    private final BleCallback gattCallback = new PedometerBleCallback(this);
    private final RequestCallback stateAdapter = new DeviceStateAdapter(this);

    public Type5Session(String address, LsDeviceInfo deviceInfo, Context context) {
        super(address);
        super.initWorker(address, deviceInfo, context);
    }

    @Override
    public void connectByAddress(String address, Queue stack, BleDeviceManager status) {
        // Only a free worker with a stack starts; a call during a pairing is only logged.
        if (BleDeviceManager.FREE != workingStatus || stack == null) {
            dispatchLog(createDebugLog(address, "failed to pair device,status error=" + workingStatus, LogLevel.Warning_Message, null, false));
            return;
        }
        // A new assembler and cleared flags on every connect, so a reconnect starts a blank
        // pairing and can report its own result.
        packetParser = new PacketAssembler(address, new PedometerProtocolHandler2(this));
        randomNumber = null;
        randomNumberReceived = false;
        pairConfirmReceived = false;
        loginRequestReceived = false;
        connected = false;
        resultSent = false;
        // Posted before the connect, so it also covers a link that never comes up.
        handler.postDelayed(timeoutRunnable, PAIRING_TIMEOUT_MS);
        startConnect(address, stack, gattCallback, status);
    }

    @Override
    public void disconnect() {
        stopRequested = true;
        handler.removeCallbacks(timeoutRunnable);
        closeGatt();
        // With REQUEST the failure code 4 still reaches the listener, but notifyCancel is not
        // called.
        cancelWork(CancelReason.REQUEST, 4);
    }

    /** The link dropped before the band answered the login: the pairing starts again, twice at most. */
    @Override
    protected void onReconnect() {
        prepareReconnect();
        // Pre-increment: the first and second drops reconnect, and the third cancels with -1.
        if (++reconnectCount > 2) {
            cancelWork(CancelReason.CANCEL, -1);
            return;
        }
        connectByAddress(deviceAddress, ProtocolStacks.getPairingStack(deviceInfo), BleDeviceManager.PAIRING);
    }

    public BleEventListener getPairingCallback() {
        return getEventListener();
    }

    /** The number the user read on the band, answered to its random number request. */
    public boolean inputRandomNumber(String number) {
        // Outside this step nothing is written and false is returned.
        if (workflowState != WorkflowState.WRITE_RANDOM_NUMBER_CHECK_RESULT || number == null) {
            return false;
        }
        // A wrong number is still written, with the match flag false.
        writeFrame(CommandEncoder.buildPairingCommand(number, number.equals(randomNumber)));
        return true;
    }

    /** The user confirms the pairing the band asked about; height (m) and weight (kg/100) go with it. */
    public boolean inputPairConfirm(boolean confirm, float height, float weight) {
        if (workflowState != WorkflowState.WRITE_PAIR_CONFIRM_RESULT) {
            return false;
        }
        writeFrame(CommandEncoder.buildPairingConfirmCommand(confirm, height, weight));
        return true;
    }

    final void handleWorkflowState(WorkflowState step) {
        if (step == null) {
            return;
        }
        switch (step) {
            case READ_DEVICE_ID:
                List<String> names = new ArrayList<>(BleConstants.DEVICE_INFO_UUIDS);
                names.add(shortUuid(BleConstants.DEVICE_ID_CHARACTERISTIC_UUID));
                // If the reads cannot start, the step is skipped rather than failing the pairing.
                if (!readCharacteristics(names)) {
                    handleWorkflowState(nextWorkflowState());
                }
                break;
            case SET_INDICATE_FOR_CHARACTERISTICS:
                notifyEnabled = false;
                if (!enableCharacteristics(null, null)) {
                    // Without notifications the band's answers cannot arrive, so the pairing fails
                    // with -1.
                    cancelWork(CancelReason.CANCEL, -1);
                }
                break;
            case WRITE_AUTH_RESPONSE:
                writeFrame(CommandEncoder.buildHeaderPacket("01", deviceAddress));
                break;
            case RECEIVE_RANDOM_NUMBER:
                writeFrame(getCommandData());
                break;
            case WRITE_RANDOM_NUMBER_CHECK_RESULT:
            // These wait for the user: inputRandomNumber or inputPairConfirm writes the frame, and
            // onDataWritten moves on.
            case WRITE_PAIR_CONFIRM_RESULT:
                break;
            case RECEIVE_CONFIRM_PAIR:
                if (pairConfirmReceived) {
                    // The step is advanced but not run here; its frame comes from
                    // inputPairConfirm.
                    nextWorkflowState();
                    getPairingCallback().onSessionStart(deviceInfo.getMacAddress());
                }
                break;
            case PROCESSING_PAIRED_RESULTS:
                PedometerUserInfo userInfo = com.calrovia.ble.session.BleSessionManager.getInstance().getPedometerUserInfo(deviceAddress);
                if (userInfo != null) {
                    writeFrame(CommandEncoder.buildUserInfoCommand(userInfo));
                } else {
                    stateAdapter.onComplete(deviceAddress);
                }
                break;
            case WRITE_DISCONNECT:
                writeFrame(getCommandData());
                break;
            // Any other step ends the pairing as failed with -1.
            default:
                cancelWork(CancelReason.CANCEL, -1);
                break;
        }
    }

    /** A frame to the band was written: the step that waited for it goes on. */
    final void onDataWritten() {
        if (workflowState == null) {
            return;
        }
        switch (workflowState) {
            case WRITE_AUTH_RESPONSE:
                // Only the written login answer marks the link connected.
                updateConnectionState(ConnectionState.CONNECTED_SUCCESS);
                connected = true;
                handleWorkflowState(nextWorkflowState());
                break;
            case RECEIVE_RANDOM_NUMBER:
                // The listener is asked for the number only once the band's number has arrived;
                // the step then waits for inputRandomNumber.
                if (randomNumberReceived) {
                    nextWorkflowState();
                    getPairingCallback().onSessionError(deviceInfo.getMacAddress(), constant.PairingMode.CMD_RANDOM_NUMBER);
                }
                break;
            case WRITE_RANDOM_NUMBER_CHECK_RESULT:
                handleWorkflowState(nextWorkflowState());
                break;
            case WRITE_PAIR_CONFIRM_RESULT:
                handleWorkflowState(nextWorkflowState());
                break;
            case PROCESSING_PAIRED_RESULTS:
                stateAdapter.onComplete(deviceAddress);
                break;
            case WRITE_DISCONNECT:
                handler.removeCallbacks(timeoutRunnable);
                closeGatt();
                // Freed here, so a later connectByAddress is accepted.
                workingStatus = BleDeviceManager.FREE;
                break;
            default:
                break;
        }
    }

    /** A device information characteristic the band answered. */
    final void saveCharacteristicValue(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Read as trimmed US-ASCII; a null value is stored as null.
        String text = value == null ? null : new String(value, StandardCharsets.US_ASCII).trim();
        if (BleConstants.MODEL_NUMBER_UUID.equals(characteristicUuid)) {
            deviceInfo.setModelNumber(text);
        } else if (BleConstants.SERIAL_NUMBER_UUID.equals(characteristicUuid)) {
            deviceInfo.setDeviceSn(text);
        }
    }

    final void handleReadComplete() {
        processNextCommand();
    }

    /** The pairing's result goes to the listener once: 0 paired, else the reason it failed. */
    final void notifyPairingResult(LsDeviceInfo info, int result) {
        // Freed on every call, even a repeated one that reports nothing.
        workingStatus = BleDeviceManager.FREE;
        if (resultSent) {
            return;
        }
        resultSent = true;
        handler.removeCallbacks(timeoutRunnable);
        dispatchLog(createInfoLog(deviceAddress, "call back paired results >> " + result, LogLevel.Pair_Results, null, result == 0));
        if (getPairingCallback() != null) {
            getPairingCallback().onDeviceRssi(info, result);
        }
    }

    /** The pairing ends before its result: it is reported as failed (code) and the worker stops. */
    final void cancelWork(CancelReason reason, int code) {
        // The result is reported before resetWorker runs.
        notifyPairingResult(deviceInfo, code);
        resetWorker();
        if (CancelReason.REQUEST != reason) {
            notifyCancel(reason);
        }
    }

    private void writeFrame(byte[] command) {
        // A step with no frame counts as written at once, so the workflow still moves on.
        if (command == null) {
            onDataWritten();
            return;
        }
        // A fixed default header is used until packetHeader is set.
        byte[] frame = packetParser.encodeData(packetHeader == null ? "8000" : packetHeader, command, null);
        writeCharacteristic(frame, BleConstants.A5_SERVICE_UUID, BleConstants.A5_CHAR_UUID,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, DataType.PACKET_RESPONSE_COMMAND, CharacteristicData.RESPONSE_A5_DATA_CONFIRM);
    }

    @Override
    public String getDeviceAddress() {
        return deviceAddress;
    }
}
