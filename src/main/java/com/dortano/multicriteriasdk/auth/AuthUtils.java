/*
 * Decides whether the SDK may run, using either a stored access token or the app's
 * signing-certificate SHA1. Stored tokens and the DORTANO_APPKEY manifest meta-data are
 * RSA-decrypted with AppConfig.APP_ACCESS_SECRET and parsed from JSON, and any failure yields
 * null. hasValidAuth accepts a non-empty stored token first. Otherwise it falls back to
 * isTrustedApp, which compares the SHA1 against two built-in values and then against the sign held
 * in the decrypted meta-data.
 */
package com.dortano.multicriteriasdk.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.AppConfig;
import com.dortano.multicriteriasdk.utils.AppInfoUtils;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.RsaUtils;
import com.dortano.multicriteriasdk.utils.SpHelper;

public class AuthUtils {

    private static String TAG;

    static {
        TAG = AuthUtils.class.getName();
    }

    /**
     * Returns null when decryption or parsing throws or when decryption yields an empty string;
     * callers treat null as no authorization.
     */
    private static AuthInfo parseAuthInfo(String authInfoStr) {
        AuthInfo authInfo = null;
        try {
            String json = RsaUtils.decryptWithPublicKey(authInfoStr, AppConfig.APP_ACCESS_SECRET);
            if (!TextUtils.isEmpty(json)) {
                authInfo = JsonUtils.fromJson(json, AuthInfo.class);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authInfo;
    }

    /**
     * Same decrypt-then-parse steps as parseAuthInfo, for any JSON type; null signals failure.
     */
    private static <M> M parseEncrypted(String body, Class<M> type) {
        M r = null;
        try {
            String json = RsaUtils.decryptWithPublicKey(body, AppConfig.APP_ACCESS_SECRET);
            if (!TextUtils.isEmpty(json)) {
                r = JsonUtils.fromJson(json, type);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @NonNull
    public static String getAccessToken() {
        AuthInfo authInfo = loadAuthInfo();
        // Never returns null: an empty string stands for no stored, decodable token.
        return authInfo != null ? authInfo.sdkAccessToken : "";
    }

    /**
     * Reads the token from SpHelper again on every call; nothing is cached.
     */
    private static AuthInfo loadAuthInfo() {
        String authToken = SpHelper.getInstance().getAuthToken();
        return parseAuthInfo(authToken);
    }

    public static boolean hasValidAuth() {
        final AuthInfo authInfo = loadAuthInfo();
        // A decodable token with an empty sdkAccessToken counts as absent and falls through to the
        // signature check.
        if (authInfo != null && !FormatUtils.isEmpty(authInfo.sdkAccessToken)) {
            return true;
        } else {
            return isTrustedApp();
        }
    }

    public static class AuthInfo implements JsonInterface {

        private String sdkAccessToken;

        public String getSdkAccessToken() {
            return sdkAccessToken;
        }

        public void setSdkAccessToken(String sdkAccessToken) {
            this.sdkAccessToken = sdkAccessToken;
        }

        @Override
        public String toString() {
            return "AuthInfo{" +
                    "sdkAccessToken='" + sdkAccessToken + '\'' +
                    '}';
        }
    }

    /**
     * Carries the signature value expected inside the decrypted DORTANO_APPKEY meta-data JSON.
     */
    public static class AppSignWrap implements JsonInterface {

        public AppSignWrap(String sign){
            this.sign = sign;
        }
        private String sign;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    public static boolean checkAppSign() {
        String appClientKey = AppInfoUtils.getMetaData("DORTANO_APPKEY");
        String signSha1 = AppInfoUtils.getSignatureSha1();
        AppSignWrap secretInfo = parseEncrypted(appClientKey, AppSignWrap.class);
        // Missing or undecodable meta-data rejects the app.
        if (secretInfo == null) {
            LogUtils.error("decode localAccessKey fail");
            return false;
        }
        // The comparison ignores case, so upper- and lower-case hex forms of the same SHA1 match.
        boolean trust = (signSha1).equalsIgnoreCase(
                secretInfo.getSign());
        if (!trust) {
            LogUtils.info("app sign is not match");
            return false;
        } else {
            return true;
        }
    }

    public static boolean isTrustedApp() {
        // Two built-in values are accepted directly through exact, case-sensitive equals; any
        // other signature goes on to the meta-data check.
        String signSha1 = AppInfoUtils.getSignatureSha1();
        // 内置信任的签名SHA1
        if ("A5EBAB0AFEE126ADA670435250BA58D60D038036".equals(signSha1)
                || "A374C703D4D86CEDD6A78EEA466A1E1D3D837E55".equals(signSha1)) {
            return true;
        }
        return checkAppSign();
    }

}
