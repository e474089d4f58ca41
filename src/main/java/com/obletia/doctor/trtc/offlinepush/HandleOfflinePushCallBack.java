/*
 * Callback that receives whether an offline push was handled.
 */
package com.obletia.doctor.trtc.offlinepush;

public interface HandleOfflinePushCallBack {
    void onHandleOfflinePush(boolean isHandleOfflinePush);
}
