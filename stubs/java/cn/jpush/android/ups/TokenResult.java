// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served): the result JPushUPSManager hands its callback.
package cn.jpush.android.ups;

public class TokenResult {
    private final String token;
    private final int returnCode;

    public TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public String getToken() {
        return token;
    }

    /** 0 on success. */
    public int getReturnCode() {
        return returnCode;
    }
}
