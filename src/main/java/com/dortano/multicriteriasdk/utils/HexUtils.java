package com.dortano.multicriteriasdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Hex, byte and text conversions for the handlers' frames. The handlers call several of these under more
 * than one name; each name does the one conversion it says.
 */
public final class HexUtils {
    /**
     * Upper-case digits, so every hex string built here is upper case.
     */
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    /** "A6 01" or "a601" to bytes; spaces are ignored, an odd last digit is dropped. */
    public static byte[] hexToBytes(String hex) {
        // null gives an empty array rather than an exception.
        if (hex == null) return new byte[0];
        // Only spaces are removed; "A6:01" throws NumberFormatException at the ':'.
        String s = hex.replace(" ", "");
        // Integer division drops an odd trailing digit, so "A60" gives one byte.
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair parses as 0-255 and the cast wraps it, so "FF" becomes -1.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] hexStringToBytes(String hex) { return hexToBytes(hex); }
    public static byte[] fromHexString(String hex) { return hexToBytes(hex); }
    public static byte[] parseHex(String hex) { return hexToBytes(hex); }
    public static byte[] toBytes(String hex) { return hexToBytes(hex); }

    /** Bytes to upper-case hex without separators. */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // Masking after the shift stops sign extension, so byte -1 gives "FF" and never a negative
        // index.
        for (byte b : bytes) sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) { return bytesToHex(bytes); }
    public static String encodeHex(byte[] bytes) { return bytesToHex(bytes); }
    public static String toHex(byte[] bytes) { return bytesToHex(bytes); }
    /**
     * Returns hex digits exactly as bytesToHex does, not decoded text.
     */
    public static String bytesToString(byte[] bytes) { return bytesToHex(bytes); }

    public static String byteToHex(byte b) { return bytesToHex(new byte[]{b}); }

    /** An int as hex, at least two digits ("0A", "1F4"). */
    public static String intToHex(int value) {
        // A negative value gives its two's-complement form, so -1 gives "FFFFFFFF".
        String s = Integer.toHexString(value).toUpperCase();
        // Pads to an even digit count, so 10 gives "0A" and 500 gives "01F4".
        return s.length() % 2 == 1 ? "0" + s : s;
    }

    /** A byte read as an ASCII character. */
    public static char byteToChar(byte b) { return (char) (b & 0xFF); }

    public static int toUnsignedInt(byte b) { return b & 0xFF; }

    /** Two bytes, high then low, as one unsigned value. */
    public static int toInt(byte high, byte low) { return ((high & 0xFF) << 8) | (low & 0xFF); }
    public static int combineBytes(byte high, byte low) { return toInt(high, low); }

    /** A byte as 8 binary digits, most significant first. */
    public static String byteToBinary(byte b) {
        String s = Integer.toBinaryString(b & 0xFF);
        // Pads on the left to eight digits, so 5 gives "00000101" and -1 gives "11111111".
        return "00000000".substring(s.length()) + s;
    }

    public static String toBinaryString(byte b) { return byteToBinary(b); }

    /** Bytes read as ASCII text. */
    public static String bytesToAscii(byte[] bytes) { return new String(bytes, StandardCharsets.US_ASCII); }
    public static String toAscii(byte[] bytes) { return bytesToAscii(bytes); }
    public static String toAsciiString(byte[] bytes) { return bytesToAscii(bytes); }

    /** The number written in ASCII by hex-coded bytes ("312E3235" is 1.25), as the ruler sends its reading. */
    public static double decodeHex(String hex) { return Double.parseDouble(bytesToAscii(hexToBytes(hex)).trim()); }

    /**
     * Characters outside ASCII become '?'.
     */
    public static byte[] stringToBytes(String text) { return text.getBytes(StandardCharsets.US_ASCII); }

    /** A value 0-99 as two BCD digits' text ("07"). */
    public static String toBcdString(int value) { return String.format("%02d", value); }

    /** The low byte of the sum of bytes[from, from+len). */
    public static byte checksum(byte[] bytes, int from, int len) {
        int sum = 0;
        // Stops at the array end when from+len runs past it; the int sum cannot overflow below
        // about 8 million bytes.
        for (int i = from; i < from + len && i < bytes.length; i++) sum += bytes[i] & 0xFF;
        // Keeps only the low 8 bits, so bytes 0xFF and 0x02 (sum 257) give 0x01.
        return (byte) sum;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public static byte[] concatBytes(byte[] a, byte[] b) { return concat(a, b); }
}
