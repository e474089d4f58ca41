/*
 * Turns BLE events into steps of a shared DevicePairingConnection, reading and writing its fields
 * directly. A disconnect becomes one of four outcomes: a user cancel, a pairing success, a
 * Bluetooth-off failure, or a reconnect. Which one depends on whether a stop was requested and on
 * the workflow state. Completed reads and notification enables move the workflow forward. Write
 * confirmations are fed into the head of pendingPackets, and ResendTask is armed once that packet
 * reports complete.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.manager.BluetoothController;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.session2.DataPackage;
import ble.packet.CharacteristicData;
import java.util.UUID;
import model.CancelReason;
import constants.CharacteristicEvent;
import constant.ConnectionState;
import protocolstack.WorkflowState;
import event.InfoEvent;

class BleGattCallback extends BleCallback {

    final DevicePairingConnection protocol;

    BleGattCallback(DevicePairingConnection connection) {
        protocol = connection;
    }

    @Override
    public void onMessage(String txMessage) {
        // This runs only while no reconnect has been counted. Removing before posting keeps a
        // single pending reconnectTask, so each message pushes its 180000 ms (3 minute) deadline
        // back.
        if (protocol.handler != null && protocol.reconnectCount == 0) {
            protocol.handler.removeCallbacks(protocol.reconnectTask);

            protocol.handler.postDelayed(protocol.reconnectTask, 180000L);
        }
    }

    @Override
    public void onResponse(String address, ConnectionState connectionState) {
        // Every state is forwarded before any handling, not only disconnects.
        protocol.onConnectionStateChanged(connectionState);
        if (ConnectionState.DISCONNECTED == connectionState) {
            // A requested stop ends as a user cancel and the GATT is closed, whatever the workflow
            // state.
            if (protocol.isStopRequested()) {
                protocol.abortFlow(CancelReason.REQUEST, ResultCode.FAILED_USER_CANCEL);
                protocol.closeGatt();
            } else {
                // With no gatt, the disconnect is ignored.
                if (protocol.gatt != null) {
                    protocol.closeGatt();

                    // Only a loss during pairing is reported and resolved; in other working states
                    // the GATT is just closed.
                    if (BleDeviceManager.PAIRING == protocol.workingStatus) {

                        EventReporter.getInstance().report(protocol.deviceAddress, LogLevel.Abnormal_Disconnect, true, protocol.describe(), null);

                        // A disconnect in the WRITE_DISCONNECT step is reported as SUCCESS. In any
                        // other step, Bluetooth being off gives FAILED_BLUETOOTH_CLOSE, and
                        // otherwise a reconnect is tried.
                        switch (protocol.workflowState) {
                            case WRITE_DISCONNECT:
                                protocol.notifyPairResult(protocol.deviceInfo, ResultCode.SUCCESS);
                                break;
                            default:
                                if (!BluetoothController.getInstance().isBluetoothEnabled()) {
                                    protocol.notifyPairResult(protocol.deviceInfo, ResultCode.FAILED_BLUETOOTH_CLOSE);
                                    // This break leaves the switch, so no reconnect is tried while
                                    // Bluetooth is off.
                                    break;
                                }
                                protocol.retryReconnect();
                                break;

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Incoming characteristic bytes go to gattConnection for parsing; the service UUID is not
        // passed on.
        protocol.gattConnection.onReceive(characteristicUuid, data);
    }

    @Override
    public void onPacket(UUID serviceUUID, UUID characterUUID, byte[] data, CharacteristicData characteristicData) {
        String msg = "onCharacteristicWrite workflow:" + protocol.workflowState + ",serice uuid:" + BleDescriptions.formatUuid(serviceUUID)
                + ",characteristic uuid:" + BleDescriptions.formatUuid(characterUUID);
        protocol.dispatchLog(protocol.createDebugLog(protocol.deviceAddress, msg, LogLevel.Warning_Message, null, true));

        // The workflow resumes after every write, including check-characteristic writes.
        protocol.resumeWorkflow();
        // Writes to the check characteristic are not counted as chunks of a queued packet.
        if (!characterUUID.equals(BleConstants.CHECK_CHARACTERISTIC_UUID)) {
            // peek leaves the packet queued. PedometerProtocolHandler removes it only on a SUCCESS
            // ack, so a resend writes the same packet again.
            DataPackage nextPackage = protocol.pendingPackets.peek();
            if (nextPackage != null) {
                boolean completed = nextPackage.receiveChunk(data);
                if (completed) {
                    protocol.dispatchLog(protocol.createDebugLog(protocol.deviceAddress, "write command completed, 3s resend", LogLevel.Warning_Message, null, true));
                    // After 3000 ms, ResendTask writes the head of pendingPackets again;
                    // PedometerProtocolHandler calls cancelResend on each reply it handles.
                    protocol.handler.postDelayed(protocol.resendTask, 3000);
                }
            }
        }
    }

    @Override
    public void onConnect(CharacteristicEvent characteristicEvent, boolean isFinish, UUID serviceUuid, UUID characteristicUuid) {

        // READ_DONE advances only in READ_DEVICE_INFO. In any other state it falls to the last
        // branch and runs the next queued command.
        if (CharacteristicEvent.READ_DONE == characteristicEvent && protocol.workflowState == WorkflowState.READ_DEVICE_INFO) {
            String message = "Read device info complete, deviceInfo=" + protocol.deviceInfo;
            protocol.dispatchLog(protocol.createDebugLog(protocol.deviceInfo.getMacAddress(), message, LogLevel.Warning_Message, null, true));
            protocol.runWorkflowStep(protocol.nextWorkflowState());
        } else if (CharacteristicEvent.ENABLE_DONE == characteristicEvent) {
            protocol.dispatchLog(protocol.createDebugLog(protocol.deviceInfo.getMacAddress(), "enable character complete", LogLevel.Warning_Message, null, true));

            // The flag is set before advancing, so the next step sees notifications as enabled.
            protocol.notifyEnabled = true;
            protocol.runWorkflowStep(protocol.nextWorkflowState());

        } else {
            protocol.processNextCommand();
        }

    }

    @Override
    public void onError(InfoEvent infoEvent) {
        // An error event is handled as a successful connection followed by the next workflow step.
        protocol.onConnectionStateChanged(ConnectionState.CONNECTED_SUCCESS);
        protocol.runWorkflowStep(protocol.nextWorkflowState());
    }

    @Override
    public void onReceive(UUID service, UUID characteristc, byte[] data) {

        // The service is checked first, so the feature characteristic is matched only outside
        // SERVICE_UUID; reads that match neither are dropped.
        if (BleConstants.SERVICE_UUID.equals(service)) {
            protocol.saveDeviceInfoValue(service, characteristc, data);
            protocol.processNextCommand();
        } else if (BleConstants.FEATURE_CHARACTERISTIC_UUID.equals(characteristc)) {
            // The workflow advances before the read is logged.
            protocol.featureInfo = DeviceUtil.parseFeature(data);
            protocol.runWorkflowStep(protocol.nextWorkflowState());

            String message = "R<<feature<< " + ByteUtils.toHexString(data) + ",feature=" + protocol.featureInfo;
            // The formatted characteristic UUID is passed as the name argument of the log.
            String deviceName = BleDescriptions.formatUuid(characteristc);
            protocol.dispatchLog(protocol.createDebugLog(protocol.deviceAddress, message, LogLevel.Read_Character, deviceName, true));
        }
    }
}
