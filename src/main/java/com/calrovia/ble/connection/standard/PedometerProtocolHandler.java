/*
 * Handles decoded protocol packets from the device and moves the shared DevicePairingConnection's
 * workflow through register, login, bind, unbind and queued writes. Most handlers first cancel the
 * pending resend. Many valid packets are answered with sendAuthCommand(true), and CRC failures
 * with sendAuthCommand(false). Result codes are stored in registerAckResult, bindAckResult and
 * unbindAckResult. Acks pop pendingPackets so the next queued packet is written. Some branches
 * only set workflowState, leaving that step to run when a later event calls runWorkflowStep.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.ResultCode;
import packet.DataPacket;
import java.util.Collection;
import model.CancelReason;
import constant.DataType;
import protocolstack.WorkflowState;

class PedometerProtocolHandler extends DataCallback {

    final DevicePairingConnection protocol;

    PedometerProtocolHandler(DevicePairingConnection connection) {
        protocol = connection;
    }

    @Override
    public void onPacket(String mac, DataPacket dp) {

        // A null packet is ignored entirely, with no resend cancel and no reply.
        if (dp != null) {

            protocol.packetSequence = dp.getAddress();
            String command = dp.getCommand();

            protocol.cancelResend();

            if (dp.isValid()) {

                // The command is a hex string, so "1F" becomes 31 before the DataType comparisons;
                // a non-hex command throws NumberFormatException.
                int intCommand = Integer.parseInt(command, 16);

                // A valid command that matches none of these four codes is dropped with no reply.
                if (intCommand == DataType.DEVICE_REGISTE_RESULT.getCode()) {

                    // The register result is acked before the state is checked, so it is acked in
                    // every state.
                    protocol.sendAuthCommand(true);
                    if (protocol.workflowState == WorkflowState.RECEIVE_REGISTER_RESULT) {
                        String resultData = dp.getData();
                        String resultHex = ByteUtils.sliceHex(resultData, 8);
                        // The register code is only stored here; the workflow moves on from
                        // RECEIVE_REGISTER_RESULT when onLoginRequest arrives.
                        protocol.registerAckResult = ByteUtils.toIntValue(ByteUtils.parseHex(resultHex));
                    } else if (protocol.workflowState == WorkflowState.WRITE_REGISTER) {
                        // Only the state changes; runWorkflowStep is not called, so the new step
                        // waits for a later event.
                        protocol.workflowState = protocol.nextWorkflowState();
                    } else {
                        String msg = "Error! failed to receive registe data err! reason currentWorkingflow err," + protocol.workflowState;
                        protocol.dispatchLog(protocol.createDebugLog(protocol.deviceInfo.getMacAddress(), msg, LogLevel.Warning_Message, null, true));
                    }
                } else if (intCommand == DataType.DEVICE_A6_BIND_RESULT.getCode()) {

                    String resultData = dp.getData();

                    String resultHex = ByteUtils.sliceHex(resultData, 8);
                    protocol.bindAckResult = ByteUtils.toIntValue(ByteUtils.parseHex(resultHex));

                    // The two checks run in order. If the state after WRITE_BIND_NOTICE is
                    // RECEIVE_BIND_RESULT, one bind result packet both advances the state and runs
                    // the following step. No ack is sent for a bind result.
                    if (protocol.workflowState == WorkflowState.WRITE_BIND_NOTICE) {
                        protocol.workflowState = protocol.nextWorkflowState();
                    }

                    if (protocol.workflowState == WorkflowState.RECEIVE_BIND_RESULT) {
                        protocol.runWorkflowStep(protocol.nextWorkflowState());
                    }

                } else if (intCommand == DataType.DEVICE_A6_SETTING_CALLBACK.getCode()) {
                    // The state is forced to RECEIVE_BIND_RESULT whatever it was, so the next bind
                    // result runs the following step.
                    protocol.workflowState = WorkflowState.RECEIVE_BIND_RESULT;

                    protocol.sendAuthCommand(true);

                } else if (intCommand == DataType.DEVICE_A6_UNBIND_RESULT.getCode()) {

                    String resultData = dp.getData();
                    String resultHex = ByteUtils.sliceHex(resultData, 8);
                    protocol.unbindAckResult = ByteUtils.toIntValue(ByteUtils.parseHex(resultHex));

                    // As with register, the state only moves on from WRITE_UNBIND_NOTICE without
                    // running the step, and the unbind result is acked in every state.
                    if (protocol.workflowState == WorkflowState.WRITE_UNBIND_NOTICE) {
                        protocol.workflowState = protocol.nextWorkflowState();
                    }

                    protocol.sendAuthCommand(true);
                }
            } else {
                // A CRC failure gets a negative reply and no state change.
                Logger2.log(this, "Error! failed to receive data packet...reason crc error.", 1);
                protocol.sendAuthCommand(false);
            }
        }
    }

    @Override
    public void onPacketsComplete(String mac, Collection receiptDatas) {
        // Packets handed over here are only logged, never processed.
        if (receiptDatas != null) {
            Logger2.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + receiptDatas.toString(), 3);
        }
    }

    @Override
    public void onLoginRequest(String mac, DataPacket packet) {
        if (packet == null) {
            String errorLog = "Error ,failed to parse login request package=" + packet;
            Logger2.log(this, errorLog, 3);
            // ResultCode is named in full because, in this file, ResultCode alone means the
            // imported parser enum.
            protocol.abortFlow(CancelReason.CANCEL, com.calrovia.ble.connection.standard.ResultCode.FAIL);
            return;

        }
        protocol.dataHandler = packet;
        protocol.packetSequence = protocol.dataHandler.getAddress();
        protocol.cancelResend();
        if (packet.isValid()) {
            String msg = "receive login request package=" + protocol.dataHandler.toString();
            Logger2.log(this, msg, 3);
            // Skips the first 4 hex characters and takes the next 12, so data "0102AABBCCDDEEFF"
            // gives "AABBCCDDEEFF". Data shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            protocol.authCode = packet.getData().substring(4, 16);
            // The auth key is authCode combined with the device address through xorHexAddresses,
            // and it is kept on deviceInfo.
            String authCodeKey = protocol.xorHexAddresses(protocol.authCode, protocol.deviceAddress);
            protocol.deviceInfo.setAuthKey(authCodeKey);
            protocol.authRequired = true;
            // The request is acked only in RECEIVE_AUTH. In RECEIVE_REGISTER_RESULT it runs the
            // next step instead, and in other states the key is kept without a reply.
            if (protocol.workflowState == WorkflowState.RECEIVE_AUTH) {
                protocol.sendAuthCommand(true);
            } else if (protocol.workflowState == WorkflowState.RECEIVE_REGISTER_RESULT) {
                protocol.runWorkflowStep(protocol.nextWorkflowState());
            }
        } else {
            Logger2.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
            protocol.sendAuthCommand(false);
        }
    }

    @Override
    public void onAckData(String mac, DataPacket packet) {
        protocol.cancelResend();

        // In the three RECEIVE_ states an ack is only logged, and the queue is left alone.
        switch (protocol.workflowState) {
            case RECEIVE_REGISTER_RESULT:
                Logger2.log(this, "Error,receive flow , can not receive ack...", 1);

                break;
            case RECEIVE_BIND_RESULT:
                Logger2.log(this, "Error,receive flow , can not receive ack...", 1);
                break;
            case RECEIVE_UNBIND_RESULT:
                Logger2.log(this, "Error,receive flow , can not receive ack...", 1);
                break;
            default:
                String resultData = packet.getData();
                String resultHex = ByteUtils.sliceHex(resultData, 8);

                byte[] data = ByteUtils.parseHex(resultHex);
                int ack = ByteUtils.toIntValue(data);

                // ResultCode here is the imported parser enum, not this package's enum.
                if (ResultCode.SUCCESS.getValue() == ack) {
                    // The acknowledged head is removed and the next queued packet, if any, is
                    // written.
                    protocol.pendingPackets.poll();
                    protocol.processQueuedPacket(protocol.pendingPackets.peek());
                    // In WRITE_USER_INFO the workflow stays put, so the queue drains one packet
                    // per SUCCESS ack.
                    if (protocol.workflowState == WorkflowState.WRITE_USER_INFO) {
                    } else {
                        protocol.runWorkflowStep(protocol.nextWorkflowState());
                    }

                } else if (ResultCode.FAIL.getValue() == ack) {

                    // On FAIL the head stays queued and is written again at once.
                    protocol.processQueuedPacket(protocol.pendingPackets.peek());

                    Logger2.log(this, "Error,failed to ack packet...resend command", 1);
                } else {
                    // Any other ack value is only logged.
                    Logger2.log(this, "Error,ack packet state ..." + ack, 1);
                }

                break;
        }
    }

    @Override
    public void onSettingResponse(String mac, DataPacket packet) {
        protocol.cancelResend();

        // packet is dereferenced without a null check.
        if (packet.isValid()) {
            String msg = "receive setting confirm package=" + packet.toString();
            Logger2.log(this, msg, 3);

            // A valid setting response is handled like DEVICE_A6_SETTING_CALLBACK in onPacket: the
            // state is forced to RECEIVE_BIND_RESULT and the packet is acked.
            protocol.workflowState = WorkflowState.RECEIVE_BIND_RESULT;
            protocol.sendAuthCommand(true);
        } else {
            Logger2.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
            protocol.sendAuthCommand(false);
        }
    }

}
