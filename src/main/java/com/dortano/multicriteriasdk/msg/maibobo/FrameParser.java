package com.dortano.multicriteriasdk.msg.maibobo;

import java.io.ByteArrayOutputStream;

/**
 * Cuts the Maibobo BLE notifications into frames, in the layout BluetoothStateMachine reads from the
 * classic link: 0xAA, 0x80, one byte, length (type + sub type + payload), type, sub type, payload and
 * one trailing byte. Bytes are gathered by feed until parse finds whole frames; an incomplete frame
 * waits for the next notification.
 */
public class FrameParser {
    private static final byte SYNC_BYTE = (byte) 0xAA;
    private static final byte ACK_BYTE = (byte) 0x80;

    private final FrameListener listener;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Starts false, so parse delivers nothing until setActive(true), while feed keeps buffering.
     */
    private boolean active;

    public FrameParser(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Only appends; frames reach the listener when parse runs.
     */
    public synchronized void feed(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Hands every whole frame in the buffer to the listener, code = type, status = sub type. Does
     * nothing while inactive.
     */
    public synchronized void parse() {
        byte[] b = buffer.toByteArray();
        int i = 0;
        // While inactive the loop never runs, i stays 0 and the whole buffer is kept, so frames
        // that arrive before setActive(true) are delivered later.
        while (active && i < b.length) {
            // Skips bytes until 0xAA is followed by 0x80. A 0xAA as the very last byte is not
            // skipped, because its next byte has not arrived yet; the length check below then
            // keeps it.
            if (b[i] != SYNC_BYTE || (i + 1 < b.length && b[i + 1] != ACK_BYTE)) {
                i++;
                continue;
            }
            // Sync, 0x80, the unnamed byte and the length byte must all be present before the
            // length can be read.
            if (i + 4 > b.length) break;
            int length = b[i + 3] & 0xFF;
            // Header 4 + length + 1 trailing byte. For example, length 5 gives a 10-byte frame
            // holding type, sub type and 3 payload bytes. The trailing byte is not checked.
            int end = i + 4 + length + 1;
            // A partial frame stops the loop, and it is kept from i on for the next parse.
            if (end > b.length) break;
            ResponsePacket packet = new ResponsePacket();
            // A length of 0 or 1 still consumes the frame, but the packet is delivered with no
            // code, status or data set.
            if (length >= 2) {
                packet.setCode(b[i + 4] & 0xFF);
                packet.setStatus(b[i + 5] & 0xFF);
                byte[] payload = new byte[length - 2];
                System.arraycopy(b, i + 6, payload, 0, payload.length);
                packet.setData(payload);
            }
            i = end;
            listener.onFrame(packet);
        }
        // Drops the delivered frames and the skipped noise. Only the unfinished tail from i onward
        // stays buffered.
        buffer.reset();
        if (i < b.length) buffer.write(b, i, b.length - i);
    }

    public interface FrameListener {
        void onFrame(ResponsePacket responsePacket);
    }
}
