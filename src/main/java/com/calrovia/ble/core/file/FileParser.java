package com.calrovia.ble.core.file;

import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.bean.kchiing.ReminderCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a firmware file for the upgrade workers and cuts its image into the frames written to the device, one per GATT
 * write (20 bytes, the payload of the default MTU). A ".hex" file is Intel HEX: its data records (type 00) are laid
 * out at their addresses (with the extended segment/linear address records, types 02 and 04) and the image runs from
 * the lowest address to the highest; any other file is the image itself. The result goes to the listener on the main
 * thread, like the link's events.
 */
public class FileParser {

    public static final int FRAME_SIZE = 20;

    private final FileParseListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from any thread and read by the posted delivery on the main thread.
     */
    private volatile boolean cancelled;

    public FileParser(FileParseListener listener) {
        this.listener = listener;
    }

    /** Reads file; address is the device's, for the logs of the caller. */
    public void parse(File file, String address) {
        // A cancel only drops a result not yet delivered; each parse clears it again.
        cancelled = false;
        int size = 0;
        List<byte[]> frames = null;
        byte[] image = null;
        String error = null;
        try {
            byte[] raw = Files.readAllBytes(file.toPath());
            // The ".hex" test ignores case; a file with any other name is used as read.
            image = file.getName().toLowerCase().endsWith(".hex") ? parseIntelHex(new String(raw, StandardCharsets.US_ASCII)) : raw;
            // An empty image is an error: the listener gets size 0, null frames and a null image.
            if (image.length == 0) {
                error = "empty image in " + file.getName();
                image = null;
            } else {
                size = image.length;
                frames = ReminderCodec.splitBytes(image, FRAME_SIZE);
            }
        } catch (IOException | IllegalArgumentException e) {
            error = e.getClass().getSimpleName() + ": " + e.getMessage();
        }
        final int imageSize = size;
        final List<byte[]> result = frames;
        final byte[] data = image;
        final String why = error;
        // Always posted, so the listener hears after parse returns, even when parse runs on the
        // main thread.
        handler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onParseResult(imageSize, result, result == null ? 0 : result.size(), data, why);
            }
        });
    }

    /** The result of a parse not yet delivered is dropped. */
    public void cancel() {
        cancelled = true;
    }

    public void close() {
        cancel();
    }

    static byte[] parseIntelHex(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long base = 0;
        long start = -1;
        byte[] buf = new byte[0];
        int used = 0;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // 11 characters is the shortest record: ':' plus the length, address, type and
            // checksum fields.
            if (line.charAt(0) != ':' || line.length() < 11) {
                throw new IllegalArgumentException("not an Intel HEX record: " + line);
            }
            byte[] rec = new byte[(line.length() - 1) / 2];
            int sum = 0;
            for (int i = 0; i < rec.length; i++) {
                rec[i] = (byte) Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
                sum += rec[i] & 0xff;
            }
            int len = rec[0] & 0xff;
            // All bytes, checksum included, sum to 0 mod 256; a record is len data bytes plus 5,
            // so a 16-byte record is 21 bytes, 43 characters.
            if ((sum & 0xff) != 0 || rec.length != len + 5) {
                throw new IllegalArgumentException("bad checksum or length: " + line);
            }
            int offset = ((rec[1] & 0xff) << 8) | (rec[2] & 0xff);
            int type = rec[3] & 0xff;
            if (type == 0) {
                long addr = base + offset;
                // The first data record sets the image start; a later record below it fails.
                if (start < 0) {
                    start = addr;
                }
                int at = (int) (addr - start);
                if (at < 0) {
                    throw new IllegalArgumentException("record below the image start: " + line);
                }
                if (at + len > buf.length) {
                    // Grows to double or to just enough; gaps between records read 0xFF.
                    byte[] bigger = new byte[Math.max(buf.length * 2, at + len)];
                    Arrays.fill(bigger, (byte) 0xff);
                    System.arraycopy(buf, 0, bigger, 0, used);
                    buf = bigger;
                }
                System.arraycopy(rec, 4, buf, at, len);
                // The image ends at the highest record end; an overlapping record overwrites
                // earlier bytes.
                used = Math.max(used, at + len);
            } else if (type == 1) {
                // Lines after the end-of-file record are never read.
                break;
            } else if (type == 2) {
                // Segment base, times 16: 0x1000 gives 0x10000. Record types other than 00, 01, 02
                // and 04 are skipped.
                base = (((rec[4] & 0xff) << 8) | (rec[5] & 0xff)) * 16L;
            } else if (type == 4) {
                // Linear base, the upper 16 bits: 0x0001 gives 0x10000.
                base = ((long) (((rec[4] & 0xff) << 8) | (rec[5] & 0xff))) << 16;
            }
        }
        // With no data records the image is empty, which parse reports as an error.
        out.write(buf, 0, used);
        return out.toByteArray();
    }
}
