// Stand-in for Tencent TRTC (LiteAVSDK_TRTC; its native media engine can't load here): rooms and who is in them,
// without media. A cloud enters a room as one user; everyone in the room hears of members entering and leaving and
// of their camera and microphone switches. sharedInstance is the app's; other users (a test's peers) make their own
// with create().
package com.tencent.trtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TRTCCloud {
    private static final Map<String, List<TRTCCloud>> ROOMS = new ConcurrentHashMap<>();
    private static TRTCCloud shared;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private String roomId;
    private String userId;
    private boolean audio = true;
    private boolean video = true;

    public static synchronized TRTCCloud sharedInstance(android.content.Context context) {
        if (shared == null) {
            shared = new TRTCCloud();
        }
        return shared;
    }

    public static TRTCCloud create() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** Enters the room as the user; error -1 when already in a room or without room or user. */
    public void enterRoom(String roomId, String userId) {
        if (this.roomId != null || roomId == null || roomId.isEmpty() || userId == null || userId.isEmpty()) {
            post(l -> l.onEnterRoom(-1));
            return;
        }
        this.roomId = roomId;
        this.userId = userId;
        List<TRTCCloud> members = ROOMS.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>());
        for (TRTCCloud other : members) {
            other.post(l -> l.onRemoteUserEnterRoom(userId));
            post(l -> l.onRemoteUserEnterRoom(other.userId));
        }
        members.add(this);
        // Success reports a fixed 1 here, where TRTC gives the milliseconds spent entering the
        // room.
        post(l -> l.onEnterRoom(1));
    }

    public void exitRoom() {
        if (roomId == null) {
            return;
        }
        List<TRTCCloud> members = ROOMS.get(roomId);
        if (members != null) {
            members.remove(this);
            for (TRTCCloud other : members) {
                final String me = userId;
                other.post(l -> l.onRemoteUserLeaveRoom(me, 0));
            }
            if (members.isEmpty()) {
                ROOMS.remove(roomId);
            }
        }
        roomId = null;
        post(l -> l.onExitRoom(0));
    }

    public void muteLocalAudio(boolean mute) {
        audio = !mute;
        others(o -> o.post(l -> l.onUserAudioAvailable(userId, audio)));
    }

    public void muteLocalVideo(boolean mute) {
        video = !mute;
        others(o -> o.post(l -> l.onUserVideoAvailable(userId, video)));
    }

    public String getRoomId() {
        return roomId;
    }

    /** The user ids in the room now. */
    public static List<String> getMembers(String roomId) {
        List<String> ids = new ArrayList<>();
        List<TRTCCloud> members = ROOMS.get(roomId);
        if (members != null) {
            for (TRTCCloud m : members) {
                ids.add(m.userId);
            }
        }
        return ids;
    }

    private void others(java.util.function.Consumer<TRTCCloud> action) {
        List<TRTCCloud> members = roomId == null ? null : ROOMS.get(roomId);
        if (members != null) {
            for (TRTCCloud m : members) {
                if (m != this) {
                    action.accept(m);
                }
            }
        }
    }

    private void post(java.util.function.Consumer<TRTCCloudListener> call) {
        main.post(() -> {
            if (listener != null) {
                call.accept(listener);
            }
        });
    }
}
