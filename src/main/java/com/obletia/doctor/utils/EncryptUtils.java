package com.obletia.doctor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing: the app never sends or stores a typed password, only its MD5 as 32 lowercase
 * hex digits (SettingPWDActivity names the result psdMD5).
 */
public class EncryptUtils {
    public static String encrypt(String text) {
        // Null in gives null out, not a hash.
        if (text == null) {
            return null;
        }
        try {
            // Hashing the UTF-8 bytes gives the same hash whatever the device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The 0xff mask stops a negative byte printing as ffffff…. Each of the 16 bytes
                // gives exactly two digits, 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
