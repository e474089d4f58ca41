package com.dortano.multicriteriasdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with the SDK cloud's public key: decrypts what the cloud encrypted with its private key, and encrypts for it. */
public final class RsaUtils {
    /**
     * 256-byte ciphertext blocks fit a 2048-bit key; input is cut at these boundaries.
     */
    private static final int DECRYPT_BLOCK = 256;
    /**
     * 245 is 256 minus the 11 bytes of PKCS#1 v1.5 padding, the most plaintext one block holds.
     */
    private static final int ENCRYPT_BLOCK = 245;

    private RsaUtils() {
    }

    private static PublicKey key(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.NO_WRAP)));
    }

    private static byte[] run(int mode, byte[] in, String publicKey, int block) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key(publicKey));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block is a separate doFinal, so output is the blocks joined in order; empty input
        // gives empty output.
        for (int i = 0; i < in.length; i += block) out.write(c.doFinal(in, i, Math.min(block, in.length - i)));
        return out.toByteArray();
    }

    public static String decryptWithPublicKey(String base64Data, String publicKey) throws Exception {
        if (base64Data == null || base64Data.isEmpty()) return null;
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(base64Data, Base64.NO_WRAP), publicKey, DECRYPT_BLOCK), StandardCharsets.UTF_8);
    }

    public static String encryptWithPublicKey(String data, String publicKey) throws Exception {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), publicKey, ENCRYPT_BLOCK), Base64.NO_WRAP);
    }
}
