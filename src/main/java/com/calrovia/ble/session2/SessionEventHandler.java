/*
 * Translates BLE stack callbacks into DeviceSession actions: connection state changes, write
 * completions, characteristic enable and read results, discovered services and incoming data. Most
 * branches check the current workflowState and call runNextFlow with nextWorkflowState. Callbacks
 * arriving in another state are logged or ignored instead of advancing the workflow. Write
 * completions are also matched against the chunks of the head queued DataPackage to schedule a
 * resend.
 */
package com.calrovia.ble.session2;

import android.os.Message;

import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import ble.packet.CharacteristicData;
import protocolstack.WorkflowState;

import java.util.UUID;
import event.InfoEvent;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.call.BleDescriptions;

class SessionEventHandler extends BleCallback {

    final DeviceSession owner;

    SessionEventHandler(final DeviceSession owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String address) {
        owner.startConnectTimeout();
    }

    @Override
    public void onResponse(String address, ConnectionState byCode) {
        owner.onConnectionStateChanged(byCode);
        // After reporting a disconnect, the session immediately calls restartConnection.
        if (ConnectionState.DISCONNECTED == byCode) {
            owner.restartConnection();
        }
    }

    @Override
    public void onWrite(UUID service, UUID characteristic, byte[] data) {
        owner.gattConnector.onReceive(characteristic, data);
    }

    @Override
    public void onPacket(UUID service, UUID characteristic, byte[] data, CharacteristicData type) {
        StringBuilder logText = new StringBuilder();
        logText.append("write complete workflow:").append(owner.workflowState).append(",serice uuid:")
                .append(BleDescriptions.formatUuid(service)).append(",characteristic uuid:")
                .append(BleDescriptions.formatUuid(characteristic));
        owner.dispatchLog(owner.createDebugLog(owner.deviceAddress, logText.toString(), LogLevel.Warning_Message, null, true));
        // A write finishing in RECEIVE_AUTH or RECEIVE_INIT advances only if PacketHandler has
        // already handled the matching request, shown by authReceived being set or initInfo being
        // parsed. Because && binds tighter than ||, each state is paired with its own flag.
        if (owner.workflowState == WorkflowState.RECEIVE_AUTH && owner.authReceived || (owner.workflowState == WorkflowState.RECEIVE_INIT && owner.initInfo != null)) {
            owner.workflowState = owner.nextWorkflowState();
            owner.runNextFlow(owner.workflowState);
        } else if (owner.workflowState == WorkflowState.RECEIVE_AUTH
                || owner.workflowState == WorkflowState.RECEIVE_INIT) {
            owner.dispatchLog(owner.createDebugLog(owner.deviceAddress, "write complete slower than ACK", LogLevel.Warning_Message, null, true));
        }
        owner.cancelOperatingTimer();
        // Writes to the direct-write characteristic are not tracked against the command queue.
        if (characteristic.equals(BleConstants.DIRECT_WRITE_CHARACTERISTIC)) {
            return;
        }
        DataPackage aPackage = (DataPackage) owner.commandQueue.peek();
        if (aPackage != null) {
            // When the last expected chunk of the head package has been written, resendRunnable is
            // posted to run after 3000 ms and send the head command again.
            boolean receiveChunk = aPackage.receiveChunk(data);
            if (receiveChunk) {
                owner.dispatchLog(
                        owner.createDebugLog(owner.deviceAddress, "write command completed, 3s resend", LogLevel.Warning_Message, null, true));
                owner.handler.postDelayed(owner.resendRunnable, 3000);
            }
        }
    }

    @Override
    public void onConnect(CharacteristicEvent handleType, boolean indiate, UUID service, UUID characteristic) {
        WorkflowState next;
        if (CharacteristicEvent.ENABLE_DONE == handleType) {
            owner.dispatchLog(owner.createDebugLog(owner.deviceInfo.getMacAddress(), "enable character complete", LogLevel.Warning_Message, null, true));
            owner.notifyEnabled = true;
            // Enabling notifications sets notifyEnabled in any state, but advances the workflow
            // only in SET_INDICATE_FOR_CHARACTERISTICS.
            if (owner.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                next = owner.nextWorkflowState();
            } else {
                String msg = "currentWorkingflow err, Workingflow=" + owner.workflowState;
                owner.dispatchLog(owner.createDebugLog(owner.deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, true));
                return;
            }
        } else if (CharacteristicEvent.READ_DONE == handleType && WorkflowState.READ_DEVICE_INFO == owner.workflowState) {
            String msg = "Read device info complete, deviceInfo=" + owner.deviceInfo;
            owner.dispatchLog(owner.createDebugLog(owner.deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, true));
            next = owner.nextWorkflowState();
        } else {
            // Any other event, including a read outside READ_DEVICE_INFO, only calls
            // cancelOperatingTimer.
            owner.cancelOperatingTimer();
            return;
        }
        owner.runNextFlow(next);
    }

    @Override
    public void onError(InfoEvent event) {
        // Chooses the protocol type from the services carried by the event, then moves to the next
        // workflow step.
        owner.protocolType = BleManager.getInstance().parseProtocol(event.getServices());
        owner.runNextFlow(owner.nextWorkflowState());
    }

    @Override
    public void onReceive(UUID service, UUID characteristic, byte[] data) {
        // Protocol-service data goes to gattConnector. The feature characteristic is parsed and
        // stored before the workflow advances. Voltage bytes are logged, reported and posted to
        // the handler with arg1 3. Data from any other characteristic is ignored.
        if (BleConstants.PROTOCOL_SERVICE_UUID.equals(service)) {
            owner.gattConnector.onReceive(characteristic, data);
            owner.cancelOperatingTimer();
        } else if (BleConstants.FEATURE_CHARACTERISTIC_UUID.equals(characteristic)) {
            owner.featureInfo = DeviceUtil.parseFeature(data);
            StringBuilder logText = new StringBuilder("R<<feature<< ").append(ByteUtils.formatBytes(data));
            logText.append(",feature=").append(owner.featureInfo);
            owner.dispatchLog(
                    owner.createDebugLog(owner.deviceAddress, logText.toString(), LogLevel.Read_Character, BleDescriptions.formatUuid(characteristic), true));
            owner.runNextFlow(owner.nextWorkflowState());
        } else if (BleConstants.VOLTAGE_CHARACTERISTIC_UUID.equals(characteristic)) {
            String logText = "R<<voltage<< " + ByteUtils.formatBytes(data);
            Logger2.log(this, logText, 2);
            EventReporter.getInstance().report(owner.deviceAddress, LogLevel.Read_Response, true, logText, null);
            owner.cancelOperatingTimer();
            Message message = owner.handler.obtainMessage();
            message.arg1 = 3;
            message.obj = data;
            owner.handler.sendMessage(message);
        }
    }
}
