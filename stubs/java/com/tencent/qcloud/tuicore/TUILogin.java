// Stand-in for Tencent TUICore (com.tencent.liteav.tuikit:tuicore, not served): the login state of the calls
// (TRTC/TUI) service. A login with a user id and a non-empty user signature succeeds and is kept until logout.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.text.TextUtils;

public class TUILogin {
    private static String loginUser;
    private static int sdkAppId;

    public static void login(Context context, int appId, String userId, String userSig, TUICallback callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            loginUser = null;
            if (callback != null) callback.onError(6017, "userId or userSig is empty");
            return;
        }
        // The signature is never checked, unlike TUICore, which logs in through Tencent's server.
        sdkAppId = appId;
        loginUser = userId;
        if (callback != null) callback.onSuccess();
    }

    public static void logout(TUICallback callback) {
        loginUser = null;
        if (callback != null) callback.onSuccess();
    }

    public static boolean isUserLogined() {
        return loginUser != null;
    }

    public static String getLoginUser() {
        return loginUser;
    }

    public static int getSdkAppId() {
        return sdkAppId;
    }
}
