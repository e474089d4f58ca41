/*
 * Receives parsed packets from the session's protocol parser and feeds them back into the
 * PedometerSyncSession. Valid data packets go to handleReceivedPacket and are posted to the
 * session handler, login requests advance the auth workflow, and acknowledgements go to
 * handleAuthResponse. Packets that fail isValid, which the logs put down to a CRC error, get an
 * encoded "00" reply on the characteristic they came from. Each data or login packet sets the
 * session's packetSequence first, so the reply carries the sequence of the packet it answers.
 */
package com.calrovia.ble.session2;

import android.os.Message;

import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.notify.parser.DataCallback;

import java.util.Collection;

import model.CancelReason;
import constant.DataType;
import ble.packet.CharacteristicData;
import packet.DataPacket;
import protocolstack.WorkflowState;

/**
 * define the process for pedometer protocol
 * */
class PedometerPacketHandler extends DataCallback {

    final PedometerSyncSession connection;

    PedometerPacketHandler(PedometerSyncSession connection) {
        this.connection = connection;
    }

    @Override
    public void onPacket(String workerId, DataPacket packet) {
        if (packet == null)
            return;
        Logger2.log(this, "receive data package=" + packet.toString(), 3);
        // Set before validation so the rejection reply below uses the rejected packet's address.
        connection.packetSequence = packet.getAddress();
        String sourcePacketName = packet.getCommand();
        String sourceCharacteristicUuid = packet.getKey();
        if (packet.isValid()) {
            connection.handleReceivedPacket(packet);
            // Posted with arg1 1 so the session handler processes the packet on its own thread.
            Message message = connection.handler.obtainMessage();
            message.arg1 = 1;
            message.obj = packet;
            connection.handler.sendMessage(message);
        } else {
            /**
             * response receiving results
             */
            Logger2.log(this, "Error! failed to receive data packet...reason crc error.", 1);
            byte[] responseCoder = CommandEncoder.buildEncodedCommand("00", sourcePacketName);
            byte[] response = connection.bleConnection.encodeData(sourceCharacteristicUuid, responseCoder,
                    connection.packetSequence);
            connection.sendCommand(response, false, DataType.PACKET_RESPONSE_COMMAND,
                    CharacteristicData.RESPONSE_A5_DATA_CONFIRM);
        }
    }

    @Override
    public void onPacketsComplete(String workerId, Collection packets) {
        if (packets != null) {
            // Leftover packets are only logged; no reply is sent.
            Logger2.log(this, "PedometerProtocolHandler Warning....receive untreated packet"
                    + packets.toString(), 3);
        }
    }

    @Override
    public void onLoginRequest(String workerId, DataPacket packet) {
        if (packet == null) {
            Logger2.log(this, "Error ,failed to parse login request package=" + packet, 3);
            connection.finishSession(CancelReason.CANCEL);
            return;
        }

        connection.currentPacket = packet;
        connection.packetSequence = connection.currentPacket.getAddress();
        // A valid login request sets wechatAuthDone even when notifications are not yet enabled.
        // The workflow moves only when notifications are on and it is still at
        // SET_INDICATE_FOR_CHARACTERISTICS, and the step after that must be WRITE_AUTH_RESPONSE or
        // the session is cancelled.
        if (packet.isValid()) {
            Logger2.log(this, "receive login request package=" + packet.toString(), 3);
            connection.wechatAuthDone = true;
            if (connection.notifyEnabled) {
                if (connection.workflowState != WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                    return;
                }
                connection.workflowState = connection.nextWorkflowState();
                if (connection.workflowState == WorkflowState.WRITE_AUTH_RESPONSE) {
                    connection.runProtocolStep(connection.workflowState);
                } else {
                    connection.finishSession(CancelReason.CANCEL);
                }
            }
        } else {
            Logger2.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
            // Invalid login requests get a header-style "00" reply with the auth response type,
            // not the data-confirm type used for data packets.
            byte[] responseCoder = CommandEncoder.buildHeaderPacket("00", connection.packetSequence);
            String sourceCharacteristicUuid = packet.getKey();
            byte[] response = connection.bleConnection.encodeData(sourceCharacteristicUuid, responseCoder,
                    connection.packetSequence);
            connection.sendCommand(response, false, DataType.PACKET_RESPONSE_COMMAND,
                    CharacteristicData.RESPONSE_A5_AUTH);
        }
    }

    @Override
    public void onAckData(String workerId, DataPacket response) {
        if (response == null) {
            return;
        }
        connection.handleAuthResponse(response);
    }
}
