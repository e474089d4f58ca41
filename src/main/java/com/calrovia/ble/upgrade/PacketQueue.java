/*
 * Holds the packets from one FirmwareFile.split call and hands them out first-in first-out.
 * consumed counts the image bytes they cover, and last marks that the block range's end was
 * reached.
 */
package com.calrovia.ble.upgrade;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PacketQueue {

    public int consumed;
    public Queue<byte[]> packets;
    private boolean last;
    final FirmwareFile file;

    public PacketQueue(FirmwareFile fFile, List<byte[]> list, int consumed) {
        file = fFile;
        last = false;
        packets = new LinkedList<byte[]>(list);
        this.consumed = consumed;
    }

    public PacketQueue(FirmwareFile fFile, boolean last) {
        file = fFile;
        this.last = false;
        packets = new LinkedList<byte[]>();
        this.last = last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public byte[] nextPacket() {
        // Returns null once the queue is empty.
        return packets.poll();
    }

    public boolean isDrained() {
        return packets.isEmpty();
    }
}
