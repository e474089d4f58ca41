/*
 * Runs a BLE pairing or unbinding workflow for one device. connectByAddress starts a connection
 * and builds the packet assembler. runWorkflowStep then performs each WorkflowState in turn:
 * reading device and feature info, enabling indications, registering, answering auth, and sending
 * bind or unbind notices and user info. Some states stop and ask the listener for app input, and
 * the flow continues when onDeviceIdInput, onUserConfirm or onUnbindStateInput re-run the step.
 * resumeWorkflow advances after writes, using ACK results and flags that other handlers store in
 * the shared fields. notifyPairResult reports at most one outcome per object, guarded by
 * pairResult.
 */
package com.calrovia.ble.connection.standard;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Message;

import com.calrovia.ble.bean.DeviceFeature;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.log.LogInfo;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler2;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.session2.DataPackage;
import com.calrovia.ble.manager.BluetoothController;
import com.calrovia.ble.call.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import device.message.WeightCommand;
import ble.packet.CharacteristicData;
import packet.DataPacket;
import protocolstack.CommandStep;
import protocolstack.WorkflowState;
import constant.BindType;
import model.CancelReason;
import constant.DataType;
import constants.ConfigKey;
import constant.ConnectionState;
import constant.DeviceIdType;
import types.PairResultCode;
import constant.PairingMode;
import types.UnbindResultCode;
import constant.UnbindType;
import requests.BleRequest;
import constant.UpgradeStatus;

@SuppressLint({"DefaultLocale", "InlinedApi"})
public class DevicePairingConnection extends AbstractDeviceWorker {
    // *******************************************************************
    // property
    // *******************************************************************
    private String deviceId = null;
    // Id type supplied with deviceId; REQUEST_DEVICE_ID asks the app only while both of these are
    // null.
    private DeviceIdType deviceIdValue = null;
    // Copy of the queue given to connectByAddress, kept so onReconnect can connect again with the
    // same contents.
    private Queue pendingQueue;
    // Posted on the handler elsewhere; cancelResend removes it.
    Runnable resendTask;
    // Created anew on each connectByAddress; builds ACK packets and encodes every command payload,
    // so steps that write must not run before a connect.
    PacketAssembler2 gattConnection;
    // Handed to each new PacketAssembler2 as its callback.
    private DataCallback gattCallback;
    // Register ACK from the device: 1 success, 2 failure, null while none has arrived; cleared in
    // SET_INDICATE_FOR_CHARACTERISTICS.
    Integer registerAckResult;
    // Cached feature info; when non-null READ_FEATURE_INFO skips the read, and WRITE_AUTH_RESPONSE
    // dereferences it without a null check.
    DeviceFeature featureInfo;
    // Set once READ_FEATURE_INFO runs, after which READ_DEVICE_INFO uses the cached deviceInfo
    // instead of reading again.
    private boolean featureRead;
    // Checked in RECEIVE_AUTH: both here and in resumeWorkflow, nothing advances until this is
    // true.
    boolean authRequired;
    /** The device asked for the auth answer to be acknowledged. */
    boolean authAckRequired;
    // True when the protocol stack contains a WRITE_BIND_NOTICE step; it picks bind versus unbind
    // auth mode and pair versus unbind result codes.
    private boolean bindNoticeRequired;
    // Starts empty and is passed as is to buildAuthCommand.
    String authCode;
    // Bind ACK with the same 1, 2 or null meaning as registerAckResult.
    Integer bindAckResult;
    Integer unbindAckResult;
    // User number from onUserConfirm; REQUEST_BIND_STATE asks the app only while this and
    // userBindState are both null.
    private Integer userBindResult;
    private BindType userBindState;
    // Stays DEFAULT until the first report; notifyPairResult ignores every later result.
    private ResultCode pairResult;
    // Gate for RECEIVE_REGISTER_RESULT; reset to false when indications are enabled.
    private boolean registerPending;
    private BleCallback connectCallback;
    /**
     * packets waiting to be written
     */
    Queue<DataPackage> pendingPackets;
    // Removed together with reconnectRunnable in cancelPendingTasks.
    Runnable reconnectTask;
    // Raised in onReconnect and cleared in endFlow; retryReconnect gives up once it reaches 2.
    int reconnectCount;
    DataPacket dataHandler;

    public DevicePairingConnection(String address, LsDeviceInfo deviceInfo, Context context) {
        super(address);
        this.authCode = "";
        this.pairResult = ResultCode.DEFAULT;
        this.registerPending = false;
        // Callbacks and tasks are built before initWorker so the worker starts with them in place.
        this.gattCallback = new PedometerProtocolHandler(this);
        this.connectCallback = new BleGattCallback(this);
        this.pendingPackets = new LinkedList();
        this.reconnectTask = new TimeoutTask(this);
        this.resendTask = new ResendTask(this);

        super.initWorker(address, deviceInfo, context);
        this.reconnectCount = 0;
        this.protocolStack = null;
        this.protocolStack = null;
    }

    // *******************************************************************
    // overridden and public method
    // *******************************************************************

    @Override
    protected void handleMessage(Message message) {
    }

    @Override
    protected void onReadTimeout(BleRequest request) {
        this.dispatchLog(this.createErrorLog(this.deviceAddress, "failed to read character,times out....", LogLevel.Read_Character, null, false));
        // With Bluetooth off the timeout is only logged; the flow is ended with CANCEL only while
        // the adapter is still enabled.
        if (!BluetoothController.getInstance().isBluetoothEnabled()) {
            this.dispatchLog(this.createErrorLog(this.deviceAddress, "unhandle read character request,bluetooth status error..", LogLevel.Warning_Message, null, false));
        }
        else {
            endFlow(CancelReason.CANCEL);
        }
    }

    @Override
    protected void onWriteTimeout(BleRequest request) {

    }

    @Override
    protected void onEnableTimeout(BleRequest request) {

    }

    @Override
    protected void onReconnect() {
        // Bluetooth off aborts with FAILED_BLUETOOTH_CLOSE instead of trying again.
        if (!BluetoothController.getInstance().isBluetoothEnabled()) {
            this.dispatchLog(this.createErrorLog(this.deviceAddress, "failed to reconnect device,bluetooth status error..", LogLevel.Reconnect_Message, null, false));
            this.abortFlow(CancelReason.CANCEL, ResultCode.FAILED_BLUETOOTH_CLOSE);
        }
        else {
            // connectByAddress refuses unless workingStatus is FREE, so the status must be reset
            // before reconnecting.
            this.workingStatus = BleDeviceManager.FREE;
            ++this.reconnectCount;
            String message = "reconnect device with count=" + this.reconnectCount;
            this.dispatchLog(this.createErrorLog(this.deviceAddress, message, LogLevel.Reconnect_Message, null, true));
            // Reuses the queue saved by the previous connectByAddress and restarts in PAIRING
            // mode.
            this.connectByAddress(this.deviceAddress, this.pendingQueue, BleDeviceManager.PAIRING);
        }
    }

    @Override
    protected void onConnectTimeout() {
    }

    public void onDeviceIdInput(String deviceId, DeviceIdType idType) {
        // Accepted only in WRITE_REGISTER; re-running that step sends the register command built
        // from the id and type stored here.
        if (WorkflowState.WRITE_REGISTER == workflowState) {
            dispatchLog(createDebugLog(deviceAddress, "device pair,app input deviceId success", LogLevel.Warning_Message, "", true));
            this.deviceId = deviceId;
            deviceIdValue = idType;

            runWorkflowStep(workflowState);
            return;
        }
        String message = "input deviceId err, flow err..." + workflowState;
        dispatchLog(createDebugLog(deviceAddress, message, LogLevel.Warning_Message, null, false));
    }

    // Accepted only in WRITE_BIND_NOTICE; the user number is also written into the device info and
    // any weight user info, then the step re-runs to send the bind notice.
    public void onUserConfirm(int userNumber, BindType userState) {
        if (WorkflowState.WRITE_BIND_NOTICE == this.workflowState) {
            String message = "device pair,app input confirm, state=" + userState;
            this.dispatchLog(this.createDebugLog(this.deviceAddress, message, LogLevel.Warning_Message, "", true));
            this.userBindState = userState;
            userBindResult = userNumber;
            if (this.deviceInfo.getWeightUserInfo() != null) {
                this.deviceInfo.getWeightUserInfo().setProductUserNumber(userNumber);
            }
            this.deviceInfo.setDeviceUserNumber(userNumber);
            this.runWorkflowStep(this.workflowState);
        }
        else {
            String message = "input pairing state err, flow err..." + this.workflowState;
            this.dispatchLog(this.createDebugLog(this.deviceAddress, message, LogLevel.Warning_Message, null, false));
        }
    }

    public void onUnbindStateInput(boolean isBound) {
        // Re-running WRITE_UNBIND_NOTICE sends the unbind notice; input in any other state is only
        // logged.
        if (WorkflowState.WRITE_UNBIND_NOTICE == this.workflowState) {
            this.runWorkflowStep(this.workflowState);
        }
        else {
            String message = "input unbind state err, flow err..." + this.workflowState;
            this.dispatchLog(this.createDebugLog(this.deviceAddress, message, LogLevel.Warning_Message, null, false));
        }
    }

    @Override
    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    @Override
    public void setEventListener(BleEventListener listener) {
        this.eventListener = listener;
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
    public void disconnect() {
        // cancel pairing task
        this.abortFlow(CancelReason.REQUEST, ResultCode.FAILED_USER_CANCEL);
        // reset the workflow
        super.resetWorker();
        // Removes reconnect callbacks so no queued reconnect runs after the GATT is closed.
        this.cancelPendingTasks();
        // disconnect
        super.disconnect();
        super.closeGatt();
    }

    @Override
    public void connectByDevice(BluetoothDevice device, Queue queue, boolean isOTASession, BleDeviceManager status) {
    }

    @Override
    public void onPushCommand(WeightCommand command) {
    }

    @Override
    public UpgradeStatus getUpgradeStatus() {
        return null;
    }

    @Override
    public void connectByAddress(String address, Queue queue, BleDeviceManager status) {
        // Only a FREE worker may start a connection; any other status is logged and ignored.
        if (BleDeviceManager.FREE != this.workingStatus) {
            String message = "failed to send connect device request,status error=" + this.workingStatus;
            this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
            return;
        }
        // Both an invalid MAC string and a null queue reject the request before any state changes.
        if (!BluetoothAdapter.checkBluetoothAddress(address) || queue == null) {
            String message = "failed to send connect device request with address=" + address;
            this.dispatchLog(this.createDebugLog(this.deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, false));
            return;
        }
        // A new assembler per connection, so packet assembly does not carry over from an earlier
        // link.
        this.gattConnection = new PacketAssembler2(address, gattCallback);
        super.startConnect(address, queue, this.connectCallback, status);
        this.pendingQueue = new LinkedList(queue);

        // Clears authAckRequired and recomputes bindNoticeRequired for the new session.
        this.refreshPairingState();
    }

    // *******************************************************************
    // internal method
    // *******************************************************************

    final void endFlow(CancelReason reason) {
        // Resets the worker, cancels resend and reconnect tasks and zeroes the retry count, so the
        // next session starts with a full retry budget.
        super.resetWorker();
        this.cancelResend();
        this.cancelPendingTasks();
        this.reconnectCount = 0;
        // A REQUEST cancel comes from the caller, so no cancel notice is sent back to it.
        if (CancelReason.REQUEST != reason) {
            this.notifyCancel(reason);
        }
    }

    @SuppressLint("NewApi")
    final void abortFlow(CancelReason reason, ResultCode result) {
        // A result is reported only while pairing is in progress; notifyPairResult also sets the
        // worker back to FREE.
        if (BleDeviceManager.PAIRING == this.workingStatus) {
            this.dispatchLog(createLog("failed to pair device,status error >>" + this.workingStatus, LEVEL_DEBUG));
            this.notifyPairResult(this.deviceInfo, result);
        }
        this.endFlow(reason);
    }

    @SuppressLint("InlinedApi")
    private void sendPacket(byte[] content, UUID serviceUuid, UUID characteristicUuid) {
        // Written without response; processNextCommand then moves the command queue on.
        this.writeCharacteristic(content, serviceUuid, characteristicUuid, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, DataType.UNKNOWN, CharacteristicData.UNKNOWN);
        this.processNextCommand();
    }

    final void sendAuthCommand(boolean state) {
        // ACK packets go to ACK_UUID, which writeCharacteristic sends straight away, past the
        // pending packet queue.
        byte[] packet = this.gattConnection.buildAckPacket(state);
        this.sendPacket(packet, BleConstants.SERVICE_UUID, BleConstants.ACK_UUID);
    }

    // reset the pairing flags
    private void refreshPairingState() {
        // Only the ACK flag is cleared here; the other per-exchange flags are cleared when
        // indications are enabled.
        this.authAckRequired = false;
        // check if bind is required for pairing
        this.bindNoticeRequired = this.hasBindNoticePending();
    }

    // cancel the pending tasks
    private void cancelPendingTasks() {
        // The handler may still be null, so removal is skipped then.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.reconnectTask);
            this.handler.removeCallbacks(this.reconnectRunnable);
        }
    }

    // cancel the pending resend
    final void cancelResend() {
        if (this.handler != null) {
            this.dispatchLog(createDebugLog(this.deviceAddress, "cancel resend", LogLevel.Warning_Message, null, true));
            this.handler.removeCallbacks(this.resendTask);
        }
    }

    final void retryReconnect() {
        // Retries while the count is 0 or 1, each after a 1000 ms delay; the count is raised in
        // onReconnect, not here.
        if (this.reconnectCount < 2) {
            this.dispatchLog(this.createLog("reconnect device with count=" + this.reconnectCount, LEVEL_DEBUG));
            this.handler.postDelayed(this.reconnectRunnable, 1000L);
        }
        else {
            this.dispatchLog(this.createLog("failed to reconnect device with count=" + this.reconnectCount, LEVEL_DEBUG));
            // Out of retries: reports FAIL, frees the worker and tells the listener the session is
            // DISCONNECTED.
            this.abortFlow(CancelReason.CANCEL, ResultCode.FAIL);
            this.workingStatus = BleDeviceManager.FREE;
            if (this.getEventListener() != null) {
                this.getEventListener().onSessionResult(this.getWorkerId(), ConnectionState.DISCONNECTED, this);
            }
        }
    }

    // continue the workflow
    final void resumeWorkflow() {
        // While queued commands remain they are sent first; the ACK checks below run only once
        // nothing else is waiting.
        if (this.getNextCommand(false) != null) {
            this.processNextCommand();
        } else {
            WorkflowState nextState;
            LogInfo message;
            switch (this.workflowState) {
                case RECEIVE_REGISTER_RESULT: // registration
                    // A null result means the write finished before the device's ACK arrived, so
                    // this only logs and waits.
                    if (this.registerAckResult == null) {
                        message = this.createDebugLog(this.deviceAddress, "write complete slower than ACK", LogLevel.Warning_Message, null, true);
                        break;
                    } else {
                        // 1 moves to the next state, 2 aborts with REGISTER_FAIL, and any other
                        // value leaves the flow where it is.
                        switch (this.registerAckResult) {
                            case 1: // success
                                nextState = this.nextWorkflowState();
                                this.runWorkflowStep(nextState);
                                return;
                            case 2:  // failure
                                this.abortFlow(CancelReason.CANCEL, ResultCode.REGISTER_FAIL);
                                return;
                            default:
                                return;
                        }
                    }
                case RECEIVE_AUTH: // authentication
                    // The auth step must lead to WRITE_AUTH_RESPONSE; any other next state is only
                    // logged and the flow stops here.
                    if (this.authRequired) {
                        nextState = this.nextWorkflowState();
                        this.workflowState = nextState;
                        if (nextState == WorkflowState.WRITE_AUTH_RESPONSE) {
                            this.runWorkflowStep(this.workflowState);
                            return;
                        }
                        message = this.createLog("receive auth flow err,currentWorkingflow:" + this.workflowState, LEVEL_INFO);
                        break;
                    } else {
                        message = this.createDebugLog(this.deviceAddress, "write complete slower than ACK", LogLevel.Warning_Message, null, true);
                        break;
                    }
                case RECEIVE_BIND_RESULT: // bind device
                case USER_INFO_CONFIRM: // user confirm
                    // Bind and user-confirm states share one ACK; 1 reports SUCCESS, 2 reports
                    // FAIL, and the flow advances in every case.
                    if (this.bindAckResult == null) {
                        message = this.createDebugLog(this.deviceAddress, "write complete slower than ACK", LogLevel.Warning_Message, null, true);
                        break;
                    } else {
                        switch (this.bindAckResult) {
                            case 1: // success
                                this.notifyPairResult(this.deviceInfo, ResultCode.SUCCESS);
                                break;
                            case 2: // failure
                                this.notifyPairResult(this.deviceInfo, ResultCode.FAIL);
                                break;
                        }
                        nextState = this.nextWorkflowState();
                        this.runWorkflowStep(nextState);
                        return;
                    }
                case RECEIVE_UNBIND_RESULT: // un-bind device
                    // Same handling as the bind result: report 1 or 2, then continue to the next
                    // state.
                    if (this.unbindAckResult == null) {
                        message = this.createDebugLog(this.deviceAddress, "write complete slower than ACK", LogLevel.Warning_Message, null, true);
                        break;
                    } else {
                        switch (this.unbindAckResult) {
                            case 1: // success
                                this.notifyPairResult(this.deviceInfo, ResultCode.SUCCESS);
                                break;
                            case 2: // failure
                                this.notifyPairResult(this.deviceInfo, ResultCode.FAIL);
                                break;
                        }
                        nextState = this.nextWorkflowState();
                        this.runWorkflowStep(nextState);
                        return;
                    }
                default:
                    return;
            }
            // Reached only through the break paths above, all of which log without advancing.
            this.dispatchLog(message);
        }
    }

    final void runWorkflowStep(WorkflowState state) {
        WorkflowState nextWorkflow;
        String message;
        String address;
        CancelReason cancelReason;
        ResultCode resultCode;
        List arrayList;
        // States that break set a cancel reason and result and end in abortFlow below; states that
        // return either wait for a device ACK or app input, or move straight on.
        switch (state) {
            case RECEIVE_REGISTER_RESULT:
                // move on once the register flag is set
                if (this.registerPending) {
                    nextWorkflow = this.nextWorkflowState();
                    this.runWorkflowStep(nextWorkflow);
                    return;
                }
                return;
            case RECEIVE_BIND_RESULT:
            case RECEIVE_UNBIND_RESULT:
            case USER_INFO_CONFIRM:
                // These states wait for a device ACK, which resumeWorkflow acts on.
                return;
            case WRITE_DISCONNECT:
                // Reaching the disconnect step ends the flow as a success; if a result was already
                // reported, notifyPairResult keeps the first one.
                cancelReason = CancelReason.CLOSE;
                resultCode = ResultCode.SUCCESS;
                break;
            case RECEIVE_AUTH:
                // A positive ACK is sent only when auth is required and the device asked for it to
                // be acknowledged.
                if (this.authRequired && this.authAckRequired) {
                    this.sendAuthCommand(true);
                }
                return;
            case READ_DEVICE_INFO:
                // Reads the device info characteristics only while connected and before the
                // feature step has run; on a later pass the cached info is used.
                if (this.isConnected() && !this.featureRead) {
                    arrayList = BleConstants.DEVICE_INFO_UUIDS;
                    super.readCharacteristics(arrayList);
                    return;
                }
                if (this.featureRead) {
                    message = "R<<cache deviceInfo=" + this.deviceInfo;
                    address = this.deviceInfo.getMacAddress();
                    this.dispatchLog(this.createDebugLog(address, message, LogLevel.Warning_Message, null, false));
                    this.runWorkflowStep(this.nextWorkflowState());
                    return;
                }
                // Not connected and nothing cached: the step is skipped rather than failing the
                // flow.
                this.runWorkflowStep(this.nextWorkflowState());
                return;
            case READ_FEATURE_INFO:
                // Set before the read, so a later READ_DEVICE_INFO pass never reads again.
                this.featureRead = true;
                if (this.isConnected() && this.featureInfo == null) {
                    arrayList = new ArrayList();
                    arrayList.add("A641");
                    super.readCharacteristics(arrayList);
                    return;
                }
                if (this.featureInfo != null) {
                    message = "R<<cache feature=" + this.featureInfo;
                    address = this.deviceAddress;
                    this.dispatchLog(this.createDebugLog(address, message, LogLevel.Warning_Message, null, false));
                    this.runWorkflowStep(this.nextWorkflowState());
                    return;
                }
                this.runWorkflowStep(this.nextWorkflowState());
                return;
            case SET_INDICATE_FOR_CHARACTERISTICS:
                // Clears every ACK result and auth flag so that values left by an earlier attempt
                // cannot drive the new exchange.
                this.authRequired = false;
                this.authAckRequired = false;
                this.registerPending = false;
                this.registerAckResult = null;
                this.bindAckResult = null;
                this.unbindAckResult = null;
                super.enableCharacteristics(null, this.serviceInfo.getCharacteristics());
                return;
            case REQUEST_DEVICE_ID:
                // With no id from the app, the state moves on first so the answer through
                // onDeviceIdInput lands in the expected state; onSessionError carries the
                // CMD_DEVICE_ID request.
                if (this.deviceId == null && this.deviceIdValue == null) {
                    this.workflowState = this.nextWorkflowState();
                    message = "call back request deviceId,next flow " + this.workflowState;
                    this.dispatchLog(this.createInfoLog(this.deviceAddress, message, LogLevel.Warning_Message, null, false));
                    this.getEventListener().onSessionError(this.deviceInfo.getMacAddress(), PairingMode.CMD_DEVICE_ID);
                    return;
                }
                this.runWorkflowStep(this.nextWorkflowState());
                return;
            case WRITE_REGISTER: {
                byte[] registerCmd = CommandEncoder.buildDeviceRegisterCommand(this.deviceId, this.deviceIdValue);
                byte[] encoded = this.gattConnection.encodePayload(registerCmd);
                this.sendPacket(encoded, BleConstants.SERVICE_UUID, BleConstants.WRITE_UUID);
                return;
            }
            case WRITE_AUTH_RESPONSE:
                // proceed if device supports security authentication
                if (this.bindNoticeRequired) {
                    // Mode 1 auth answers a bind when the feature info allows binding; mode 2
                    // answers an unbind when it allows unbinding.
                    if (this.featureInfo.isBind()) {
                        byte[] authCmd = CommandEncoder.buildAuthCommand(true, this.authCode, 1);
                        byte[] encoded = this.gattConnection.encodePayload(authCmd);
                        this.sendPacket(encoded, BleConstants.SERVICE_UUID, BleConstants.WRITE_UUID);
                        return;
                    }
                } else if (this.featureInfo.isUnbind()) {
                    byte[] authCmd = CommandEncoder.buildAuthCommand(true, this.authCode, 2);
                    byte[] encoded = this.gattConnection.encodePayload(authCmd);
                    this.sendPacket(encoded, BleConstants.SERVICE_UUID, BleConstants.WRITE_UUID);
                    return;
                }
                // The feature info allows neither: the flow closes with FAIL.
                cancelReason = CancelReason.CLOSE;
                resultCode = ResultCode.FAIL;
                break;
            case REQUEST_BIND_STATE:
                // Without a bind choice the state moves on and onSessionStart asks the app;
                // onUserConfirm then supplies it.
                if (this.userBindState == null && this.userBindResult == null) {
                    this.workflowState = this.nextWorkflowState();
                    message = "call back request bind state,next flow " + this.workflowState;
                    this.dispatchLog(this.createInfoLog(this.deviceAddress, message, LogLevel.Warning_Message, null, false));
                    this.getEventListener().onSessionStart(this.deviceInfo.getMacAddress());
                    return;
                }
                this.runWorkflowStep(this.nextWorkflowState());
                return;
            case WRITE_BIND_NOTICE: {
                byte[] bindCmd = CommandEncoder.buildBindNoticeCommand(this.userBindState, this.userBindResult);
                byte[] encoded = this.gattConnection.encodePayload(bindCmd);
                this.sendPacket(encoded, BleConstants.SERVICE_UUID, BleConstants.WRITE_UUID);
                return;
            }
            case WRITE_USER_INFO: {
                WeightUserInfo userSettings = this.deviceInfo.getWeightUserInfo();
                // With no user info to push, the flow jumps to RECEIVE_BIND_RESULT and sends a
                // positive ACK instead of a user info write.
                if (userSettings == null) {
                    message = "no need to update user info,next";
                    this.dispatchLog(this.createInfoLog(this.deviceAddress, message, LogLevel.Warning_Message, null, false));
                    this.workflowState = WorkflowState.RECEIVE_BIND_RESULT;
                    this.sendAuthCommand(true);
                    return;
                }
                byte[] packet = CommandEncoder.buildWeightScaleCommand(ConfigKey.A6_WEIGHT_SCALE_USER_INFO, userSettings).getPushData();
                packet = this.gattConnection.encodePayload(packet);
                message = "update user info on pairing mode " + ByteUtils.toHexString(packet);
                this.dispatchLog(this.createInfoLog(this.deviceAddress, message, LogLevel.Warning_Message, null, false));
                this.sendPacket(packet, BleConstants.SERVICE_UUID, BleConstants.WRITE_UUID);
                return;
            }
            case REQUEST_UNBIND_STATE:
                // Always asks the app through onFailure, after moving on so onUnbindStateInput
                // finds WRITE_UNBIND_NOTICE if that is the next state.
                this.workflowState = this.nextWorkflowState();
                message = "call back request unbind state,next flow " + this.workflowState;
                this.dispatchLog(this.createInfoLog(this.deviceAddress, message, LogLevel.Warning_Message, null, false));
                this.getEventListener().onFailure(this.deviceInfo.getMacAddress());
                return;
            case WRITE_UNBIND_NOTICE: {
                // Always unbinds USER1, whatever the app answered.
                byte[] unbindCmd = CommandEncoder.buildUnbindNotice(UnbindType.USER1);
                byte[] encoded = this.gattConnection.encodePayload(unbindCmd);
                this.sendPacket(encoded, BleConstants.SERVICE_UUID, BleConstants.WRITE_UUID);
                return;
            }
            default:
                cancelReason = CancelReason.CANCEL;
                resultCode = ResultCode.FAIL;
                break;
        }
        this.abortFlow(cancelReason, resultCode);
    }

    // notify the pairing result
    final void notifyPairResult(LsDeviceInfo deviceInfo, ResultCode resultCode) {
        // Only the first result is sent; e.g. SUCCESS followed by a later FAIL from abortFlow
        // reports SUCCESS alone.
        if (this.getEventListener() != null && this.pairResult == ResultCode.DEFAULT) {
            this.pairResult = resultCode;
            String prefix = "call back unbind results >> ";
            if (this.bindNoticeRequired) {
                prefix = "call back paired results >> ";
                // Pair codes: REGISTER_FAIL or TIMEOUT give 9, SUCCESS 0, FAIL or
                // FAILED_USER_CANCEL 4, FAILED_BLUETOOTH_CLOSE 5, anything else stays -2.
                int pairCode = -2;
                switch (resultCode) {
                    case REGISTER_FAIL:
                    case TIMEOUT:
                        pairCode = 9;
                        break;
                    case SUCCESS:
                        pairCode = 0;
                        break;
                    case FAIL:
                    case FAILED_USER_CANCEL:
                        pairCode = 4;
                        break;
                    case FAILED_BLUETOOTH_CLOSE:
                        pairCode = 5;
                        break;
                }
                String message = prefix + PairResultCode.fromValue(pairCode);
                this.dispatchLog(this.createDebugLog(this.deviceAddress, message, LogLevel.Pair_Results, null, ResultCode.SUCCESS == resultCode));
                // Pair results go out through onDeviceRssi with the mapped code.
                this.getEventListener().onDeviceRssi(deviceInfo, pairCode);
            }
            else {
                // Unbind codes differ from pair codes: FAIL gives -1, TIMEOUT gives 8, and
                // REGISTER_FAIL falls to -2.
                int unbindCode = -2;
                switch (resultCode) {
                    case SUCCESS:
                        unbindCode = 0;
                        break;
                    case FAIL:
                        unbindCode = -1;
                        break;
                    case FAILED_USER_CANCEL:
                        unbindCode = 4;
                        break;
                    case FAILED_BLUETOOTH_CLOSE:
                        unbindCode = 5;
                        break;
                    case TIMEOUT:
                        unbindCode = 8;
                        break;
                    default:
                        unbindCode = -2;
                        break;
                }
                String  message = prefix + UnbindResultCode.fromValue(unbindCode);
                this.dispatchLog(this.createDebugLog(this.deviceAddress, message, LogLevel.Pair_Results, null, ResultCode.SUCCESS == resultCode));
                this.getEventListener().onDeviceStateChanged(deviceInfo, unbindCode);
            }
        }
        // The worker is freed even when the report is skipped, so a new connect is allowed after
        // any outcome.
        this.workingStatus = BleDeviceManager.FREE;
    }

    private boolean hasBindNoticePending() {
        // Scans the protocol stack for a WRITE_BIND_NOTICE step; finding one means this session
        // binds rather than unbinds.
        Iterator iterator = this.protocolStack.iterator();
        while (iterator.hasNext()) {
            if (((CommandStep) iterator.next()).getWorkflowState() == WorkflowState.WRITE_BIND_NOTICE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void writeCharacteristic(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, DataType dataType, CharacteristicData responseType) {
        // ACK writes go out at once; other writes go out at once only when nothing is pending, and
        // are always appended. For example, A on an empty queue is written and queued, while B
        // after it is only queued behind A.
        DataPackage pkg = new DataPackage(data, serviceUuid, characteristicUuid, writeType, dataType, responseType);
        // ack writes bypass the queue
        if (!characteristicUuid.equals(BleConstants.ACK_UUID)) {
            // write immediately only when nothing is pending
            if (this.pendingPackets.size() == 0) {
                super.writeCharacteristic(data, serviceUuid, characteristicUuid, writeType, dataType, responseType);
            }
            // queue the packet
            this.pendingPackets.add(pkg);
        } else {
            super.writeCharacteristic(data, serviceUuid, characteristicUuid, writeType, dataType, responseType);
        }
    }

    // handle queued command
    final void processQueuedPacket(DataPackage packet) {
        if (null != packet) {
            // Goes to the parent directly, so the packet is written without being queued again; a
            // null packet does nothing.
            super.writeCharacteristic(packet.getContent(), packet.getService(), packet.getCharacteristic(), packet.getWriteMode(), packet.getCmdCode(), packet.getResponseType());
            this.processNextCommand();
        }
    }

    final void onConnectionStateChanged(ConnectionState state) {
        this.updateConnectionState(state);
        // Only connected, disconnected and failed states reach the listener; other changes are
        // stored silently.
        if ((ConnectionState.CONNECTED_SUCCESS == state || ConnectionState.DISCONNECTED == state || ConnectionState.CONNECTED_FAILED == state) && this.getEventListener() != null) {
            this.getEventListener().onSessionResult(this.getWorkerId(), state, this);
        }
    }

    final String xorHexAddresses(String authCodeHex, String macAddress) {
        // XORs the auth code with the MAC read as one hex number; e.g. "000000000001" with
        // "00:00:00:00:00:03" gives 1 ^ 3 = 2, so toHexString yields "2" before formatHex with
        // width 12.
        long deviceXor = Long.parseLong(macAddress.replace(":", ""), 16);
        String result = Long.toHexString(Long.parseLong(authCodeHex, 16) ^ deviceXor);
        result = ByteUtils.formatHex(result, 12);
        return result;
    }
}
