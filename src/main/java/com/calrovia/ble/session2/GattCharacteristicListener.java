/*
 * Routes GATT callbacks for a PedometerSyncSession into that session, reading and changing the
 * session's fields directly. Service discovery in onError picks the protocol, creates the
 * session's protocol handler and characteristic queue, and then either runs the next workflow step
 * or first reads two characteristics. Later notifications, reads and write completions are routed
 * by service UUID to the protocol handler, to the event or push listener, or to the command queue
 * through processNextCommand. Write completions on the pedometer service and the other auth
 * service advance the workflow only at the matching auth-response step. During an upgrade,
 * notifications, reads and most write completions are logged and dropped.
 */
package com.calrovia.ble.session2;

import android.os.Message;

import com.calrovia.ble.history.BleSessionManager;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.message.MessageCentre;
import com.calrovia.ble.message.format.MessageFormatter;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.command.BleTaskFactory;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.callback2.BleCallback;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import model.CancelReason;
import constants.CharacteristicEvent;
import constant.DataType;
import constant.ConnectionState;
import constant.GattServiceType;
import model.ProtocolType;
import constants.HeartRateSyncState;
import com.calrovia.ble.model.Availability;
import period.TimePeriod;
import constant.UpgradeStatus;
import ble.packet.CharacteristicData;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import event.InfoEvent;
import requests.BleRequest;

/**
 * GATT Characteristic event listener
 */
class GattCharacteristicListener extends BleCallback {
    final PedometerSyncSession connection;

    GattCharacteristicListener(PedometerSyncSession connection) {
        this.connection = connection;
    }

    @Override
    public void onMessage(String workerId) {
        // Only restarts the session's connect timeout.
        connection.startConnectTimeout();
    }

    /**
     * Each state change is forwarded first. On disconnect, a session whose sync period is
     * PERIOD_MAX has its reconnect count reset before retryConnect.
     */
    @Override
    public void onResponse(String workerId, ConnectionState connectionState) {
        connection.onConnectionState(connectionState);
        if (ConnectionState.DISCONNECTED == connectionState) {
            if (connection.getSyncPeriod() == TimePeriod.PERIOD_MAX) {
                connection.resetReconnectCount();
            }
            connection.retryConnect();
        }
    }

    @Override
    public void onWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // During an upgrade, notifications are logged as errors and dropped, so none of the
        // service branches below see them.
        if (UpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String iMsg = "undefine characteristic change event,status error >> "
                    + String.valueOf(connection.upgradeStatus);
            connection.dispatchLog(connection.createErrorLog(connection.deviceAddress, iMsg, LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (serviceUuid.equals(BleConstants.PEDOMETER_SERVICE_UUID)) {
            // Pedometer notifications go to the protocol handler that onError created, with the
            // fixed tag AA01; the branch for WECHAT_SERVICE_UUID passes null instead.
            connection.bleConnection.onNotify(characteristicUuid, data, "AA01");
        } else if (serviceUuid.equals(BleConstants.HEART_RATE_SERVICE_UUID)) {
            // Heart rate data reaches the listener, as a hex string, only while realtime heart
            // rate sync is START.
            if (HeartRateSyncState.START != connection.realtimeHeartRateState) {
                connection.dispatchLog(connection.createDebugLog(connection.deviceAddress,
                        "failed to callback realtime heart rate data...", LogLevel.Program_Exception, null, true));
                return;
            }
            connection.getEventListener().onCharacteristic(connection.deviceInfo,
                    ByteUtils.toHexString(data), serviceUuid, characteristicUuid);
        } else if (serviceUuid.equals(BleConstants.WECHAT_SERVICE_UUID)) {
            connection.bleConnection.onNotify(characteristicUuid, data, null);
        } else if (serviceUuid.equals(BleConstants.CALL_SERVICE_UUID)) {
            // the third byte tells the kind of call service request
            int command = data[2] & 0xff;
            if (command == 160) {
                connection.dispatchLog(connection.createDebugLog(connection.deviceAddress, "request hang up now....",
                        LogLevel.Warning_Message, null, true));
                // The reply is built by CommandEncoder.handlePhoneCommand from the request and the
                // session context.
                byte[] response = CommandEncoder.handlePhoneCommand(data, connection.context);
                connection.sendCommand(response, true, DataType.PACKET_RESPONSE_COMMAND,
                        CharacteristicData.RESPONSE_CALL_MESSAGE);
            } else if (command == 4) {
                connection.getPushListener().onSessionData(connection.deviceAddress, MessageFormatter.parse(data));
            } else if (command == 161) {
                // MessageCentre can return several packets for one request; each is sent as its
                // own response command, in array order.
                byte[][] responses = MessageCentre.getInstance().buildPackets(data);
                for (int i = 0; i < responses.length; i++) {
                    connection.sendCommand(responses[i], true, DataType.PACKET_RESPONSE_COMMAND,
                            CharacteristicData.RESPONSE_CALL_MESSAGE);
                }
            }
        }
    }

    /**
     * Maps characteristic events onto the session. Disable and enable completions go to their
     * session handlers, and a finished read moves the command queue on. Enabling a call-service
     * characteristic sets pushEnabled; a null serviceUuid on that event is ignored.
     */
    @Override
    public void onConnect(CharacteristicEvent event, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        if (CharacteristicEvent.DISABLE_DONE == event) {
            connection.onDescriptorWritten(event, serviceUuid, characteristicUuid);
        } else if (CharacteristicEvent.ENABLE_DONE == event) {
            connection.onSyncWorkerReady(event, serviceUuid, characteristicUuid);
        } else if (CharacteristicEvent.READ_DONE == event) {
            connection.processNextCommand();
        } else if (CharacteristicEvent.ENABLE_CHARACTERISTIC == event && serviceUuid != null) {
            if (serviceUuid.equals(BleConstants.CALL_SERVICE_UUID)) {
                connection.pushEnabled = true;
                // If login auth already happened, the session is announced AVAILABLE. A session
                // limited to CALL_SERVICE is complete at this point, so it is marked
                // CONNECTED_SUCCESS and waits for data. Any other session is also announced
                // AVAILABLE.
                if (connection.wechatAuthDone) {
                    if (connection.getEventListener() != null) {
                        connection.getEventListener().onSessionRequest(connection.deviceAddress, Availability.AVAILABLE);
                    }
                } else if (connection.serviceType == GattServiceType.CALL_SERVICE) {
                    connection.onConnectionState(ConnectionState.CONNECTED_SUCCESS);
                    connection.workflowState = WorkflowState.WAITING_TO_RECEIVE_DATA;
                } else {
                    if (connection.getEventListener() != null) {
                        connection.getEventListener().onSessionRequest(connection.deviceAddress, Availability.AVAILABLE);
                    }
                }
            }
        }
    }

    /**
     * Handles the discovered services: an UNKNOWN protocol ends the session with CANCEL before
     * anything else is set up.
     */
    @Override
    public void onError(InfoEvent infoEvent) {
        connection.protocolType = BleManager.getInstance().parseProtocol(infoEvent.getServices());
        if (connection.protocolType == ProtocolType.UNKNOWN) {
            String msg = "failed to parse device protocol,service="
                    + (infoEvent.getServices() == null ? "null" : infoEvent.getServices().toString());
            connection.dispatchLog(connection.createDebugLog(connection.deviceAddress, msg, LogLevel.Warning_Message, null, true));
            connection.finishSession(CancelReason.CANCEL);
            return;
        }
        connection.deviceInfo.setProtocolType(connection.protocolType.toString());
        // The protocol handler is created only after the protocol string is stored in deviceInfo.
        connection.bleConnection = BleTaskFactory.getInstance().createProtocolHandler(connection.deviceInfo, connection.stepListener);
        //WeChat connecting logic
        ProtocolType protocol = ProtocolType.A5;
        // Only A5 uses its own sync stack; any other parsed protocol gets the WECHAT_PEDOMETER
        // stack. For A5 with either of the two combined configs, serviceType is set to ALL.
        if (protocol == connection.protocolType) {
            if (ProtocolType.WECHAT_CALL_PEDOMETER == connection.protocolTypeConfig || ProtocolType.WECHAT_PEDOMETER == connection.protocolTypeConfig) {
                connection.serviceType = GattServiceType.ALL;
                Logger2.log(this, "Warning,reset enable gatt service type  >>>>"
                        + String.valueOf(connection.serviceType), 3);
            }
            connection.protocolStack = ProtocolStacks.getSpecialSyncStack(protocol);
        } else {
            connection.protocolStack = ProtocolStacks.getSpecialSyncStack(ProtocolType.WECHAT_PEDOMETER);
        }
        Logger2.log(this, "Warning,reset the protocol process queue  >>>>", 3);
        Queue servicePriorityQueue = BleDescriptions.buildCharacteristicQueue(infoEvent.getCharacteristics(),
                connection.protocolType);
        connection.serviceInfo.setQueue(servicePriorityQueue);
        String msg = "protocol=" + String.valueOf(connection.protocolType) + "; characteristics{"
                + BleDescriptions.describeQueue(servicePriorityQueue) + "}; type=" + String.valueOf(connection.serviceType);
        connection.dispatchLog(connection.createDebugLog(connection.deviceAddress, msg, LogLevel.Data_Parse, null, true));
        // A device already known to BleSessionManager skips the reads and goes straight to the
        // next workflow step. Otherwise the two listed characteristics are read first, and their
        // completions move the queue on through onConnect and onReceive.
        if (BleSessionManager.getInstance().hasDeviceInfo(connection.deviceAddress)) {
            WorkflowState stepNext = connection.nextWorkflowState();
            connection.runProtocolStep(stepNext);
        } else {
            List<String> unreadCharacteristicUuids = new ArrayList<>();
            unreadCharacteristicUuids.add("A501");
            unreadCharacteristicUuids.add("FEC8");
            connection.readCharacteristics(unreadCharacteristicUuids, servicePriorityQueue);
        }
    }

    @Override
    public void onReceive(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Outside an upgrade, call-service values are posted to the session handler tagged arg1 3,
        // so they are handled on that handler's thread. Every read, call-service or not, then
        // advances the queue.
        if (UpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String iMsg = "undefine characteristic read event,status error >> "
                    + String.valueOf(connection.upgradeStatus);
            connection.dispatchLog(connection.createErrorLog(connection.deviceAddress, iMsg, LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (BleConstants.CALL_SERVICE_UUID.equals(serviceUuid)) {
            Message message = connection.handler.obtainMessage();
            message.arg1 = 3;
            message.obj = data;
            connection.handler.sendMessage(message);
        }
        connection.processNextCommand();
    }

    @Override
    public void onPacket(UUID serviceUuid, UUID characteristicUuid, byte[] data, CharacteristicData responseType) {
        // Push-command responses reach the push listener before the upgrade check, so they are
        // delivered even during an upgrade.
        if (CharacteristicData.RESPONSE_PUSH_COMMAND == responseType) {
            connection.getPushListener().onServiceData(connection.deviceAddress, data, serviceUuid, characteristicUuid, connection.packetSequence);
        }
        if (UpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String iMsg = "undefine characteristic write event,status error >> "
                    + String.valueOf(connection.upgradeStatus);
            connection.dispatchLog(connection.createErrorLog(connection.deviceAddress, iMsg, LogLevel.Upgrade_Message, null, true));
            return;
        }
        // On the pedometer service only the completion of the auth-response write changes state:
        // it marks the connection CONNECTED_SUCCESS and runs the next step. Any other write just
        // advances the queue.
        if (serviceUuid.equals(BleConstants.PEDOMETER_SERVICE_UUID)) {
            if (connection.workflowState != WorkflowState.WRITE_AUTH_RESPONSE) {
                connection.processNextCommand();
                return;
            }
            connection.onConnectionState(ConnectionState.CONNECTED_SUCCESS);
            WorkflowState next = connection.nextWorkflowState();
            connection.runProtocolStep(next);
        } else if (serviceUuid.equals(BleConstants.WECHAT_SERVICE_UUID)) {
            if (connection.workflowState != WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                connection.processNextCommand();
                return;
            }
            // While the next command is still an auth-response packet, the queue is advanced
            // instead of the workflow, so the step moves on only after the last auth packet.
            BleRequest packetInfo = connection.getNextCommand(false);
            if (packetInfo != null && packetInfo.getPacket() != null
                    && CharacteristicData.RESPONSE_WECHAT_AUTH == packetInfo.getPacket().getResponseType()) {
                connection.processNextCommand();
                return;
            }
            // The workflow always advances here, but a step runs only when initDone is set and the
            // new state is WRITE_INIT_RESPONSE_FOR_WECHAT; in every other case the queue is left
            // untouched.
            connection.workflowState = connection.nextWorkflowState();
            if (connection.initDone) {
                if (connection.workflowState == WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
                    connection.runProtocolStep(connection.workflowState);
                    return;
                } else {
                    return;
                }
            }
        } else if (serviceUuid.equals(BleConstants.CALL_SERVICE_UUID)) {
            connection.processNextCommand();
        }
    }

}
