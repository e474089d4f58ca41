/*
 * Handles decoded pairing packets and login requests for the shared Type5Session. Each packet is
 * stored as currentPacket, and its key as packetHeader. A random-number or pair-confirm packet
 * only moves the pairing forward and calls the pairing callback if the workflow is already waiting
 * for it. Otherwise a flag on the session records that it came early. A valid login request sets
 * loginRequestReceived. If notifications are already enabled in SET_INDICATE_FOR_CHARACTERISTICS,
 * it then makes the step to WRITE_AUTH_RESPONSE; otherwise PedometerBleCallback.onConnect does it
 * on ENABLE_DONE.
 */
package com.calrovia.ble.connection.standard;

import java.util.Collection;

import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.notify.parser.DataCallback;
import packet.DataPacket;
import protocolstack.WorkflowState;
import model.CancelReason;
import constant.DataType;
import constant.PairingMode;

class PedometerProtocolHandler2 extends DataCallback {
    final Type5Session pedometer;

    PedometerProtocolHandler2(Type5Session pedometer) {
        this.pedometer = pedometer;
    }

    @Override
    public void onPacket(String macAddress, DataPacket pp) {
        if (pp == null) {
            return;
        }
        pedometer.currentPacket = pp;
        Logger2.log(this, "receive data package=" + pp.toString(), 3);
        pedometer.packetHeader = pedometer.currentPacket.getKey();
        String typeStr = pp.getCommand();
        if (pp.isValid()) {
            // The command is a hex string, so "1A" parses to 26. A non-hex command throws
            // NumberFormatException.
            int type = Integer.parseInt(typeStr, 16);
            if (type == DataType.PEDOMETER_PAIRING_RANDOM.getValue()) {
                String sourceHex = pp.getSourceData();
                // The payload starts after the header plus two more hex characters. With a
                // 4-character header, the first 6 characters are skipped. The rest is converted
                // from hex to bytes and then to a string.
                String randomNumber = sourceHex.substring(pedometer.packetHeader.length() + 2);
                randomNumber = ByteUtils.bytesToString(ByteUtils.hexToBytes(randomNumber));
                pedometer.randomNumber = randomNumber;
                // Only in RECEIVE_RANDOM_NUMBER does the state advance and the callback fire,
                // through onSessionError with CMD_RANDOM_NUMBER. Earlier, only
                // randomNumberReceived is set.
                if (pedometer.workflowState == WorkflowState.RECEIVE_RANDOM_NUMBER) {
                    pedometer.workflowState = pedometer.nextWorkflowState();
                    String description = "call back paired request random number";
                    pedometer.dispatchLog(pedometer.createInfoLog(pedometer.deviceAddress, description, LogLevel.Pair_Results, null, true));
                    pedometer.getPairingCallback().onSessionError(pedometer.deviceInfo.getMacAddress(), PairingMode.CMD_RANDOM_NUMBER);
                } else {
                    pedometer.randomNumberReceived = true;
                }
            } else if (type == DataType.PEDOMETER_PAIRING_CONFIRM.getValue()) {
                // The confirm reaches onSessionStart only while in RECEIVE_CONFIRM_PAIR. Otherwise
                // pairConfirmReceived records it.
                if (pedometer.workflowState == WorkflowState.RECEIVE_CONFIRM_PAIR) {
                    pedometer.nextWorkflowState();
                    String description = "call back paired confirm";
                    pedometer.dispatchLog(pedometer.createInfoLog(pedometer.deviceAddress, description, LogLevel.Pair_Results, null, true));
                    pedometer.getPairingCallback().onSessionStart(pedometer.deviceInfo.getMacAddress());
                } else {
                    pedometer.pairConfirmReceived = true;
                }
            }
        } else {
            // A packet that fails isValid is still kept as currentPacket, with its key as
            // packetHeader.
            Logger2.log(this, "Error! failed to receive data packet...reason crc error.", 1);
        }
    }

    @Override
    public void onError(String macAddress, String errorMsg) {

    }

    @Override
    public void onPacketsComplete(String macAddress, Collection data) {
        // Leftover packets are only logged, never acted on.
        if (data != null) {
            Logger2.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + data.toString(), 3);
        }
    }

    @Override
    public void onLoginRequest(String macAddress, DataPacket pp) {
        // A null login request cancels the work with CANCEL and -1.
        if (pp == null) {
            Logger2.log(this, "Error ,failed to parse login request package=" + pp, 3);
            pedometer.cancelWork(CancelReason.CANCEL, -1);
            return;
        }
        pedometer.currentPacket = pp;
        pedometer.packetHeader = pedometer.currentPacket.getKey();
        if (pp.isValid()) {
            Logger2.log(this, "receive login request package=" + pp.toString(), 3);
            pedometer.loginRequestReceived = true;
            // The flag is set before this check, so onConnect can finish the step later if
            // ENABLE_DONE has not yet arrived.
            if (pedometer.notifyEnabled && pedometer.workflowState == WorkflowState.SET_INDICATE_FOR_CHARACTERISTICS) {
                pedometer.workflowState = pedometer.nextWorkflowState();
                if (pedometer.workflowState == WorkflowState.WRITE_AUTH_RESPONSE) {
                    pedometer.handleWorkflowState(pedometer.workflowState);
                } else {
                    // Any next state other than WRITE_AUTH_RESPONSE cancels with CANCEL and code
                    // 3.
                    pedometer.cancelWork(CancelReason.CANCEL, 3);
                }
            }
        } else {
            Logger2.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
        }

    }
}
