/*
 * Encrypts and decrypts strings with AES/CBC and hex-encoded ciphertext, and also provides hex
 * helpers and a random key generator. Both AES methods build the key from all bytes of sKey and
 * the IV from its first 16 characters, so encrypt and decrypt must receive the same key string.
 */
package com.dortano.multicriteriasdk.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private static void appendHexByte(StringBuffer buf, byte b) {
        // Masking after the shift removes sign extension: byte -1 shifts to -1, and & 0x0f gives
        // 15, written as F.
        buf.append(HEX_DIGITS.charAt((b >> 4) & 0x0f));
        buf.append(HEX_DIGITS.charAt(b & 0x0f));
    }


    public static String aesDecrypt(String hexStr, String sKey) throws Exception {
        byte[] hexToBytes = CryptoUtils.hexToBytes(hexStr);
        byte[] raw = sKey.getBytes();
        // sKey needs at least 16 characters for the IV, and its default-charset bytes must have a
        // length AES accepts (16, 24 or 32), or the call throws.
        byte[] ivBytes = sKey.substring(0, 16).getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(ivBytes));
        byte[] original = cipher.doFinal(hexToBytes);
        String originalString = new String(original);
        return originalString;
    }

    public static String aesEncrypt(String sSrc, String sKey) throws Exception {
        byte[] raw = sKey.getBytes();
        byte[] ivBytes = sKey.substring(0, 16).getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(sSrc.getBytes());

        return bytesToHex(encrypted);
    }

    public static String generateRandomKey() {
        try {
            SecureRandom rand = SecureRandom.getInstance(RANDOM_ALGORITHM);

            // Produces 16 random bytes as 32 hex characters, so used as sKey it gives a 32-byte
            // AES key; returns null if anything throws.
            byte[] keyBytes = new byte[128 / 8];
            rand.nextBytes(keyBytes);
            return encodeHex(keyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Bytes are signed, so -1 becomes 255 here, prints as ff and is uppercased to FF at
            // the end; values below 16 get a leading zero, so 10 gives 0A.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }

    /**
     * hex -> bytes
     */
    public static byte[] hexToBytes(String hexStrings) {
        // An empty string returns null rather than an empty array.
        if (hexStrings.length() < 1) {
            return null;
        }
        // Reads two characters per byte, ignoring an odd trailing character; for "1F", high 1 and
        // low 15 give 31.
        byte[] result = new byte[hexStrings.length() / 2];
        for (int i = 0; i < hexStrings.length() / 2; i++) {
            int firstIndex = i * 2;
            int secondIndex = i * 2 + 1;

            int hig = Integer.parseInt(hexStrings.substring(firstIndex, secondIndex), 16);
            int low = Integer.parseInt(hexStrings.substring(secondIndex, secondIndex + 1), 16);
            int value = hig * 16 + low;
            result[i] = (byte) value;
        }
        return result;
    }


    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String encodeHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(buf, bytes[i]);
        }
        return buf.toString();
    }

}
