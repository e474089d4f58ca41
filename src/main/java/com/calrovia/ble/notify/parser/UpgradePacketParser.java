/*
 * Rebuilds answers of the upgrade service from framed notifications. A frame with index 1 starts
 * an answer: byte 0 is the command code, byte 2 the total data length, and data follows from byte
 * 3. Later frames add data from byte 2 until the payload reaches that length. onNotify keeps the
 * answer being built in a field and passes each whole answer to the listener, while the static
 * appendPacket does the same work on a packet the caller holds.
 */
package com.calrovia.ble.notify.parser;

import java.util.UUID;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.callback.log.level.LogLevel;
import packet.DataPacket;

public class UpgradePacketParser extends BaseParser {

    /**
     * Answer under construction, shared across onNotify calls and replaced once delivered.
     */
    private DataPacket upgradePacket;
    private DataCallback listener;

    public UpgradePacketParser() {
    }

    /** listener.onParsed(null, packet) gets each whole answer of the upgrade service. */
    public UpgradePacketParser(DataCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns the packet only once its payload reaches the expected length; it returns null while
     * incomplete, on empty input or on any exception.
     */
    public static DataPacket appendPacket(byte[] packet, DataPacket dataPacket) {
        if (packet != null && packet.length > 0) {
            try {
                DataPacket bufferDataPacket = dataPacket;
                int commandCode = ByteUtils.toUnsignedInt(packet[0]);
                int index = ByteUtils.toUnsignedInt(packet[1]);
                if (index == 1) {
                    bufferDataPacket = new DataPacket();
                    bufferDataPacket.setCommandCode(Integer.toHexString(commandCode));
                    bufferDataPacket.setIndex(index);
                    bufferDataPacket.setCount(1);
                    int dataLength = ByteUtils.toUnsignedInt(packet[2]);
                    int copyLength = dataLength;
                    // When the declared length exceeds the frame, at most 17 bytes are taken from
                    // it. Example: a 20-byte first frame declaring 30 copies 17 bytes, and a
                    // 15-byte follow-up adds 13, reaching 30.
                    if (dataLength > packet.length - 3) {
                        copyLength = Math.min(17, packet.length - 3);
                    }
                    bufferDataPacket.setExpectedLength(dataLength);
                    byte[] data = new byte[copyLength];
                    System.arraycopy(packet, 3, data, 0, data.length);
                    bufferDataPacket.setPayload(data);
                    // The first data byte is kept as hex in extra.
                    int versionCode = ByteUtils.toUnsignedInt(data[0]);
                    bufferDataPacket.setExtra(Integer.toHexString(versionCode));
                } else {
                    // Continuation frames with no started answer are ignored.
                    if (bufferDataPacket != null && bufferDataPacket.getPayload() != null) {
                        bufferDataPacket.setCount(bufferDataPacket.getCount() + 1);
                        int dataLength = packet.length - 2;
                        int totalLength = dataLength + bufferDataPacket.getPayload().length;
                        if (totalLength > bufferDataPacket.getExpectedLength()) {
                            // never grow beyond the expected total length
                            dataLength = bufferDataPacket.getExpectedLength() - bufferDataPacket.getPayload().length;
                            totalLength = bufferDataPacket.getExpectedLength();
                        }
                        byte[] dataPacket2 = new byte[totalLength];
                        System.arraycopy(bufferDataPacket.getPayload(), 0, dataPacket2, 0, bufferDataPacket.getPayload().length);
                        System.arraycopy(packet, 2, dataPacket2, bufferDataPacket.getPayload().length, dataLength);
                        bufferDataPacket.setPayload(dataPacket2);
                    }
                }
                if (isPacketComplete(bufferDataPacket)) {
                    return bufferDataPacket;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty payload never counts as complete, even when the expected length is 0.
     */
    private static boolean isPacketComplete(DataPacket upgradePacket) {
        if (upgradePacket == null) {
            return false;
        }

        return upgradePacket.getPayload() != null && upgradePacket.getPayload().length > 0 && upgradePacket.getPayload().length == upgradePacket.getExpectedLength();
    }

    @Override
    public void onNotify(UUID serviceUUID, byte[] value, String address) {
        String message = "";
        LogLevel logger = LogLevel.Warning_Message;
        // Frames shorter than 3 bytes cannot hold command code, index and a length byte, so they
        // are only logged.
        if (value == null || value.length < 3) {
            message = "failed to parse device's upgrade packet,is nil..." + BleDescriptions.describe(serviceUUID);
        } else {
            try {
                int commandCode = ByteUtils.toUnsignedInt(value[0]);
                int index = ByteUtils.toUnsignedInt(value[1]);
                // Index 1 discards any unfinished answer and starts a new one.
                if (index == 1) {
                    upgradePacket = new DataPacket();
                    upgradePacket.setCommandCode(Integer.toHexString(commandCode));
                    upgradePacket.setIndex(index);
                    upgradePacket.setCount(1);
                    int dataLength = ByteUtils.toUnsignedInt(value[2]);
                    int copyLength = dataLength;
                    if (dataLength > value.length - 3) {
                        copyLength = Math.min(17, value.length - 3);
                    }
                    upgradePacket.setExpectedLength(dataLength);
                    byte[] data = new byte[copyLength];
                    System.arraycopy(value, 3, data, 0, data.length);
                    upgradePacket.setPayload(data);

                    // A first frame declaring length 0 leaves data empty, so this read throws and
                    // the frame is logged through the catch below.
                    int versionCode = ByteUtils.toUnsignedInt(data[0]);
                    upgradePacket.setExtra(Integer.toHexString(versionCode));
                } else {
                    if (upgradePacket != null && upgradePacket.getPayload() != null) {
                        upgradePacket.setCount(upgradePacket.getCount() + 1);

                        // Each continuation frame adds everything after its two header bytes, and
                        // count tracks how many frames made up the answer.
                        int dataLength = value.length - 2;
                        int totalLength = dataLength + upgradePacket.getPayload().length;
                        if (totalLength > upgradePacket.getExpectedLength()) {
                            // never grow beyond the expected total length
                            dataLength = upgradePacket.getExpectedLength() - upgradePacket.getPayload().length;
                            totalLength = upgradePacket.getExpectedLength();
                        }
                        byte[] payload = new byte[totalLength];
                        System.arraycopy(upgradePacket.getPayload(), 0, payload, 0, upgradePacket.getPayload().length);
                        System.arraycopy(value, 2, payload, upgradePacket.getPayload().length, dataLength);
                        upgradePacket.setPayload(payload);
                    }
                }

                if (isPacketComplete(upgradePacket)) {
                    if (listener != null) {
                        // The device id is passed as null; the listener receives the DataPacket
                        // with its command code, payload and extra.
                        listener.onParsed(null, upgradePacket);
                    }
                    upgradePacket = new DataPacket();
                }
                // Handled frames return here, so the log below records only bad input or
                // exceptions.
                return;
            } catch (Exception e1) {
                e1.printStackTrace();
                message = "failed to parse device's upgrade packet.has exception...";
                logger = LogLevel.Warning_Message;
            }
        }
        dispatchLog(createDebugLog(null, message, logger, null, true));

    }
}
