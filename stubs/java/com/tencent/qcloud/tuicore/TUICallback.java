// Stand-in for Tencent TUICore (com.tencent.liteav.tuikit:tuicore, not served).
package com.tencent.qcloud.tuicore;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
