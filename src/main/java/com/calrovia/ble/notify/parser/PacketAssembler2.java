/*
 * Reassembles multi-packet messages from notifications and splits outgoing payloads into packets.
 * Each packet starts with a byte holding the count in its high nibble and the index in its low
 * nibble, followed by a payload length byte. onReceive starts a new set at index 0 and classifies
 * it by its leading command code, then stores packets by index. When the set is complete, it joins
 * their hex payloads into the first packet and passes a checksummed copy to the listener hook for
 * its type.
 */
package com.calrovia.ble.notify.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.calrovia.ble.call.ByteUtils;
import packet.DataPacket;
import constant.DataType;

public class PacketAssembler2 extends BaseParser {

    private String deviceId;
    private DataCallback listener;

    /**
     * Packets of the current message, keyed by boxed index; null until the first index-0 packet,
     * so packets arriving before one are dropped.
     */
    private Map receivedPackets;
    /**
     * Type of the current message, fixed by its first packet and used to pick the listener hook.
     */
    private PackageType2 packageType;

    private DataPacket currentPacket;

    public PacketAssembler2(String deviceId, DataCallback listener) {
        this.deviceId = deviceId;
        this.listener = listener;
    }

    /**
     * Looks packets up by Integer keys 0 to size-1, so it relies on indices being contiguous from
     * 0; spaces are removed from the joined hex.
     */
    private String joinPayload(Map receivedPackets) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < receivedPackets.size(); i++) {
            DataPacket packet = (DataPacket) receivedPackets.get(i);
            sb.append(packet.getData());
        }
        return sb.toString().replace(" ", "");
    }

    private DataPacket parsePacket(byte[] bytes) {
        if (bytes.length > 2) {
            byte packetInfo = bytes[0];
            // Example: header bytes 0x21 0x10 describe the second packet (index 1) of two, with 16
            // payload bytes starting at offset 2.
            int packetCount = (packetInfo >> 4) & 0x0f;
            int packetIndex = packetInfo & 0x0f;
            int payloadLength = bytes[1] & 0xff;
            String extra = "";
            String payload = "";
            // If the declared length exceeds the bytes received, data and extra stay empty
            // strings, but the packet is still returned.
            if (payloadLength + 2 <= bytes.length) {
                // The first packet of a multi-packet message also records its first two payload
                // bytes as extra, which isUserInfoPacket reads as a command code.
                if (packetIndex == 0 && packetCount != 0 && bytes.length >= 4) {
                    byte[] packetExtras = new byte[2];
                    System.arraycopy(bytes, 2, packetExtras, 0, packetExtras.length);
                    extra = ByteUtils.bytesToHex(packetExtras);
                }
                byte[] packetPayload = new byte[payloadLength];
                System.arraycopy(bytes, 2, packetPayload, 0, packetPayload.length);
                payload = ByteUtils.bytesToHex(packetPayload);
            }
            DataPacket packet = new DataPacket();
            packet.setCount(packetCount);
            packet.setIndex(packetIndex);
            packet.setLength(payloadLength);
            packet.setData(payload);
            packet.setExtra(extra);
            return packet;
        }
        return null;
    }

    private void dispatchPacket(DataPacket packet) {
        if (listener != null) {
            DataPacket packet2 = new DataPacket();
            packet2.setData(packet.getData());
            packet2.setChecksum(packet.getChecksum());
            packet2.setLength(packet.getLength());
            packet2.setIndex(packet.getIndex());
            packet2.setExtra(packet.getExtra());
            packet2.setCommandCode(packet.getCommandCode());
            packet2.setExpectedLength(packet.getExpectedLength());
            packet2.setCount(packet.getCount());
            packet2.setRawBytes(packet.getRawBytes());
            boolean valid = true;
            // Multi-packet messages end with an 8-hex-char checksum over the data before it, which
            // is split off and compared with a recomputed one. A message too short to hold a
            // checksum is marked invalid, and single packets are accepted without a check.
            if (packet2.getCount() > 1 && (packet2.getData() == null || packet2.getData().length() < 8)) {
                valid = false;
            } else if (packet2.getCount() > 1) {
                String data = packet2.getData();
                String checksum = data.substring(data.length() - 8);
                data = data.substring(0, data.length() - 8);
                packet2.setChecksum(checksum);
                packet2.setData(data);
                String newChecksum = ByteUtils.calcChecksum(packet2.getData());
                valid = ByteUtils.checksumMatches(checksum, newChecksum);
            }
            packet2.setValid(valid);

            // Measure data, and any type not listed here, goes to onPacket.
            if (packageType == PackageType2.LOGIN_REQUEST_PACKAGE) {
                listener.onLoginRequest(deviceId, packet2);
            } else if (packageType == PackageType2.INIT_REQUEST_PACKAGE) {
                listener.onInitRequest(deviceId, packet2);
            } else if (packageType == PackageType2.ACK_DATA_PACKAGE) {
                listener.onAckData(deviceId, packet2);
            } else if (packageType == PackageType2.SETTING_RESPONSE_DATA_PACKAGE) {
                listener.onSettingResponse(deviceId, packet2);
            } else if (packageType == PackageType2.USER_INFO_DATA_PACKAGE) {
                listener.onUserInfo(deviceId, packet2);
            }else {
                listener.onPacket(deviceId, packet2);
            }
        }
    }

    private boolean isType(DataPacket packet, short type) {
        // Matches when the data begins with the command code written as hex.
        String commandCode = ByteUtils.bytesToHex(ByteUtils.shortToBytes(type));
        return packet.getData().startsWith(commandCode);
    }

    // is first packet
    private boolean isFirstPacket(DataPacket packet) {
        return packet.getIndex() == 0;
    }

    // is ack data
    private boolean isAckPacket(DataPacket packet) {
        // Count 0 with index 0 marks an ack, the shape buildAckPacket produces.
        return packet.getCount() == 0 && packet.getIndex() == 0;
    }

    // is packet is login request
    private boolean isLoginRequest(DataPacket packet) {
        return isType(packet, (short) DataType.DEVICE_A6_RECEIVER_AUTH.getValue());
    }

    // is packet is init request
    private boolean isInitRequest(DataPacket packet) {
        return isType(packet, (short) DataType.DEVICE_A6_RECEIVER_INIT.getValue());
    }

    // is setting callback response
    private boolean isSettingCallback(DataPacket packet) {
        return isType(packet, (short) DataType.DEVICE_A6_SETTING_CALLBACK.getValue());
    }

    private boolean isUserInfoPacket(DataPacket packet) {
        if (packet.getExtra() == null || packet.getExtra().length() == 0) {
            return false;
        }
        // Extra is parsed as hex, so the accepted command codes are 0x2001 to 0x2FFE.
        int commandCode = Integer.parseInt(packet.getExtra(), 16);
        return commandCode > 8192 && commandCode < 12287;
    }

    // is packet complete
    private boolean isComplete(DataPacket packet) {
        // Complete when the number of distinct indices stored equals the announced count, or at
        // once for an ack; a repeated index overwrites and does not count twice.
        return packet != null && (packet.getCount() == receivedPackets.keySet().size() || isAckPacket(packet));
    }

    @Override
    public void onNotify(UUID uuid, byte[] value, String address) {
    }

    public void onReceive(UUID serviceUUID, byte[] bytes) {
        if (bytes != null) {
            DataPacket packet = parsePacket(bytes);
            if (packet == null) {
                return;
            }
            if (isFirstPacket(packet)) {
                // An index-0 packet arriving while packets are still pending hands the unfinished
                // set to onPacketsComplete before starting over.
                if (receivedPackets != null && receivedPackets.size() > 0) {
                    listener.onPacketsComplete(deviceId, receivedPackets.values());
                }
                currentPacket = packet;
                receivedPackets = new HashMap();
                PackageType2 type = PackageType2.MEASURE_DATA_PACKAGE;
                // The first matching test wins, in the order login, init, ack, setting response,
                // user info; anything else is measure data.
                if (isLoginRequest(packet)) {
                    type = PackageType2.LOGIN_REQUEST_PACKAGE;
                } else if (isInitRequest(currentPacket)) {
                    type = PackageType2.INIT_REQUEST_PACKAGE;
                } else if (isAckPacket(packet)) {
                    type = PackageType2.ACK_DATA_PACKAGE;
                } else if (isSettingCallback(packet)) {
                    type = PackageType2.SETTING_RESPONSE_DATA_PACKAGE;
                } else if (isUserInfoPacket(packet)) {
                    type = PackageType2.USER_INFO_DATA_PACKAGE;
                }
                packageType = type;
            }

            if (receivedPackets == null) {
                return;
            }
            int packetIndex = packet.getIndex();
            // A repeated index replaces the earlier packet.
            receivedPackets.put(packetIndex, packet);

            if (isComplete(packet)) {
                String data = joinPayload(receivedPackets);
                // The joined payload replaces the first packet's data, so count and extra from the
                // first packet describe the whole message.
                currentPacket.setData(data);
                dispatchPacket(currentPacket);
                // The map is cleared rather than nulled, so stray later packets still collect
                // until the next index-0 packet.
                receivedPackets.clear();
            }
        }
    }

    // build ack data
    public byte[] buildAckPacket(boolean success) {
        // An ack is a one-packet message with count 0 and index 0, which isAckPacket recognises on
        // the receiving side.
        int resultCode = ResultCode.SUCCESS.getValue();
        if (!success) resultCode = ResultCode.FAIL.getValue();
        // header byte 0, payload length 1, then the result code
        return new byte[]{0, 1, (byte) resultCode};
    }

    /**
     * Splits a payload into packets of at most 18 bytes (36 hex chars), each preceded by a
     * two-byte count and index header. A checksum is appended only when the hex exceeds one
     * packet, matching dispatchPacket, which checks one only when count is above 1. Example with a
     * 20-byte payload and an 8-char checksum: 48 hex chars give 2 packets, 20 12 plus 18 bytes,
     * then 21 06 plus 6 bytes.
     */
    public byte[] encodePayload(byte[] payload) {
        byte maxPayloadLength = 36;
        StringBuffer hex = new StringBuffer(ByteUtils.bytesToHex(payload));
        String checksum = ByteUtils.calcChecksum(hex.toString());
        if (hex.length() > maxPayloadLength) {
            hex.append(checksum);
        }

        // Ceiling division of the hex length by 36, taken after the checksum is added but before
        // any header is inserted.
        int packetCount = hex.length() / maxPayloadLength + (hex.length() % maxPayloadLength > 0 ? 1 : 0);
        for (int i = 0; i < packetCount; i++) {
            int hexLen = hex.length();
            int index = i & 0xff;
            int count = packetCount & 0xff;
            // every inserted header adds 4 hex chars, so each packet starts 40 chars after the previous one
            int size = Math.min(hexLen - i * (maxPayloadLength + 4), maxPayloadLength);
            // The length byte counts bytes, half the number of hex chars.
            int length = size / 2;
            byte[] packet = new byte[]{(byte) (index | (count << 4)), (byte) length};
            String packetHex = ByteUtils.bytesToHex(packet);
            // Headers go into the same buffer, so hexLen grows by 4 each round.
            hex.insert(i * (maxPayloadLength + 4), packetHex);
        }
        return ByteUtils.hexToBytes(hex.toString().toCharArray());
    }

}
