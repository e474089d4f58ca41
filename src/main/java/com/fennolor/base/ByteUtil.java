package com.fennolor.base;

/** Nibbles of a byte (version numbers come as two BCD-like digits). */
public class ByteUtil {
    public static int high(byte b) {
        // 0x12 gives high 1 and low 2.
        return (b & 0xF0) >>> 4;
    }

    public static int low(byte b) {
        return b & 0x0F;
    }
}
