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
import constant.RealtimeState;
import com.calrovia.ble.model.Availability;
import period.TimePeriod;
import constant.UpgradeStatus;
import ble.packet.CharacteristicData;
import protocolstack.ProtocolStacks;
import protocolstack.WorkflowState;
import transfer.PacketInfo;
import transfer.ServiceDiscoveryResult;

/**
 * GATT Characteristic event listener
 */
class GattCharacteristicListener extends BleCallback {
    /**
     * Every callback reads and writes the owning session's fields directly, so it carries no state
     * of its own.
     */
    final PedometerSyncSession connection;

    GattCharacteristicListener(PedometerSyncSession connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectStart(String workerId) {
        connection.startConnectTimeout();
    }

    @Override
    public void onConnectionStateChange(String workerId, ConnectionState connectionState) {
        connection.changeConnectionState(connectionState);
        // Only a DISCONNECTED state triggers cleanup; every state change is still forwarded to the
        // session first.
        if (ConnectionState.DISCONNECTED == connectionState) {
            // A session left at PERIOD_MAX is reset before onDisconnected runs, so the next
            // session does not start at that period.
            if (connection.getSyncPeriod() == TimePeriod.PERIOD_MAX) {
                connection.resetSyncPeriod();
            }
            connection.onDisconnected();
        }
    }

    @Override
    public void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // While a firmware upgrade runs, notifications are logged as errors and dropped before any
        // service routing.
        if (UpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String iMsg = "undefine characteristic change event,status error >> "
                    + String.valueOf(connection.upgradeStatus);
            connection.printLog(connection.createErrorLog(connection.macAddress, iMsg, LogLevel.Upgrade_Message, null, true));
            return;
        }
        // Pedometer data goes to the protocol handler tagged "AA01"; WeChat data goes through the
        // same handler with no tag.
        if (serviceUuid.equals(BleConstants.PEDOMETER_SERVICE_UUID)) {
            connection.protocolHandler.onCharacteristicData(characteristicUuid, data, "AA01");
        } else if (serviceUuid.equals(BleConstants.HEART_RATE_SERVICE_UUID)) {
            // Heart rate notifications reach the device listener only while realtime measuring is
            // in the START state; otherwise they are logged and dropped.
            if (RealtimeState.START != connection.realtimeState) {
                connection.printLog(connection.createLog(connection.deviceId,
                        "failed to callback realtime heart rate data...", LogLevel.Program_Exception, null, true));
                return;
            }
            connection.getDeviceListener().onRealtimeHeartRateData(connection.deviceInfo,
                    ByteUtils.toHexString(data), serviceUuid, characteristicUuid);
        } else if (serviceUuid.equals(BleConstants.WECHAT_SERVICE_UUID)) {
            connection.protocolHandler.onCharacteristicData(characteristicUuid, data, null);
        } else if (serviceUuid.equals(BleConstants.CALL_SERVICE_UUID)) {
            // the third byte tells the kind of call service request
            int command = data[2] & 0xff;
            // Command 160 is a hang-up request, answered with a response built from the request
            // and the current response sequence.
            if (command == 160) {
                connection.printLog(connection.createLog(connection.macAddress, "request hang up now....",
                        LogLevel.Warning_Message, null, true));
                byte[] response = CommandEncoder.buildCallResponse(data, connection.responseSequence);
                connection.sendCommand(response, true, DataType.PACKET_RESPONSE_COMMAND,
                        CharacteristicData.RESPONSE_CALL_MESSAGE);
            } else if (command == 4) {
                // Command 4 is parsed into a message and handed to the push listener; nothing is
                // written back to the device.
                connection.getPushListener().onMessageReceived(connection.macAddress, MessageFormatter.parse(data));
            } else if (command == 161) {
                // Command 161 can produce several response packets, each sent in order; an empty
                // array sends nothing. Any other command value is ignored.
                byte[][] responses = MessageCentre.getInstance().parseRequest(data);
                for (int i = 0; i < responses.length; i++) {
                    connection.sendCommand(responses[i], true, DataType.PACKET_RESPONSE_COMMAND,
                            CharacteristicData.RESPONSE_CALL_MESSAGE);
                }
            }
        }
    }

    @Override
    public void onCharacteristicEvent(CharacteristicEvent event, boolean success, UUID serviceUuid, UUID characteristicUuid) {
        // Enable and disable completions go to the session, a finished read moves on to the next
        // queued command, and other events are ignored unless they are ENABLE_CHARACTERISTIC for
        // the call service.
        if (CharacteristicEvent.DISABLE_DONE == event) {
            connection.onDisableDone(event, serviceUuid, characteristicUuid);
        } else if (CharacteristicEvent.ENABLE_DONE == event) {
            connection.onEnableDone(event, serviceUuid, characteristicUuid);
        } else if (CharacteristicEvent.READ_DONE == event) {
            connection.nextCommand();
        } else if (CharacteristicEvent.ENABLE_CHARACTERISTIC == event && serviceUuid != null) {
            if (serviceUuid.equals(BleConstants.CALL_SERVICE_UUID)) {
                // This flag gates ANCS and call pushes in DeviceConnection, so it is set before
                // any listener is told.
                connection.characteristicEnabled = true;
                // Once a login has arrived, enabling the call service only reports availability;
                // the pedometer workflow drives the connection state.
                if (connection.loginReceived) {
                    if (connection.getDeviceListener() != null) {
                        connection.getDeviceListener().onServiceAvailabilityChanged(connection.macAddress, Availability.AVAILABLE);
                    }
                } else if (connection.serviceType == GattServiceType.CALL_SERVICE) {
                    connection.changeConnectionState(ConnectionState.CONNECTED_SUCCESS);
                    connection.currentStep = WorkflowState.WAITING_TO_RECEIVE_DATA;
                } else {
                    if (connection.getDeviceListener() != null) {
                        connection.getDeviceListener().onServiceAvailabilityChanged(connection.macAddress, Availability.AVAILABLE);
                    }
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(ServiceDiscoveryResult bundle) {
        // An unrecognised service set cancels the whole session, because no protocol handler or
        // stack can be built for it.
        connection.protocol = BleManager.getInstance().parseProtocol(bundle.getServices());
        if (connection.protocol == ProtocolType.UNKNOWN) {
            String msg = "failed to parse device protocol,service="
                    + (bundle.getServices() == null ? "null" : bundle.getServices().toString());
            connection.printLog(connection.createLog(connection.macAddress, msg, LogLevel.Warning_Message, null, true));
            connection.resetSession(CancelReason.CANCEL);
            return;
        }
        connection.deviceInfo.setProtocolType(connection.protocol.toString());
        // The protocol handler is created only after the protocol is known, since notifications
        // are routed through it.
        connection.protocolHandler = BleTaskFactory.getInstance().createProtocolHandler(connection.deviceInfo, connection.packetCallback);
        //WeChat connecting logic
        ProtocolType protocol = ProtocolType.A5;
        // An A5 device whose stored protocol was a WeChat variant has its service type widened to
        // ALL, so every characteristic gets enabled. Any protocol other than A5 uses the
        // WECHAT_PEDOMETER stack.
        if (protocol == connection.protocol) {
            if (ProtocolType.WECHAT_CALL_PEDOMETER == connection.initialProtocol || ProtocolType.WECHAT_PEDOMETER == connection.initialProtocol) {
                connection.serviceType = GattServiceType.ALL;
                Logger2.log(this, "Warning,reset enable gatt service type  >>>>"
                        + String.valueOf(connection.serviceType), 3);
            }
            connection.protocolStack = ProtocolStacks.create(protocol);
        } else {
            connection.protocolStack = ProtocolStacks.create(ProtocolType.WECHAT_PEDOMETER);
        }
        Logger2.log(this, "Warning,reset the protocol process queue  >>>>", 3);
        Queue servicePriorityQueue = BleDescriptions.buildCharacteristicQueue(bundle.getCharacteristics(),
                connection.protocol);
        // The characteristic queue must be stored before any step runs, because the enable and
        // read steps take from it.
        connection.characteristicStore.setQueue(servicePriorityQueue);
        String msg = "protocol=" + String.valueOf(connection.protocol) + "; characteristics{"
                + BleDescriptions.describeQueue(servicePriorityQueue) + "}; type=" + String.valueOf(connection.serviceType);
        connection.printLog(connection.createLog(connection.macAddress, msg, LogLevel.Data_Parse, null, true));
        // If device info is already cached, the workflow moves straight on; otherwise the A501 and
        // FEC8 characteristics are read first.
        if (BleSessionManager.getInstance().hasDeviceInfo(connection.macAddress)) {
            WorkflowState stepNext = connection.nextStep();
            connection.performStep(stepNext);
        } else {
            List<String> unreadCharacteristicUuids = new ArrayList<>();
            unreadCharacteristicUuids.add("A501");
            unreadCharacteristicUuids.add("FEC8");
            connection.readCharacteristics(unreadCharacteristicUuids, servicePriorityQueue);
        }
    }

    @Override
    public void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // During an upgrade the read result is logged and dropped, and the command queue is not
        // advanced.
        if (UpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String iMsg = "undefine characteristic read event,status error >> "
                    + String.valueOf(connection.upgradeStatus);
            connection.printLog(connection.createErrorLog(connection.macAddress, iMsg, LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (BleConstants.CALL_SERVICE_UUID.equals(serviceUuid)) {
            // Call service read data is posted to the session handler with arg1 3 so it is
            // processed on the handler's thread.
            Message message = connection.handler.obtainMessage();
            message.arg1 = 3;
            message.obj = data;
            connection.handler.sendMessage(message);
        }
        // Reads from every other service still advance the command queue.
        connection.nextCommand();
    }

    @Override
    public void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, CharacteristicData characteristicName) {
        // The push response callback runs before the upgrade check, so push writes are reported
        // even during an upgrade.
        if (CharacteristicData.RESPONSE_PUSH_COMMAND == characteristicName) {
            connection.getPushListener().onPushResponse(connection.macAddress, data, serviceUuid, characteristicUuid, connection.packetSequence);
        }
        if (UpgradeStatus.UPGRADING == connection.upgradeStatus) {
            String iMsg = "undefine characteristic write event,status error >> "
                    + String.valueOf(connection.upgradeStatus);
            connection.printLog(connection.createErrorLog(connection.macAddress, iMsg, LogLevel.Upgrade_Message, null, true));
            return;
        }
        if (serviceUuid.equals(BleConstants.PEDOMETER_SERVICE_UUID)) {
            // Ordinary pedometer writes just advance the queue; only the auth response write
            // completes the connection and starts the next step.
            if (connection.currentStep != WorkflowState.WRITE_AUTH_RESPONSE) {
                connection.nextCommand();
                return;
            }
            connection.changeConnectionState(ConnectionState.CONNECTED_SUCCESS);
            WorkflowState next = connection.nextStep();
            connection.performStep(next);
        } else if (serviceUuid.equals(BleConstants.WECHAT_SERVICE_UUID)) {
            if (connection.currentStep != WorkflowState.WRITE_AUTH_RESPONSE_FOR_WECHAT) {
                connection.nextCommand();
                return;
            }
            PacketInfo packetInfo = connection.peekPacketInfo(false);
            // If the pending packet still expects a WeChat auth response, the queue advances and
            // the workflow waits for that response.
            if (packetInfo != null && packetInfo.getResponseInfo() != null
                    && CharacteristicData.RESPONSE_WECHAT_AUTH == packetInfo.getResponseInfo().getCharacteristicName()) {
                connection.nextCommand();
                return;
            }
            connection.currentStep = connection.nextStep();
            // With WeChat init enabled, only the init-response step is run here; when init is
            // disabled, the step is recorded but not run.
            if (connection.wechatInitEnabled) {
                if (connection.currentStep == WorkflowState.WRITE_INIT_RESPONSE_FOR_WECHAT) {
                    connection.performStep(connection.currentStep);
                    return;
                } else {
                    return;
                }
            }
        } else if (serviceUuid.equals(BleConstants.CALL_SERVICE_UUID)) {
            // Writes to the call service always advance the command queue.
            connection.nextCommand();
        }
    }

}
