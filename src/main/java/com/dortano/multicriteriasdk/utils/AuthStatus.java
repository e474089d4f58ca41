package com.dortano.multicriteriasdk.utils;

/** The outcome of the SDK's authentication: code 10000 is success. */
public class AuthStatus {
    private final int code;
    private final String msg;

    /**
     * Both fields are final and set only here, so an instance never changes.
     */
    public AuthStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
