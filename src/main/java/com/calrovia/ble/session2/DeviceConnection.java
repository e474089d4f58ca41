/*
 * Drives one device connection that is limited to the call service. It connects by MAC address or
 * by a BluetoothDevice, receives GATT events through a GattCallbackHandler built on this object,
 * and writes call and notification pushes to the call write characteristic. Connection states are
 * passed to the event listener as session results and availability changes. onReconnect repeats
 * the original connect path until reconnectCount reaches two, then reports a result. Both connect
 * methods need workingStatus to be FREE. Pushes from onPushCommand are written only once the state
 * is CONNECTED_SUCCESS and characteristicEnabled is set. resetState and disconnect clear the
 * per-connection flags so the next connect starts fresh.
 */
package com.calrovia.ble.session2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;

import java.util.List;
import java.util.Queue;
import java.util.UUID;

import device.message.WeightCommand;
import constant.CallState;
import model.CancelReason;
import constant.DataType;
import constant.ConnectionState;
import constant.GattServiceType;
import model.ProtocolType;
import com.calrovia.ble.model.Availability;
import constant.UpgradeStatus;
import ble.packet.CharacteristicData;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import com.calrovia.ble.manager.BluetoothController;
import com.calrovia.ble.BleState;
import requests.BleRequest;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class DeviceConnection extends AbstractDeviceWorker {

    /**
     * Protocol type
     */
    ProtocolType protocol;
    /**
     * Number of attempts to connect the current device
     */
    private int reconnectCount;
    // Auto-connect flag from the last connectByDevice call, handed back unchanged when onReconnect
    // repeats that call.
    private boolean autoReconnect;
    // Picks the reconnect path in onReconnect: set by connectByDevice, cleared by connectByAddress
    // and resetState so an address connect is retried by address.
    private boolean connectByDevice;
    // Device object kept from connectByDevice so a reconnect can reuse it instead of the bare
    // address.
    private BluetoothDevice bluetoothDevice;
    // Working mode of the last connectWithDevice, reused when it reconnects.
    private BleDeviceManager deviceConnectMode;
    /**
     * Whether the characteristic enable
     */
    boolean characteristicEnabled;

    /**
     * Original protocol type
     */
    ProtocolType initialProtocol;

    /**
     * message transporter */
    private BleCallback gattListener = new GattCallbackHandler(this);

    // initWorker runs first, then the flags are set so the worker starts with no retries used, no
    // device-object reconnect and the push characteristic treated as disabled.
    public DeviceConnection(String workerId, LsDeviceInfo lsDeviceInfo, Context context) {
        super(workerId);
        this.initWorker(workerId, lsDeviceInfo, context);
        this.reconnectCount = 0;
        this.autoReconnect = false;
        this.connectByDevice = false;
        protocolStack = null;
        protocolStack = null;
        this.characteristicEnabled = false;
    }

    @Override
    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * set user listening interface
     */
    @Override
    public void setEventListener(BleEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * device connection status
     * @return {@see ConnectionState.java}
     */
    @Override
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    // Stores the new state, then reports it. Failure and disconnect first mark the session
    // unavailable, and each of success, failure and disconnect then goes to onSessionResult.
    // During a SYNCING run still at CONNECT_DEVICE or SET_INDICATE_FOR_CHARACTERISTICS, a failure
    // or disconnect returns before onSessionResult, so only the unavailability is reported. Any
    // other state is stored without a callback.
    final void handleConnectionState(ConnectionState connectionState) {
        updateConnectionState(connectionState);
        if (ConnectionState.CONNECTED_FAILED == connectionState || ConnectionState.DISCONNECTED == connectionState) {
            if (getEventListener() != null) {
                getEventListener().onSessionRequest(deviceAddress, Availability.UNAVAILABLE);
            }
            if (workingStatus == BleDeviceManager.SYNCING) {
                if (workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS || workflowState == WorkflowState.CONNECT_DEVICE)
                    return;
            }
        }
        if (ConnectionState.CONNECTED_SUCCESS == connectionState || ConnectionState.DISCONNECTED == connectionState || ConnectionState.CONNECTED_FAILED == connectionState) {
            if (getEventListener() != null) {
                getEventListener().onSessionResult(getWorkerId(), connectionState, this);
            }
        }
    }

    /**
     * Clear the status of the connection
     */
    @SuppressLint("NewApi")
    final void resetState(CancelReason reason) {
        // Clears the worker, the device-object reconnect flag and the retry count, so a later
        // connect starts with two fresh retries.
        super.resetWorker();
        connectByDevice = false;
        this.reconnectCount = 0;
        // Unavailability is reported only if the push characteristic had been enabled and a
        // listener exists; the flag is cleared in the same step so a second reset does not report
        // it again.
        if (this.characteristicEnabled && getEventListener() != null) {
            this.characteristicEnabled = false;
            getEventListener().onSessionRequest(deviceAddress, Availability.UNAVAILABLE);
        }
        // A REQUEST reset comes from disconnect or a stop request and sends no cancel notice;
        // every other reason is passed to notifyCancel.
        if (CancelReason.REQUEST != reason) {
            notifyCancel(reason);
        }
    }

    /**
     * call back synchronization result
     */
    private void notifyResult() {
        // The connect timeout and the reconnect schedule are stopped before the result goes out
        // through onWrite with false; without a listener the result is only logged.
        cancelConnectTimeout();
        cancelReconnect();
        if (eventListener == null) {
            dispatchLog(createDebugLog(
                    deviceAddress, "failed to callback message process result...",
                    LogLevel.Warning_Message, null, true));
            return;
        }
        eventListener.onWrite(this, false);
    }

    // Runs one workflow step. READ_DEVICE_INFO does no work here and recurses straight into the
    // following step, so this worker skips reading device info. Any step not handled below is
    // logged and ends the session with CANCEL, which also triggers notifyCancel.
    final void executeStep(WorkflowState stepNext) {
        if (stepNext == null) {
            dispatchLog(createDebugLog(null, "failed to execute next step,is null..",
                    LogLevel.Warning_Message, null, true));
            return;
        }
        switch (stepNext) {
            case READ_DEVICE_INFO:
                executeStep(nextWorkflowState());
                break;
            case SET_INDICATE_FOR_CHARACTERISTICS: {
                // Sequence and enable flags are cleared before enabling so a fresh enable starts
                // from a known state; the queue handed on is built from serviceInfo's queue for
                // CALL_SERVICE, while serviceType is set to ALL.
                packetSequence = null;
                characteristicEnabled = false;
                notifyEnabled = false;
                serviceType = GattServiceType.ALL;
                enableCharacteristics(null, BleDescriptions.buildQueue(serviceInfo.getQueue(),
                        GattServiceType.CALL_SERVICE));
                break;
            }
            // Only logs; nothing is written, and the connection stays open for the device to push
            // data.
            case WAITING_TO_RECEIVE_DATA:
                //Waiting for the device data push (connected)
                Logger2.log(this, "waiting to receive the measure data ...", 2);
                break;
            default: {
                String msg = "undefine next step:" + getOperatingCommandName();
                dispatchLog(createDebugLog(deviceAddress, msg, LogLevel.Warning_Message,
                        null, true));
                resetState(CancelReason.CANCEL);
                break;
            }
        }
    }

    /**
     * Send a reminder
     */
    private void sendCallMessage(String message, CallState callType) {
        // Both branches write to the call write characteristic with the default write type and the
        // call-message response type.
        UUID serviceUuid = BleConstants.CALL_SERVICE_UUID;
        UUID characteristicUuid = BleConstants.CALL_WRITE_CHARACTERISTIC_UUID;
        DataType dataType = DataType.PUSH_CALL_MESSAGE;
        CharacteristicData responseType = CharacteristicData.RESPONSE_CALL_MESSAGE;
        // A ringing call's text is split by PacketAssembler into hex frames, each turned into
        // bytes and written in list order; a null frame list returns before processNextCommand
        // runs.
        if (callType == CallState.RINGING) {
            List<String> callContents = PacketAssembler.buildFrames(message);
            if (callContents == null) {
                Logger2.log(this, "Warning,failed to send telephony call message to device..reason call message"
                        + callContents, 1);
                return;
            }
            for (String string : callContents) {
                this.writeCharacteristic(ByteUtils.hexToBytes(string.toCharArray()),
                        serviceUuid, characteristicUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, dataType,
                        responseType);
            }
        } else {
            // Every call state other than RINGING sends this fixed six-byte frame, and the message
            // text is not used.
            byte[] callMessage = new byte[]{1, 4, 1, 2, 0, 3};
            this.writeCharacteristic(callMessage, serviceUuid, characteristicUuid, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
                    dataType, responseType);
        }
        // Called once, after all frames have been handed to writeCharacteristic, to move the
        // command queue on.
        processNextCommand();
    }


    // Synchronized write of a prepared payload to the call write characteristic, followed by
    // processNextCommand; handlePushCommand uses it for ANCS pushes.
    @SuppressLint("InlinedApi")
    final synchronized void sendPushData(byte[] data, boolean crcCheck, DataType dataType, CharacteristicData responseType) {
        this.writeCharacteristic(data, BleConstants.CALL_SERVICE_UUID, BleConstants.CALL_WRITE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, dataType,
                responseType);
        processNextCommand();
    }


    /**
     * disconnect connection with device
     */
    @Override
    public void disconnect() {
        // Timers are stopped and GATT closed before resetState runs with REQUEST, so a
        // caller-requested disconnect produces no cancel notice.
        super.resetWorker();
        cancelOperatingTimer();
        super.closeGatt();
        resetState(CancelReason.REQUEST);
    }

    // Only onPushCommand calls this, and only while CONNECTED_SUCCESS. BleManager.isPushSupported
    // decides from protocol, serviceType and push type; unsupported pushes get code 8 on the push
    // listener. ANCS and call pushes are dropped with a log while characteristicEnabled is false.
    // A supported type other than these two is neither sent nor reported.
    private synchronized void handlePushCommand(WeightCommand commandObj) {
        DataType dataType = commandObj.getPushType();
        if (BleManager.isPushSupported(protocol, serviceType, dataType)) {
            if (DataType.PUSH_ANCS_MESSAGE == dataType) {
                if (!characteristicEnabled) {
                    dispatchLog(createDebugLog(
                            deviceAddress, "no permission to send ancs message to device,characteristic no enable...",
                            LogLevel.Warning_Message, null, true));
                    return;
                }
                this.sendPushData(commandObj.getPushData(), true, dataType,
                        CharacteristicData.RESPONSE_CALL_MESSAGE);
            } else if (DataType.PUSH_CALL_MESSAGE == dataType) {
                if (!characteristicEnabled) {
                    dispatchLog(createDebugLog(
                            deviceAddress, "no permission to send call message to device,characteristic no enable...",
                            LogLevel.Warning_Message, null, true));
                    return;
                }
                // The call state chooses the frame format in sendCallMessage; only RINGING sends
                // the content text.
                PhoneStateMessage callInfo = commandObj.getPhoneStateMessage();
                this.sendCallMessage(callInfo.getContent(), callInfo.getCallState());
            }
        } else {
            dispatchLog(createLog("no permission to write push command to device with protocol ="
                    + this.protocol, LEVEL_DEBUG));
            getPushListener().onSessionCode(deviceAddress, dataType, 8);
        }
    }

    @Override
    public UpgradeStatus getUpgradeStatus() {
        return null;
    }

    // A connect while the worker is not FREE is refused with a log only; no callback reports the
    // refusal.
    @Override
    public void connectByAddress(String deviceId, Queue characteristicQueue, BleDeviceManager managerEnum) {
        if (BleDeviceManager.FREE != workingStatus) {
            String msg = "failed to send connect device request,status error=" + workingStatus;
            dispatchLog(createDebugLog(
                    deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
            return;
        }
        // Rejects addresses that BluetoothAdapter.checkBluetoothAddress refuses (it expects the
        // upper-case, colon-separated hex form) and a null characteristic queue.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)
                || characteristicQueue == null) {
            String msg = "failed to send connect device request with address=" + deviceId;
            dispatchLog(createDebugLog(
                    deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
            return;
        }
        // Per-connection state is reset before startConnect, and connectByDevice is cleared so a
        // later onReconnect retries by address.
        this.serviceType = GattServiceType.CALL_SERVICE;
        packetSequence = null;
        notifyEnabled = false;
        connectByDevice = false;
        characteristicEnabled = false;
        this.initialProtocol = ProtocolType.valueOf(deviceInfo
                .getProtocolType());
        super.startConnect(deviceId, characteristicQueue, this.gattListener,
                managerEnum);
    }

    // Applies the same FREE-status and null checks as connectByAddress before connecting with the
    // device object.
    @Override
    public void connectByDevice(BluetoothDevice device, Queue characteristicQueue, boolean autoConnect, BleDeviceManager managerEnum) {
        if (BleDeviceManager.FREE != workingStatus) {
            String msg = "failed to send connect device request,status error=" + workingStatus;
            dispatchLog(createDebugLog(
                    deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
            return;
        }
        if (device == null || device.getAddress() == null
                || characteristicQueue == null) {
            String msg = "failed to send connect device request with BluetoothDevice=" + device;
            dispatchLog(createDebugLog(
                    deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, false));
            return;
        }
        this.serviceType = GattServiceType.CALL_SERVICE;
        this.autoReconnect = autoConnect;
        packetSequence = null;
        notifyEnabled = false;
        // Device, auto-connect flag and mode are stored so onReconnect can repeat this exact call.
        bluetoothDevice = device;
        deviceConnectMode = managerEnum;
        this.initialProtocol = ProtocolType.valueOf(deviceInfo
                .getProtocolType());
        connectByDevice = true;
        characteristicEnabled = false;
        super.startConnect(device.getAddress(), characteristicQueue, this.gattListener,
                managerEnum);
    }

    @Override
    public int getReconnectCount() {
        return reconnectCount;
    }

    @Override
    protected void onReadTimeout(BleRequest result) {
    }

    // With Bluetooth off the timeout is only logged and GATT is left open; otherwise GATT is
    // closed. Either way notifyResult reports false to the listener.
    @Override
    protected void onConnectTimeout() {
        if (!BluetoothController.getInstance().isBluetoothEnabled()) {
            String msg = "connection timeout[" + deviceAddress
                    + "]; bluetooth unavailiable:" + BleState.bluetoothState;
            dispatchLog(createErrorLog(deviceAddress, msg,
                    LogLevel.Reconnect_Message, null, false));
        } else {
            dispatchLog(createDebugLog(deviceAddress, "failed to create message worker,connection timeout", LogLevel.Connect_Timeout, null, true));
            closeGatt();
        }
        notifyResult();
    }

    // Every branch except a started retry ends in notifyResult, including the stop-request branch
    // after its reset. Worked example: reconnectCount 0 gives attempt 1 and 1 gives attempt 2; at
    // 2 the retry is refused and the result reported. resetState puts the count back to 0.
    @Override
    protected void onReconnect() {
        if (!BluetoothController.getInstance().isBluetoothEnabled()) {
            String msg = "failed to reconnect message worker,bluetooth unavailiable:" + BleState.bluetoothState;
            dispatchLog(createErrorLog(deviceAddress, msg,
                    LogLevel.Reconnect_Message, null, false));
        } else if (isStopRequested()) {
            resetState(CancelReason.REQUEST);
            cancelOperatingTimer();
        } // at most two reconnect attempts
        else if (reconnectCount < 2) {
            // The connect timeout is restarted for the retry, and the service queue is rebuilt
            // from the call-service stack rather than reused.
            startConnectTimeout();
            this.reconnectCount++;
            String msg = "reconnect message worker[" + deviceAddress + "]; count=" + reconnectCount;
            dispatchLog(createDebugLog(deviceAddress, msg, LogLevel.Reconnect_Message, null, true));
            final Queue servicePriorityQueue = ProtocolStacks.buildCallServiceStack();
            if (connectByDevice) {
                connectByDevice(bluetoothDevice, servicePriorityQueue, autoReconnect, deviceConnectMode);
            } else {
                // Address reconnects always run in SYNCING mode, whatever mode the first connect
                // used.
                connectByAddress(deviceAddress, servicePriorityQueue, BleDeviceManager.SYNCING);
            }
            return;
        } else {
            String msg = "no permission to reconnect message worker >>" + reconnectCount;
            dispatchLog(createDebugLog(deviceAddress, msg,
                    LogLevel.Reconnect_Message, null, true));
        }
        notifyResult();
    }

    // Null commands or null push types are dropped silently; when not connected, the push listener
    // gets code 7 and the command is not kept.
    @Override
    public void onPushCommand(WeightCommand commandObj) {
        if (commandObj == null || commandObj.getPushType() == null)
            return;
        dispatchLog(createLog("on push command notify with obj >>" + commandObj.toString(), LEVEL_ERROR));
        if (ConnectionState.CONNECTED_SUCCESS == connectionState) {
            this.handlePushCommand(commandObj);
        } else {
            getPushListener().onSessionCode(deviceAddress, commandObj.getPushType(), 7);
        }
    }

    @Override
    protected void handleMessage(Message message) {
    }

    @Override
    protected void onWriteTimeout(BleRequest result) {
    }

    @Override
    protected void onEnableTimeout(BleRequest result) {
    }

}
