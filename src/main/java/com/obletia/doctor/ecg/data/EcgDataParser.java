package com.obletia.doctor.ecg.data;

import com.obletia.doctor.bluetooth.ble.BleUtils;
import com.obletia.doctor.ecg.tool.EcgIntFileIo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames of the PC-80B recorder as its notifications bring them: 0xA5, token, length, data
 * (length bytes), CRC-8 of all bytes before it (BleUtils.computeCrc). Tokens:
 * <ul>
 * <li>0xFF battery: [level 0..3]</li>
 * <li>0xAA transfer command: [mode (0 preview, 1 upload), event (0x80 smoothing)]</li>
 * <li>0xDD wave: [gain, flags (bit0 lead off, bit1 beat), heart rate, samples as 16-bit big-endian]</li>
 * <li>0xDE end of measurement: [result index, heart rate, mode (2 = recording with a result)]</li>
 * </ul>
 * Bytes may come split over several notifications; feed() keeps the rest for the next call and
 * skips bytes up to the next head when a frame is broken.
 */
public class EcgDataParser {
    public static final int HEAD = 0xA5;
    public static final int TOKEN_BATTERY = 0xFF;
    public static final int TOKEN_TRANS_MODE = 0xAA;
    public static final int TOKEN_WAVE = 0xDD;
    public static final int TOKEN_RESULT = 0xDE;

    /** One checked frame: its token and data bytes (0..255). */
    public static class Frame {
        public final int token;
        public final int[] data;

        Frame(int token, int[] data) {
            this.token = token;
            this.data = data;
        }
    }

    private byte[] rest = new byte[0];

    /** The samples of a stored ECG file, or null when it can't be read. */
    public static List<Integer> parse(String path) {
        return EcgIntFileIo.readIntList(path);
    }

    /** Adds received bytes and returns the whole frames they complete. */
    public List<Frame> feed(byte[] bytes) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(rest, 0, rest.length);
        all.write(bytes, 0, bytes.length);
        byte[] b = all.toByteArray();
        List<Frame> frames = new ArrayList<>();
        int i = 0;
        while (i < b.length) {
            if ((b[i] & 0xFF) != HEAD) {
                i++;
                continue;
            }
            if (i + 3 > b.length) break;
            int len = b[i + 2] & 0xFF;
            int end = i + 3 + len;
            if (end >= b.length) break;
            byte[] body = new byte[3 + len];
            System.arraycopy(b, i, body, 0, body.length);
            if ((BleUtils.computeCrc(body) & 0xFF) != (b[end] & 0xFF)) {
                i++;
                continue;
            }
            int[] data = new int[len];
            for (int k = 0; k < len; k++) {
                data[k] = b[i + 3 + k] & 0xFF;
            }
            frames.add(new Frame(b[i + 1] & 0xFF, data));
            i = end + 1;
        }
        rest = new byte[b.length - i];
        System.arraycopy(b, i, rest, 0, rest.length);
        return frames;
    }
}
