package com.dortano.multicriteriasdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Md5Utils {
    private Md5Utils() {
    }

    public static String md5Hex(String text) {
        try {
            // Hashes the UTF-8 bytes and returns lower-case hex, unlike sha1, which returns upper
            // case.
            return HexUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
