package com.fennolor.FingerOximeter;

import com.fennolor.base.PacketCounter;

import java.util.List;

/**
 * Counts the whole oximeter packets at the head of the receive buffer: AA 55, direction (0F/F0), length n, then n
 * bytes (function, payload, CRC-8 of all bytes before it, as CommandSender.appendChecksum makes it). Bytes before a
 * header, and a packet whose CRC is wrong, are dropped; counting stops at the first incomplete packet.
 */
public class OximeterPacketCounter implements PacketCounter {
    @Override
    public int countPackets(List<Byte> data) {
        // Locks the list itself, the same lock Collections.synchronizedList uses, so DataReader's
        // adds wait during counting and removal.
        synchronized (data) {
            int count = 0;
            int pos = 0;
            while (true) {
                // Bytes before a header are removed only while nothing is counted yet. After a
                // packet is counted, counting stops there so counted bytes stay in place.
                while (data.size() - pos >= 2 && !((data.get(pos) & 0xFF) == 0xAA && (data.get(pos + 1) & 0xFF) == 0x55)) {
                    if (count == 0) data.remove(pos); else return count;
                }
                if (data.size() - pos < 4) return count;
                // The length byte plus 4 header bytes: n = 5 means 9 bytes in all.
                int total = (data.get(pos + 3) & 0xFF) + 4;
                if (data.size() - pos < total) return count;
                byte crc = 0;
                for (int i = 0; i < total - 1; i++) {
                    crc = CommandSender.crcTable[(crc ^ data.get(pos + i)) & 0xFF];
                }
                if (crc != data.get(pos + total - 1)) {
                    if (count != 0) return count;
                    // A bad CRC drops only the first byte, so a real header inside the bad packet
                    // can still be found.
                    data.remove(pos);
                    continue;
                }
                count++;
                pos += total;
            }
        }
    }
}
