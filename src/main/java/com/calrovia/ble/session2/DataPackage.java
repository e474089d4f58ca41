/*
 * Holds one outgoing command for a BLE characteristic with its routing data (service,
 * characteristic, write mode, command code, expected response type) and tracks how far its writes
 * have got. The constructor cuts the payload into hex chunks. Each completed write is then passed
 * to receiveChunk, which reports true once the written chunks match the expected ones as a
 * multiset, in any order.
 */
package com.calrovia.ble.session2;

import constant.DataType;
import ble.packet.CharacteristicData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import com.calrovia.ble.call.ByteUtils;

public class DataPackage {
    /**
     * Chunk length in bytes; the hex strings built from it are twice as long.
     */
    private int chunkSize = 20;
    private List chunks = new ArrayList();
    /**
     * Hex strings of the chunks written so far. It is emptied after each completed round, so the
     * same package can be tracked again if it is sent again.
     */
    private List received = new ArrayList();
    private byte[] content;
    private UUID service;
    private UUID characteristic;
    private int writeMode;
    private DataType cmdCode;
    private CharacteristicData responseType;

    public DataPackage(byte[] data, UUID service, UUID characteristic, int writeMode, DataType cmdCode, CharacteristicData type) {
        this.content = data;
        this.service = service;
        this.characteristic = characteristic;
        this.writeMode = writeMode;
        this.cmdCode = cmdCode;
        this.responseType = type;
        int start = 0;
        String hexText = ByteUtils.toHexString(data);
        // split the hex text into chunks of at most chunkSize bytes (two hex chars per byte)
        while (start < data.length) {
            // Example: a 45-byte payload gives chunks of 20, 20 and 5 bytes, which are hex ranges
            // 0-40, 40-80 and 80-90. An empty payload yields no chunks.
            int dataSize = Math.min(chunkSize, data.length - start);
            int end = start + dataSize;
            String chunk = hexText.substring(start * 2, end * 2);
            this.chunks.add(chunk);
            start = end;
        }
    }

    // records a written chunk; true once every expected chunk has been written
    public boolean receiveChunk(byte[] data) {
        String hex = ByteUtils.toHexString(data);
        // Rejects a write whose hex is not expected at all (frequency 0 >= 0). It also rejects one
        // already seen as often as it occurs in chunks, so repeats of one chunk count only up to
        // their expected number.
        if (Collections.frequency(received, hex) >= Collections.frequency(chunks, hex)) {
            return false;
        }
        received.add(hex);
        // Completion is checked only when the count matches; a surplus or mismatched write is
        // not recorded, so the count cannot pass the expected size.
        if (received.size() == chunks.size()) {
            // Removes one matching entry per expected chunk from a copy; an empty copy means the
            // written set equals the expected set.
            List cache = new ArrayList(received);
            Iterator<String> itLeft = chunks.iterator();
            while (itLeft.hasNext()) {
                String str = itLeft.next();
                cache.stream()
                        .filter(e -> str.equals(e))
                        .findFirst().ifPresent(g -> cache.remove(g));
            }
            if (cache.size() == 0) {
                received.clear();
                return true;
            }
        }
        return false;
    }

    public byte[] getContent() {
        return content;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    public int getWriteMode() {
        return writeMode;
    }

    public DataType getCmdCode() {
        return cmdCode;
    }

    public CharacteristicData getResponseType() {
        return responseType;
    }

    @Override
    public String toString() {
        return "DataPackageA6 [content=" + content + ", service=" + service + ", characteristic=" + characteristic + ", writeMode=" + writeMode
                + ", cmdCode=" + cmdCode + ", responseType=" + responseType + "]";
    }
}
