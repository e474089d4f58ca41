// Stand-in for Tencent IM signaling (com.tencent.imsdk, not loadable here), which carries call invitations: a user
// invites others with a payload (the call's type and room); each invitee's listener hears it and accepts or
// rejects; the inviter hears the answer, or may cancel first; an unanswered invitation times out.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Invitations travel only between listeners registered in this one process, keyed by the user id
 * given when each listener was added, and every callback is posted to the main looper, so none
 * runs inside the call that caused it; the Tencent SDK instead sends invitations through its IM
 * service, so they reach other devices and users.
 */
public class V2TIMSignalingManager {
    private static final V2TIMSignalingManager INSTANCE = new V2TIMSignalingManager();
    private final Map<String, List<V2TIMSignalingListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, Invitation> invitations = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private static class Invitation {
        String inviter;
        List<String> invitees;
        String data;
    }

    public static V2TIMSignalingManager getInstance() {
        return INSTANCE;
    }

    /** A listener of one (logged-in) user. */
    public void addSignalingListener(String userId, V2TIMSignalingListener listener) {
        listeners.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeSignalingListener(String userId, V2TIMSignalingListener listener) {
        List<V2TIMSignalingListener> l = listeners.get(userId);
        if (l != null) {
            l.remove(listener);
        }
    }

    /** @return the invitation id */
    public String invite(String inviter, List<String> invitees, String data, int timeoutSeconds) {
        final String id = UUID.randomUUID().toString();
        Invitation inv = new Invitation();
        inv.inviter = inviter;
        inv.invitees = new ArrayList<>(invitees);
        inv.data = data;
        invitations.put(id, inv);
        for (String invitee : invitees) {
            notify(invitee, l -> l.onReceiveNewInvitation(id, inviter, "", inv.invitees, data));
        }
        if (timeoutSeconds > 0) {
            main.postDelayed(() -> {
                Invitation open = invitations.remove(id);
                if (open != null) {
                    notify(open.inviter, l -> l.onInvitationTimeout(id, open.invitees));
                    for (String invitee : open.invitees) {
                        notify(invitee, l -> l.onInvitationTimeout(id, open.invitees));
                    }
                }
            }, timeoutSeconds * 1000L);
        }
        return id;
    }

    public boolean accept(String inviteId, String invitee, String data) {
        Invitation inv = invitations.remove(inviteId);
        if (inv == null) {
            return false;
        }
        notify(inv.inviter, l -> l.onInviteeAccepted(inviteId, invitee, data));
        return true;
    }

    public boolean reject(String inviteId, String invitee, String data) {
        Invitation inv = invitations.remove(inviteId);
        if (inv == null) {
            return false;
        }
        notify(inv.inviter, l -> l.onInviteeRejected(inviteId, invitee, data));
        return true;
    }

    public boolean cancel(String inviteId, String data) {
        Invitation inv = invitations.remove(inviteId);
        if (inv == null) {
            return false;
        }
        for (String invitee : inv.invitees) {
            notify(invitee, l -> l.onInvitationCancelled(inviteId, inv.inviter, data));
        }
        return true;
    }

    private void notify(String userId, java.util.function.Consumer<V2TIMSignalingListener> call) {
        main.post(() -> {
            List<V2TIMSignalingListener> ls = listeners.get(userId);
            if (ls != null) {
                for (V2TIMSignalingListener l : ls) {
                    call.accept(l);
                }
            }
        });
    }
}
