package com.obletia.doctor.trtc;

import android.content.Context;
import android.util.Log;

import com.tencent.qcloud.tuicore.TUICallback;
import com.tencent.qcloud.tuicore.TUILogin;

/**
 * Logs the doctor into the video-call service (TRTC through TUI) after the app's own login, with the user id and the
 * user signature the backend issued, and keeps the name and photo that the call screens show for this user.
 */
public class TRTCLogin {
    private static final String TAG = "TRTCLogin";
    /** The call service's application id. */
    public static final int SDK_APP_ID = 1400000000;

    /**
     * There is one instance for the whole app. It keeps the user that the call screens show.
     */
    private static final TRTCLogin INSTANCE = new TRTCLogin();

    private String userId;
    private String nickName;
    private String faceUrl;

    public static TRTCLogin getInstance() {
        return INSTANCE;
    }

    /**
     * @param nickName shown to the other side of a call ("name / hospital / department")
     */
    public void TRTCLogin(Context context, final String userId, String userSig, final String nickName, final String faceUrl) {
        // The SDK gets the application context, so the login is not tied to the screen passed in.
        TUILogin.login(context.getApplicationContext(), SDK_APP_ID, userId, userSig, new TUICallback() {
            @Override
            public void onSuccess() {
                // The user is remembered only after the service accepts the login. On failure, the
                // previous values stay.
                TRTCLogin.this.userId = userId;
                TRTCLogin.this.nickName = nickName;
                TRTCLogin.this.faceUrl = faceUrl;
                // from now on calls to this user reach the call screen
                com.obletia.doctor.trtc.call.model.TUICallingImpl.sharedInstance(context);
                Log.i(TAG, "TRTC login ok: " + userId);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "TRTC login failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    /** Logs out of the call service (on logout and account cancellation) and forgets this user. */
    public void TRTCLogout(final TUICallback callback) {
        TUILogin.logout(new TUICallback() {
            @Override
            public void onSuccess() {
                // These are cleared only when logout succeeds. On an error the user stays and the
                // caller gets the error.
                userId = null;
                nickName = null;
                faceUrl = null;
                // The callback may be null on either path.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "TRTC logout failed: " + errorCode + " " + errorMessage);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }
}
