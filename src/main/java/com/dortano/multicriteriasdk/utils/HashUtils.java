package com.dortano.multicriteriasdk.utils;

import java.security.MessageDigest;

public final class HashUtils {
    private HashUtils() {
    }

    /** SHA-1 of bytes as upper-case hex. */
    public static String sha1(byte[] bytes) {
        try {
            return HexUtils.bytesToHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (Exception e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
