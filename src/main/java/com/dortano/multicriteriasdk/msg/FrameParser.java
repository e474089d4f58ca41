/*
 * Rebuilds framed messages from a byte stream fed in one byte at a time. A small state machine
 * walks a two-byte header, a length byte, the body and a one-byte checksum. Each complete frame
 * goes to whichever callback the constructor received, along with the raw bytes as they arrived.
 * The static helpers turn a high and a low byte into a number for code that decodes payloads.
 */
package com.dortano.multicriteriasdk.msg;

import com.dortano.multicriteriasdk.bluebooth.BaseDeviceHandler;
import com.dortano.multicriteriasdk.blebooth.BaseBleConnection;
import com.dortano.multicriteriasdk.utils.HexUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Parse Frames from raw data stream
 */
public class FrameParser {
    /**
     * data
     */
    private byte[] buffer;
    /**
     * buffer index
     */
    private int bufferIndex = 0;
    /**
     * state
     */
    private ParseState state = ParseState.SYN_FE;
    /**
     * state
     */
    private enum ParseState {
        SYN_FE,
        SYN_VR,
        LEN,
        PBODY,
        CHKSUM,
    }

    private final String TAG = FrameParser.class.getSimpleName();
    /**
     * header
     */
    private final byte[] header = new byte[2];

    /**
     * bluetooth callback
     */
    private BaseDeviceHandler bleCallback;
    private BaseBleConnection protocolCallback;

    /**
     * init parser
     *
     * @param protocolCallback BaseBleConnection
     */
    public FrameParser(BaseBleConnection protocolCallback) {
        this.protocolCallback = protocolCallback;
    }

    public static float decodeHundredths(int high, int low) {
        int combined = (high << 8) + low;
        // Example: high 0x01 and low 0x2C combine to 300, which gives 3.0 here and 30.0 in
        // decodeTenths. Math.round leaves such small int values unchanged.
        return (float) Math.round(combined) / 100;
    }

    public static float decodeTenths(int high, int low) {
        int combined = (high << 8) + low;
        return (float) Math.round(combined) / 10;
    }

    public static String formatValue(int high, int low, int decimalPoint) {
        int combined = (high << 8) + low;
        double value;
        NumberFormat nf;
        // decimalPoint picks the scale and the pattern. 0 gives the plain integer, and 1 to 3
        // divide by 10, 100 or 1000. Any other value is treated like 1. For 1234 with 2 the result
        // is 12.34, printed with the default locale's decimal separator.
        switch (decimalPoint) {
            case 1:
                nf = new DecimalFormat("0.0");
                value = (double) Math.round(combined) / 10;
                break;
            case 2:
                nf = new DecimalFormat("0.00");
                value = (double) Math.round(combined) / 100;
                break;
            case 3:
                nf = new DecimalFormat("0.000");
                value = (double) Math.round(combined) / 1000;
                break;
            case 0:
                return String.valueOf(Math.round(combined));
            default:
                nf = new DecimalFormat("0.0");
                value = (double) Math.round(combined) / 10;
        }
        return nf.format(value);
    }

    public static int decodeInt(int high, int low) {
        int combined = (high << 8) + low;
        return Math.round(combined);
    }

    /**
     * Hands a complete frame to the callback
     *
     * @param payload payload
     * @param length  payload length
     * @param raw     frame data which satisfy the checksum
     */
    private void dispatchFrame(final byte[] payload, int length, final byte[] raw) {
        // The length byte stored at the start of the payload is compared with the count of bytes
        // collected. On a mismatch the frame is dropped and no callback runs.
        if ((byte) length != payload[0]) {
            // error
            return;
        }
        // going to restart currentState machine
        buffer = null;

        // The protocol callback wins when both are set, but each constructor sets only one of
        // them.
        if (protocolCallback != null) {
            protocolCallback.onFrame(payload, raw);
        } else if (bleCallback != null) {
            bleCallback.onRawData(payload, raw);
        }
    }

    /**
     * receive byte to parse
     *
     * @param data       receive byte for parse
     * @param needVerify is need verify checksum
     */
    public void parseByte(byte data, boolean needVerify) {
        switch (state) {
            case SYN_FE:
                if (data != (byte) 0x53) break;
                header[0] = data;
                state = ParseState.SYN_VR;
                break;
            case SYN_VR:
                if (data != (byte) 0x4E) {
                    state = ParseState.SYN_FE;
                    break;
                }
                header[1] = data;
                state = ParseState.LEN;
                break;
            case LEN:
                // The byte is signed, so values from 0x80 upward are negative and are rejected
                // along with 0 to 3. Accepted lengths are 4 to 127.
                if (data < 4) {
                    state = ParseState.SYN_FE;
                    break;
                }

                buffer = new byte[data & 0xFF];
                bufferIndex = 0;
                // The buffer keeps the length byte as its first element. A length of 6 means the
                // length byte plus 5 body bytes, and the checksum is then computed over all 6.
                buffer[bufferIndex++] = data;
                state = ParseState.PBODY;
                break;
            case PBODY:
                buffer[bufferIndex++] = data;
                if (bufferIndex >= buffer[0]) {
                    state = ParseState.CHKSUM;
                }
                break;
            case CHKSUM:
                // Resetting before the check means a frame with a bad checksum is just skipped,
                // and parsing then looks for the next header.
                state = ParseState.SYN_FE;
                if (!needVerify || (data == HexUtils.checksum(buffer, 0, bufferIndex))) {
                    final byte[] crc = new byte[1];
                    crc[0] = data;

                    // The raw copy is the header, then the buffer, then the checksum byte, so it
                    // reproduces the bytes the frame arrived as.
                    final byte[] raw = HexUtils.concat(HexUtils.concat(header, buffer), crc);
                    dispatchFrame(buffer, bufferIndex, raw);
                }
                break;
            default:
                break;
        }
    }

    /**
     * receive byte to parse
     *
     * @param data current byte receive
     */
    public void feed(byte data) {
        parseByte(data, true);
    }

    /**
     * receive byte to parse
     *
     * @param data       current byte receive
     * @param needVerify is need verify checksum
     */
    public void feedByte(byte data, boolean needVerify) {
        parseByte(data, needVerify);
    }

    /**
     * bluetooth parse constructor
     *
     * @param bleCallback BaseDeviceHandler
     */
    public FrameParser(BaseDeviceHandler bleCallback) {
        this.bleCallback = bleCallback;
    }
}
