// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served).
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(TokenResult tokenResult);
}
