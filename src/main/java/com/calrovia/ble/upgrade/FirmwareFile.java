/*
 * Loads a firmware image fully into memory at construction and hands it out in chunk-sized pieces.
 * The first size bytes form the header returned by getHeader. split copies part of a block range
 * into a PacketQueue of up to packRate chunks and records whether the range's end was reached.
 * readBytes copies any byte range and passes it through ByteUtils.process.
 */
package com.calrovia.ble.upgrade;

import com.calrovia.ble.call.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirmwareFile {

    private int size;
    private int chunkSize;
    private File file;
    private byte[] data;

    public FirmwareFile(File f, int size, int chunkSize) {
        this.file = f;
        this.size = size;
        this.chunkSize = chunkSize;
        // readFile returns null if opening or reading fails, and the null checks in split and
        // getHeader cover that case.
        data = readFile(f);
    }

    private byte[] readFile(File f) {
        byte[] bFile = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            bFile = new byte[fis.available()];
            int off = 0, n;
            while (off < bFile.length && (n = fis.read(bFile, off, bFile.length - off)) > 0) off += n;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bFile;
    }

    public float progressRatio(int limit, int cursor, int scale) {
        // Example: limit 100, cursor 350 and scale 1000 give 0.25; there is no clamping, so a
        // cursor below limit gives a negative ratio.
        return (float) (cursor - limit) / scale;
    }

    public PacketQueue split(int index, int start, int totalData, int packRate) {
        boolean last = true;
        // The block range runs from index to index+totalData, and start is the cursor inside it; a
        // start of -1, an empty range or a cursor past its end yields an empty queue marked last.
        if (start - index >= totalData || start == -1 || totalData == 0) {
            return new PacketQueue(this, true);
        }
        List<byte[]> packets = new ArrayList<byte[]>();
        int read = 0;
        if (data == null || size >= data.length) {
            last = false;
            return new PacketQueue(this, last);
        }
        // last stays false unless the end of the block range is reached within packRate packets
        last = false;
        for (int i = 0; i < packRate; i++) {
            byte[] block = new byte[chunkSize];
            // Each chunk takes what is left of the range, up to chunkSize: with chunkSize 20,
            // index 0, totalData 50 and start 0, the chunks take 20, 20 and then 10 bytes, and the
            // short final chunk ends the loop with last set and is zero-padded to 20.
            int toRead = Math.min(chunkSize, (index + totalData) - start - read);
            System.arraycopy(data, (start + read), block, 0, toRead);
            read += toRead;
            packets.add(block);
            if (toRead < chunkSize || (start + read) == (index + totalData)) {
                last = true;
                break;
            }
        }

        PacketQueue packetQue = new PacketQueue(this, packets, read);
        packetQue.setLast(last);
        return packetQue;
    }

    public byte[] getHeader() {
        byte[] header = new byte[size];
        if (data == null || size >= data.length) {
            return header;
        }
        System.arraycopy(data, 0, header, 0, size);
        return header;
    }

    public byte[] readBytes(int offset, int length) {
        byte[] rawByts = new byte[length];
        System.arraycopy(data, offset, rawByts, 0, length);
        return ByteUtils.process(rawByts);
    }
}
