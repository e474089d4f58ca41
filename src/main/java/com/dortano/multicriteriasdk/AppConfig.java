package com.dortano.multicriteriasdk;

/**
 * The SDK's access settings: the public key its cloud's answers are checked with, the encoded app secret,
 * and whether authentication has succeeded in this process.
 */
public final class AppConfig {
    /** The SDK cloud's public key (Base64 X.509). It is not in the first commit and none is made here, so the
     *  SDK's licence check stays in force: no answer verifies and no token is accepted. */
    public static String APP_ACCESS_SECRET = "";
    /**
     * Encoded form of the app secret, kept as given; it is not decoded or checked here.
     */
    public static String encodedSecret = "K";
    /**
     * Static, so there is one flag per process, and it is false again whenever the process
     * restarts.
     */
    public static boolean initialized = false;

    /**
     * Only static settings; nothing creates an instance.
     */
    private AppConfig() {
    }
}
