// Stand-in for Tencent TRTC (not loadable here): what a room tells one of its members.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    /** result > 0: entered; < 0: the error. */
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }
}
