package app.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES over hex strings, as CryptoUtil calls it for PIN blocks, data and MACs: data and key are hex, the data a whole
 * number of 8-byte blocks (ECB, no padding). An 8-byte key is single DES; a 16-byte key (K1K2) or a 24-byte key is
 * triple DES.
 */
public class DesCipher {

    public String encryptHex(String data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public String decryptHex(String data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    /** One MAC step: the block encrypted under the MAC key. */
    public String macEncrypt(String data, String key) {
        return encryptHex(data, key);
    }

    /**
     * The key length picks the algorithm: 8 bytes means single DES, anything else means DESede.
     * With NoPadding, data that is not a whole number of 8-byte blocks fails in doFinal.
     */
    private static String run(int mode, String data, String key) {
        byte[] k = CryptoUtil.hexToBytes(key);
        try {
            Cipher cipher;
            if (k.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(k, "DES"));
            } else {
                // A 16-byte K1K2 key is extended to K1K2K1 (24 bytes), the two-key triple-DES form
                // that DESede expects. Other lengths go in as they are.
                byte[] k3 = k.length == 16 ? CryptoUtil.concatAll(k, CryptoUtil.copyRange(k, 0, 8)) : k;
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(k3, "DESede"));
            }
            // Output hex is as long as the input hex, because NoPadding adds no bytes.
            return CryptoUtil.toHexString(cipher.doFinal(CryptoUtil.hexToBytes(data)));
        } catch (GeneralSecurityException e) {
            // A bad key length or block size surfaces as an unchecked exception, so callers need
            // not declare GeneralSecurityException.
            throw new IllegalArgumentException(e);
        }
    }
}
