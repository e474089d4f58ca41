/*
 * Builds the fields of an authorization request: a 32-character nonce, a timestamp, app identity
 * values, an RSA-wrapped random AES key, an AES-encrypted salt and an MD5 signature over them. The
 * constructor works in a fixed order because the signature reads fields set just before it.
 */
package com.dortano.multicriteriasdk.auth;

import com.dortano.multicriteriasdk.AppConfig;
import com.dortano.multicriteriasdk.utils.CryptoUtils;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.Md5Utils;
import com.dortano.multicriteriasdk.utils.QueryUtils;
import com.dortano.multicriteriasdk.utils.RsaUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthRequest implements JsonInterface {

    private static final String TAG = "AuthRequest";

    private final String terminalType = "1";//固定为1

    //当前请求时间戳 (java System.currentTimeMillis())
    private String timestamp;

    private String appKey;

    private String sign;

    private String appIdentifier;

    private String appSignature;

    private String aesKey;//随机密钥加密后的内容

    private String salt;

    public AuthRequest(String appKey, String appIdentifier, String signature) {
        try {
            // A UUID without its four hyphens leaves 32 hex characters.
            this.nonce = UUID.randomUUID().toString().replaceAll("-", "");
            this.appKey = appKey;
            this.appIdentifier = appIdentifier;
            this.appSignature = signature;
            this.timestamp = System.currentTimeMillis() + "";
            String s = CryptoUtils.generateRandomKey();
            // The random key travels only in RSA-encrypted form; the same plain key then encrypts
            // the salt.
            this.aesKey = RsaUtils.encryptWithPublicKey(s, AppConfig.APP_ACCESS_SECRET);
            String salt = getSalt();
            // salt用随机密钥加密后传输
            this.salt = CryptoUtils.aesEncrypt(salt, s);
            // Must run after the salt field is set above, because getSign puts that encrypted salt
            // into the sorted parameters and appends the plain salt as a final salt= pair. If any
            // step throws, the exception is dropped and the later fields stay null.
            this.sign = getSign(salt);
        } catch (Exception ignore) {
        }
    }


    //随机数,长度32
    private String nonce;

    private String getRandomNonce() {
        SecureRandom random = new SecureRandom();
        // nextInt(26) gives 0–25, so adding 65 yields a character code from 'A' to 'Z'; for
        // example, 3 gives 68, which is 'D'.
        return "" + (char) (random.nextInt(26) + 65);
    }


    private String getSalt() {
        // One uppercase letter followed by the current time in milliseconds.
        return getRandomNonce() + System.currentTimeMillis();
    }

    private String getSign(String salt) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("terminalType", terminalType);
        params.put("appKey", appKey);
        params.put("appIdentifier", appIdentifier);
        params.put("appSignature", appSignature);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("aesKey", aesKey);
        params.put("salt", this.salt);
        String sortStr = QueryUtils.buildSortedQuery(params);
        // The salt appears twice in the signed text: encrypted inside the sorted query and plain
        // in this trailing pair.
        String waitToSign = sortStr + "&salt=" + salt;
        return Md5Utils.md5Hex(waitToSign);
    }
}
