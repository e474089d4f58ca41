package com.calrovia.ble.message.model;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.message.format.MessageFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The band's request for the text of a message it was told about (call service command 161):
 * [.., .., 161, message id (4 bytes, little endian)]. The answer is the message's encoded form behind
 * [161, message id], cut into PACKET_SIZE-byte packets.
 */
public class MessageParser {

    public static final int COMMAND = 161;
    public static final int PACKET_SIZE = 20;

    private final int messageId;

    public MessageParser(byte[] request) {
        // Seven bytes hold the id at bytes 3 to 6; a shorter or null request gives id -1.
        this.messageId = request != null && request.length >= 7
                ? ByteBuffer.wrap(request, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() : -1;
    }

    public int getMessageId() {
        return messageId;
    }

    public byte[][] buildPackets(AppMessage message) {
        // Encoded data already on the message is sent as is; otherwise it is encoded now.
        byte[] body = message.getEncodedData() != null ? message.getEncodedData() : MessageFormatter.encode(message);
        if (body == null) {
            // A message without a type gives no packets at all.
            return new byte[0][];
        }
        ByteBuffer answer = ByteBuffer.allocate(5 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        // The id written is the message's own, little endian like the request.
        answer.put((byte) COMMAND).putInt(message.getAppId()).put(body);
        byte[] all = answer.array();
        // Rounds up: 35 bytes (5 header, 30 body) make packets of 20 and 15; only the last may be
        // short.
        byte[][] packets = new byte[(all.length + PACKET_SIZE - 1) / PACKET_SIZE][];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = Arrays.copyOfRange(all, i * PACKET_SIZE, Math.min(all.length, (i + 1) * PACKET_SIZE));
        }
        return packets;
    }
}
