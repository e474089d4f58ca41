package com.dortano.multicriteriasdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortano.multicriteriasdk.SnSdk;

/** The SDK's stored settings: the auth token its cloud returned. */
public final class SpHelper {
    private static final SpHelper INSTANCE = new SpHelper();
    private static final String KEY_AUTH_TOKEN = "sdk_auth_token";

    public static SpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so SnSdk must have its app context before the first token is read
     * or saved.
     */
    private SharedPreferences sp() {
        return SnSdk.getAppContext().getSharedPreferences("dortano_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string, never null, when no token has been saved or after clearAuthToken.
     */
    public String getAuthToken() { return sp().getString(KEY_AUTH_TOKEN, ""); }
    public void saveAuthToken(String token) { sp().edit().putString(KEY_AUTH_TOKEN, token).apply(); }
    public void clearAuthToken() { sp().edit().remove(KEY_AUTH_TOKEN).apply(); }
}
