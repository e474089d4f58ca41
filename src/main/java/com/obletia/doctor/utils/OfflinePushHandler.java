package com.obletia.doctor.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obletia.doctor.trtc.offlinepush.HandleOfflinePushCallBack;
import com.obletia.doctor.trtc.offlinepush.OfflineMessageContainerBean;
import com.obletia.doctor.trtc.offlinepush.OfflineMessageBean;
import com.tencent.qcloud.tuicore.TUILogin;

/**
 * Reads the offline push that opened the app (the calls service puts its payload under the extra "ext"). A push is
 * handled when the doctor is logged into the calls service, which then delivers the pending call or message;
 * otherwise the callback reports failure so the screen can ask for a new login. Intents without such a payload are
 * left alone.
 */
public class OfflinePushHandler {
    private static final String TAG = "OfflinePushHandler";

    public static void handle(Intent intent, HandleOfflinePushCallBack callBack) {
        OfflineMessageBean bean = parse(intent);
        if (bean == null) {
            // No payload returns without calling the callback, so a caller must not wait on it.
            return;
        }
        LogUtils2.d(TAG, "offline push from " + bean.sender + ", action " + bean.action);
        // The callback learns only whether the calls service is logged in. The parsed bean is only
        // logged here.
        callBack.onHandleOfflinePush(TUILogin.isUserLogined());
    }

    static OfflineMessageBean parse(Intent intent) {
        // A null intent, or one without extras, counts as no payload.
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            return null;
        }
        String ext = bundle.getString("ext");
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        try {
            OfflineMessageContainerBean container = new Gson().fromJson(ext, OfflineMessageContainerBean.class);
            // A JSON null gives a null container, and a container without entity gives null. Both
            // count as no payload.
            return container == null ? null : container.entity;
        } catch (RuntimeException e) {
            LogUtils2.e(TAG, "bad offline push payload: " + ext);
            return null;
        }
    }
}
