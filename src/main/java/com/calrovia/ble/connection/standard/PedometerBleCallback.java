/*
 * Routes the BLE stack's connection, write, packet, characteristic and read callbacks into one
 * shared Type5Session, whose fields (workflowState, notifyEnabled, loginRequestReceived, deviceId,
 * deviceInfo) each method reads and changes directly. Progress through the pairing workflow always
 * goes through nextWorkflowState and handleWorkflowState on the session. The step into
 * WRITE_AUTH_RESPONSE needs both the ENABLE_DONE event here and a valid login request from
 * PedometerProtocolHandler2, each while in SET_INDICATE_FOR_CHARACTERISTICS. Whichever of the two
 * arrives second performs the step, because each side checks the other's flag.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.log.EventReporter;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.callback2.BleCallback;
import ble.packet.CharacteristicData;
import protocolstack.WorkflowState;
import constants.CharacteristicEvent;
import model.CancelReason;
import constant.ConnectionState;
import event.InfoEvent;

import java.util.UUID;
import com.calrovia.ble.manager.BluetoothController;

class PedometerBleCallback extends BleCallback {
    final Type5Session pedometer;

    PedometerBleCallback(Type5Session pedometer) {
        this.pedometer = pedometer;
    }

    @Override
    public void onMessage(String s) {
        // Only when timeoutMode is 0, each message restarts the watchdog. Removing before posting
        // keeps a single pending runnable, so it fires 70000 ms (70 s) after the last message
        // rather than after the first.
        if (pedometer.handler != null && pedometer.timeoutMode == 0) {
            pedometer.handler.removeCallbacks(pedometer.timeoutRunnable);
            pedometer.handler.postDelayed(pedometer.timeoutRunnable, 70000);
        }
    }

    @Override
    public void onResponse(String mac, ConnectionState connectionState) {
        // The session gets every state change, not just disconnects, before any branching below.
        pedometer.updateConnectionState(connectionState);
        if (ConnectionState.DISCONNECTED == connectionState) {
            // A requested stop ends with reason REQUEST and code 4 and skips all pairing handling.
            if (pedometer.isStopRequested()) {
                pedometer.cancelWork(CancelReason.REQUEST, 4);
                pedometer.closeGatt();
                return;
            }
            // With no gatt, the method returns here, so no log, reconnect or pairing result
            // follows.
            if (pedometer.gatt == null) {
                return;
            }
            pedometer.closeGatt();

            // Only a disconnect during PAIRING is reported as abnormal and mapped to a pairing
            // outcome.
            if (BleDeviceManager.PAIRING != pedometer.workingStatus) {
                return;
            }

            //写日志
            EventReporter.getInstance().report(pedometer.deviceAddress, LogLevel.Abnormal_Disconnect, true, pedometer.describe(), null);
            // A drop in the early handshake states is retried if Bluetooth is still on, otherwise
            // reported as result 5. A drop after WRITE_DISCONNECT or while processing results
            // counts as result 0. Any other state cancels with CLOSE and -1.
            switch (pedometer.workflowState) {
                case SET_NOTIFY_FOR_CHARACTERISTICS:
                case WRITE_AUTH_RESPONSE:
                case RECEIVE_RANDOM_NUMBER:
                case READ_DEVICE_ID:
                case CONNECT_DEVICE:
                    if (BluetoothController.getInstance().isBluetoothEnabled()) {
                        pedometer.onReconnect();
                    } else {
                        pedometer.notifyPairingResult(pedometer.deviceInfo, 5);
                    }
                    break;
                case WRITE_DISCONNECT:
                case PROCESSING_PAIRED_RESULTS:
                    pedometer.notifyPairingResult(pedometer.deviceInfo, 0);
                    break;
                default:
                    BluetoothController.getInstance().isBluetoothEnabled();
                    pedometer.cancelWork(CancelReason.CLOSE, -1);
                    pedometer.closeGatt();
                    break;
            }
        }
    }

    @Override
    public void onWrite(UUID uuid, UUID uuid1, byte[] bytes) {

        // Only writes on the data service reach the packet parser, tagged with the fixed key
        // "AA01".
        if (uuid.equals(BleConstants.DATA_SERVICE_UUID)) {
            pedometer.packetParser.onNotify(uuid1, bytes, "AA01");
        }
    }

    @Override
    public void onPacket(UUID serviceUUID, UUID characteristicUUID, byte[] bytes, CharacteristicData cpData) {
        // Every packet callback signals a finished write, whatever its arguments.
        pedometer.onDataWritten();
    }

    @Override
    public void onConnect(CharacteristicEvent event, boolean success, UUID serviceUUID, UUID characteristicUUID) {

        // A read completion advances the workflow only while reading the device id. Every event
        // other than ENABLE_DONE is ignored.
        if (CharacteristicEvent.READ_DONE == event && WorkflowState.READ_DEVICE_ID == pedometer.workflowState) {
            pedometer.handleWorkflowState(pedometer.nextWorkflowState());
            return;
        } else if (CharacteristicEvent.ENABLE_DONE != event) {
            return;
        } else {
            pedometer.notifyEnabled = true;
        }

        // loginRequestReceived is set by PedometerProtocolHandler2.onLoginRequest.
        if (!pedometer.loginRequestReceived || pedometer.workflowState != WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
            return;
        }

        // The advanced state is stored even when it is not WRITE_AUTH_RESPONSE, in which case
        // nothing further runs.
        pedometer.workflowState = pedometer.nextWorkflowState();
        if (pedometer.workflowState != WorkflowState.WRITE_AUTH_RESPONSE) {
            return;
        }

        pedometer.handleWorkflowState(pedometer.workflowState);
    }

    @Override
    public void onError(InfoEvent errorInfo) {
        // An error is handled like success: the session is marked connected and moves to its next
        // state.
        pedometer.updateConnectionState(ConnectionState.CONNECTED_SUCCESS);
        pedometer.handleWorkflowState(pedometer.nextWorkflowState());
    }

    @Override
    public void onReceive(UUID serviceUUID, UUID characteristicUUID, byte[] characteristicValue) {
        // Every value from the device info service is saved and completes a read, including the
        // device id handled below.
        if (BleConstants.DEVICE_INFO_SERVICE_UUID.equals(serviceUUID)) {
            pedometer.saveCharacteristicValue(serviceUUID, characteristicUUID, characteristicValue);
            pedometer.handleReadComplete();
        }

        if (BleConstants.DEVICE_INFO_SERVICE_UUID.equals(serviceUUID)) {
            if (BleConstants.DEVICE_ID_CHARACTERISTIC_UUID.equals(characteristicUUID)) {
                pedometer.deviceId = ByteUtils.toDeviceId(characteristicValue);
                // Keeps at most 12 characters: a 16-character id becomes its first 12, and a
                // 10-character id stays whole.
                pedometer.deviceId = pedometer.deviceId.substring(0, Math.min(12, pedometer.deviceId.length()));
                String description = "R<<deviceid<< " + ByteUtils.toHexString(characteristicValue) + ",deviceId=" + pedometer.deviceId;
                pedometer.dispatchLog(pedometer.createInfoLog(pedometer.deviceId, description, LogLevel.Read_Character, BleDescriptions.getUuidDescription(characteristicUUID), true));
                pedometer.deviceInfo.setDeviceId(pedometer.deviceId);
            }
        }
    }
}
