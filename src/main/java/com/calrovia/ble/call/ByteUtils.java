package com.calrovia.ble.call;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Byte and hex helpers of the SDK. Multi-byte integers of command headers are big-endian; the measurement values the
 * devices exchange use the IEEE 11073 FLOAT (32-bit: 8-bit exponent, 24-bit mantissa) and SFLOAT (16-bit: 4-bit
 * exponent, 12-bit mantissa) encodings, little-endian, as the health-device profiles do.
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    // ---- hex text ----

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The signed shift copies the sign bit of a negative byte into the upper bits, so the
            // mask keeps only the high nibble. For example, 0xA5 gives 'A' then '5'.
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static String toHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static String bytesToHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static String toHex(byte[] data) {
        return bytesToHex(data);
    }

    /** Hex bytes separated by spaces, for logs. */
    public static String toHexText(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    public static String formatBytes(byte[] data) {
        return toHexText(data);
    }

    public static String bytesToDebugString(byte[] data) {
        return toHexText(data) + (data == null ? "" : " (" + data.length + " bytes)");
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Spaces are removed first, so the spaced text of toHexText parses back to the same bytes.
        return hexCharsToBytes(hex.replace(" ", "").toCharArray());
    }

    public static byte[] hexToBytes(char[] hex) {
        return hexCharsToBytes(hex);
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd-length text gets a leading '0', so its first digit becomes a byte of its own. For
        // example, "ABC" gives 0x0A 0xBC.
        return hexToBytes(hex.length() % 2 == 0 ? hex : "0" + hex);
    }

    public static byte[] parseHex(String hex) {
        return hexStringToBytes(hex);
    }

    public static byte[] hexCharsToBytes(char[] hex) {
        if (hex == null) {
            return null;
        }
        // Two characters make one byte, so with an odd count the last character is not read.
        int len = hex.length / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((Character.digit(hex[i * 2], 16) << 4) | Character.digit(hex[i * 2 + 1], 16));
        }
        return out;
    }

    /** The hex text from the given character offset on, or "" when the text is shorter. */
    public static String sliceHex(String hex, int start) {
        if (hex == null || hex.length() <= start) {
            return "";
        }
        return hex.substring(start);
    }

    public static String padLeft(String text, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    public static String padHexString(String hex, int length) {
        // Locale.ROOT keeps upper-casing independent of the device language.
        return padLeft(hex, length).toUpperCase(Locale.ROOT);
    }

    /** Left-pads with zeros to the length, or keeps the rightmost characters of a longer text. */
    public static String formatHex(String hex, int length) {
        String s = padLeft(hex, length);
        // A longer text keeps its rightmost characters. For example, "12345" at length 4 gives
        // "2345".
        return s.length() > length ? s.substring(s.length() - length) : s;
    }

    /** The text padded with spaces (or cut) to the given number of characters. */
    public static String padToLength(String text, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.length() > length ? sb.substring(0, length) : sb.toString();
    }

    public static String padRight(String text, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.append('0');
        }
        return sb.toString();
    }

    // ---- integers ----

    public static byte[] shortToBytes(short value) {
        // Big-endian, as in command headers. For example, 0x1234 gives 12 34.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToShortBytes(int value) {
        return shortToBytes((short) value);
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Little-endian bytes of an int, as the 11073 values are sent. */
    public static byte[] toByteArray(int value) {
        // Low byte first. For example, 0x12345678 gives 78 56 34 12.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xff;
    }

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    public static int byteToInt(byte b) {
        return b & 0xff;
    }

    /** Big-endian unsigned value of up to four bytes. */
    public static int toIntValue(byte[] data) {
        int v = 0;
        if (data != null) {
            for (int i = 0; i < data.length && i < 4; i++) {
                // Only the first four bytes count. For example, {0x01, 0x02} gives 258; four bytes
                // starting with 0x80 or above give a negative int.
                v = (v << 8) | (data[i] & 0xff);
            }
        }
        return v;
    }

    public static int toIntValue(int value) {
        return value;
    }

    /** Unsigned 16-bit little-endian value (the byte order of the GATT measurement fields). */
    public static int bytesToUnsignedShort(byte[] data) {
        // Needs at least two bytes. For example, {0x34, 0x12} gives 0x1234.
        return (data[0] & 0xff) | ((data[1] & 0xff) << 8);
    }

    public static short toShort(byte[] data, ByteOrder order) {
        return ByteBuffer.wrap(data, 0, 2).order(order).getShort();
    }

    public static long pow(long base, int exponent) {
        long r = 1;
        // A zero or negative exponent gives 1, and an overflowing product wraps.
        for (int i = 0; i < exponent; i++) {
            r *= base;
        }
        return r;
    }

    // ---- IEEE 11073 numbers ----

    /** IEEE 11073 32-bit FLOAT: exponent in the high byte, 24-bit signed mantissa; two decimals at most. */
    public static int encodeFloat(float value) {
        int exponent = 0;
        double mantissa = value;
        // Scales by 10 while a fraction remains, down to exponent -2, and only while the mantissa
        // still fits 23 bits. For example, 72.35f gives mantissa 7235 and exponent -2.
        while (exponent > -2 && Math.abs(mantissa - Math.rint(mantissa)) > 1e-6 && Math.abs(mantissa * 10) < 0x7fffff) {
            mantissa *= 10;
            exponent--;
        }
        int m = (int) Math.round(mantissa);
        // The mantissa keeps its 24-bit two's complement, and the exponent's sign fills the high
        // byte. For example, 72.35 gives 0xFE001C43.
        return (exponent << 24) | (m & 0xffffff);
    }

    public static float decodeFloat(int raw) {
        int mantissa = raw & 0xffffff;
        if ((mantissa & 0x800000) != 0) {
            // Sign-extends the 24-bit mantissa, so 0xFFFFFF reads as -1.
            mantissa |= 0xff000000;
        }
        // The arithmetic shift keeps the exponent's sign, so 0xFE reads as -2.
        int exponent = raw >> 24;
        return (float) (mantissa * Math.pow(10, exponent));
    }

    public static byte[] floatToIntBytes(float value) {
        return toByteArray(encodeFloat(value));
    }

    public static byte[] floatToBytes(float value) {
        return floatToIntBytes(value);
    }

    public static String floatToHexString(float value) {
        return bytesToHex(floatToIntBytes(value));
    }

    /** IEEE 11073 16-bit SFLOAT, little-endian: 4-bit exponent, 12-bit signed mantissa; one decimal at most. */
    public static byte[] floatToShortBytes(float value) {
        int exponent = 0;
        double mantissa = value;
        // One decimal at most, and only if ten times the value still fits the 11 magnitude bits.
        // For example, 36.5 gives mantissa 365 and exponent -1, which is raw 0xF16D, sent as 6D
        // F1.
        if (Math.abs(mantissa - Math.rint(mantissa)) > 1e-6 && Math.abs(mantissa * 10) < 0x7ff) {
            mantissa *= 10;
            exponent = -1;
        }
        int raw = ((exponent & 0x0f) << 12) | ((int) Math.round(mantissa) & 0x0fff);
        return new byte[]{(byte) raw, (byte) (raw >> 8)};
    }

    // ---- text and checksums ----

    public static byte[] stringToBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** A Wi-Fi setup field: its type byte, its length byte and its UTF-8 text. */
    public static byte[] encodeWifiField(String text, int type) {
        byte[] body = stringToBytes(text);
        byte[] out = new byte[body.length + 2];
        out[0] = (byte) type;
        // The length is a single byte, so only the low 8 bits of a body's length are kept.
        out[1] = (byte) body.length;
        System.arraycopy(body, 0, out, 2, body.length);
        return out;
    }

    /** Sum of the bytes of a hex text, as 8 hex digits. */
    public static String calcChecksum(String hex) {
        byte[] data = hexToBytes(hex);
        long sum = 0;
        if (data != null) {
            for (byte b : data) {
                sum += b & 0xff;
            }
        }
        // The sum is kept to 32 bits as 8 upper-case digits. For example, "01FF" sums to 256,
        // giving "00000100".
        return padLeft(Long.toHexString(sum & 0xffffffffL), 8).toUpperCase(Locale.ROOT);
    }

    public static boolean checksumMatches(String checksum, String expected) {
        // Case is ignored, and a null checksum never matches.
        return checksum != null && checksum.equalsIgnoreCase(expected);
    }

    /** The device id text of a device-id characteristic: its bytes as hex. */
    public static String toDeviceId(byte[] value) {
        return bytesToHex(value);
    }

    /** Bind code: the 4 key bytes XORed with the last 4 bytes of the MAC address; null without both. */
    public static byte[] computeBindCode(String macAddress, byte[] key) {
        if (macAddress == null || key == null || key.length < 4) {
            return null;
        }
        // Colons are dropped, so "AA:BB:CC:DD:EE:FF" gives six bytes; the last four are CC DD EE
        // FF.
        byte[] mac = hexToBytes(macAddress.replace(":", ""));
        if (mac == null || mac.length < 4) {
            return null;
        }
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Key byte i pairs with the i-th of the MAC's last four bytes. For example, key 01 02
            // 03 04 with CC DD EE FF gives CD DF ED FB.
            out[i] = (byte) (key[i] ^ mac[mac.length - 4 + i]);
        }
        return out;
    }

    /** Firmware chunk to send: the raw bytes as they are. */
    public static byte[] process(byte[] raw) {
        return raw;
    }

    /** The bytes as ASCII text. */
    public static String bytesToString(byte[] data) {
        return data == null ? null : new String(data, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
