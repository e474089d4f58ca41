/*
 * Handles parsed protocol packets for a DeviceSession and drives its workflow from them. Each
 * packet kind updates shared session state (packet sequence, last packet, auth key, init info). It
 * answers with a positive or negative ack depending on packet validity, and may advance the
 * workflow or move the command queue on. Incoming ack packets decide whether the head command is
 * dropped and the next one sent, or whether the head is sent again. Data packets are posted to the
 * session's handler with arg1 code 1, and user-info packets with code 4.
 */
package com.calrovia.ble.session2;

import android.os.Message;

import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.ResultCode;
import com.calrovia.ble.log.Logger2;
import model.CancelReason;
import constant.ConnectionState;
import constant.DataType;
import packet.DataPacket;
import protocolstack.WorkflowState;

import java.util.Collection;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.call.DataParser;

class PacketHandler extends DataCallback {

    final DeviceSession owner;

    PacketHandler(final DeviceSession owner) {
        this.owner = owner;
    }

    @Override
    public void onPacket(String address, DataPacket packet) {
        if (packet != null) {
            Logger2.log(this, "receive data package=" + packet.toString(), 3);
            // Recorded for every non-null packet, valid or not.
            owner.packetSequence = packet.getAddress();
            boolean validated = packet.isValid();
            if (validated) {
                // A valid measurement packet in START_MEASURE_DATA moves the workflow on before
                // the packet is acked and handed to the handler.
                if (owner.workflowState == WorkflowState.START_MEASURE_DATA) {
                    owner.runNextFlow(owner.nextWorkflowState());
                }
                owner.writeAck(true);
                Message message = owner.handler.obtainMessage();
                message.arg1 = 1;
                message.obj = packet;
                owner.handler.sendMessage(message);
            } else {
                Logger2.log(this, "Error! failed to receive data packet...reason crc error.", 1);
                owner.writeAck(false);
            }
        }
    }

    @Override
    public void onPacketsComplete(String address, Collection packets) {
        if (packets != null) {
            Logger2.log(this, "PedometerProtocolHandler Warning....receive untreated packet" + packets.toString(), 3);
        }
    }

    @Override
    public void onLoginRequest(String address, DataPacket packet) {
        if (packet == null) {
            Logger2.log(this, "Error ,failed to parse login request package=" + packet, 3);
            owner.disconnectDevice(CancelReason.CANCEL);
        } else {
            owner.lastPacket = packet;
            owner.packetSequence = owner.lastPacket.getAddress();
            boolean validated = packet.isValid();
            if (validated) {
                Logger2.log(this, "receive login request package=" + packet.toString(), 3);
                String rawData = packet.getData();
                // Keeps hex characters 4 to 15, six bytes after the first two, as the logon key.
                // The auth key is that key combined with the device address by xorAddressHex.
                owner.logonKey = rawData.substring(4, 16);

                String hexKey = owner.xorAddressHex(owner.logonKey, owner.deviceAddress);

                owner.deviceInfo.setAuthKey(hexKey);
                owner.authReceived = true;
                // The auth request is always recorded, but the positive ack is written only in
                // RECEIVE_AUTH. Otherwise the authReceived flag alone lets the write-complete
                // callback advance the workflow later.
                if (owner.workflowState == WorkflowState.RECEIVE_AUTH) {
                    owner.writeAck(true);
                }
            } else {
                Logger2.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
                owner.writeAck(false);
            }
        }
    }

    @Override
    public void onAckData(String address, DataPacket packet) {
        // Every ack first calls cancelResend, even one that is then ignored because the workflow
        // is still in RECEIVE_INIT.
        owner.cancelResend();
        switch (owner.workflowState) {
            case RECEIVE_INIT:
                Logger2.log(this, "Error,receive flow , can not receive ack..." + owner.workflowState, 1);
                return;
            default:
                break;
        }
        Logger2.log(this, "receive ack request package=" + packet.toString(), 3);
        String rawData = packet.getData();
        // The status is read from the hex data with sliceHex at offset 8, converted to an int,
        // then compared with the SUCCESS and FAIL codes.
        String resultCode = ByteUtils.sliceHex(rawData, 8);
        int statusCode = ByteUtils.toIntValue(ByteUtils.hexToBytes(resultCode));

        String msg = null;
        if (ResultCode.SUCCESS.getValue() == statusCode) {
            switch (owner.workflowState) {
                case WRITE_AUTH_RESPONSE:
                    owner.onConnectionStateChanged(ConnectionState.CONNECTED_SUCCESS);
                    break;
                default:
                    break;
            }
            // On success the acknowledged head command is removed and the next queued one, if any,
            // is sent. The workflow advances only outside WAITING_TO_RECEIVE_DATA.
            owner.commandQueue.poll();
            owner.sendPendingCommand((DataPackage) owner.commandQueue.peek());
            if (owner.workflowState != WorkflowState.WAITING_TO_RECEIVE_DATA) {
                owner.runNextFlow(owner.nextWorkflowState());
            }
        } else if (ResultCode.FAIL.getValue() == statusCode) {
            // On failure the head stays in the queue and is sent again.
            owner.sendPendingCommand((DataPackage) owner.commandQueue.peek());
            msg = "Error,failed to ack packet...";
        } else {
            // Any other status is only logged.
            msg = "Error,ack packet state ..." + statusCode;
        }
        if (msg != null) {
            Logger2.log(this, msg, 1);
        }
    }

    @Override
    public void onSettingResponse(String address, DataPacket packet) {
        if (packet == null) {
            Logger2.log(this, "Error ,failed to parse login request package=" + packet, 3);
            owner.disconnectDevice(CancelReason.CANCEL);
        } else {
            owner.cancelResend();
            boolean validated = packet.isValid();
            if (validated) {
                Logger2.log(this, "receive setting request package=" + packet.toString(), 3);
                String rawData = packet.getData();
                // The setting code is hex characters 4 to 7 (two bytes) and the result is
                // characters 8 to 9 (one byte); for example "0102" gives setting code 258.
                int settingCode = Integer.parseInt(rawData.substring(4, 8), 16);
                owner.writeAck(true);
                DataType settingType = DataType.fromCode(settingCode);
                int result = Integer.parseInt(rawData.substring(8, 10), 16);
                // Result 0 reports code 9 and result 1 reports a message to the push listener; any
                // other result is acked but not reported.
                switch (result) {
                    case 0:
                        owner.getPushListener().onSessionCode(address, settingType, 9);
                        break;
                    case 1:
                        owner.getPushListener().onSessionMessage(address, settingType);
                        break;
                }
            } else {
                Logger2.log(this, "Error,failed to receive auth request packet...reason crc error",
                        1);
                owner.writeAck(false);
            }
        }
    }

    @Override
    public void onUserInfo(String address, DataPacket packet) {
        if (packet == null) {
            Logger2.log(this, "Error ,failed to parse login request package=" + packet, 3);
            owner.disconnectDevice(CancelReason.CANCEL);
        } else {
            boolean validated = packet.isValid();
            if (validated) {
                Logger2.log(this, "receive user info request package=" + packet.toString(), 3);
                owner.writeAck(true);
                Message message = owner.handler.obtainMessage();
                message.arg1 = 4;
                message.obj = packet;
                owner.handler.sendMessage(message);
            } else {
                Logger2.log(this, "Error,failed to receive user info or settings packet...reason crc error",
                        1);
                owner.writeAck(false);
            }
        }
    }

    @Override
    public void onInitRequest(String address, DataPacket packet) {
        if (packet == null) {
            Logger2.log(this, "Error ,failed to parse login request package=" + packet, 3);
            owner.disconnectDevice(CancelReason.CANCEL);
            return;
        }
        owner.lastPacket = packet;
        owner.packetSequence = owner.lastPacket.getAddress();
        owner.cancelResend();
        boolean validated = packet.isValid();
        if (validated) {
            Logger2.log(this, "receive init request package=" + packet.toString(), 3);
            String rawData = packet.getData();
            owner.initInfo = DataParser.parseInitInfo(ByteUtils.hexToBytes(rawData));
            // When the init request arrives in WRITE_AUTH_RESPONSE, the head command is dropped
            // and the next one sent. The workflow state is then set to the next step directly,
            // without calling runNextFlow.
            if (owner.workflowState == WorkflowState.WRITE_AUTH_RESPONSE) {
                owner.commandQueue.poll();
                owner.sendPendingCommand((DataPackage) owner.commandQueue.peek());
                owner.workflowState = owner.nextWorkflowState();
            }
            owner.writeAck(true);
        } else {
            Logger2.log(this, "Error,failed to receive auth request packet...reason crc error", 1);
            owner.writeAck(false);
        }
    }
}
