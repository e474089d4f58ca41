// Stand-in for the Xiaomi MIMC SDK (not served): a chat user in this process. login() asks the app's token
// fetcher for its token and goes online when it has one; sendMessage() acks the sender and delivers the message
// (on the main looper, after the send returns) to the addressed user if that user is online in this process.
package com.xiaomi.mimc;

import android.text.TextUtils;

import com.xiaomi.mimc.common.MIMCConstant;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MIMCUser {
    private static final Map<String, MIMCUser> ONLINE = new ConcurrentHashMap<>();
    /** every message the service took, oldest first, and the ones waiting for an offline addressee */
    private static final java.util.List<MIMCMessage> HISTORY = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final Map<String, java.util.List<MIMCMessage>> PENDING = new ConcurrentHashMap<>();

    private final long appId;
    private final String appAccount;
    private MIMCTokenFetcher tokenFetcher;
    private MIMCMessageHandler messageHandler;
    private MIMCOnlineStatusListener statusListener;
    private MIMCConstant.OnlineStatus status = MIMCConstant.OnlineStatus.OFFLINE;

    private MIMCUser(long appId, String appAccount) {
        this.appId = appId;
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(long appId, String appAccount, String cachePath) {
        // The cache path is ignored here; MIMC keeps its local files there.
        return new MIMCUser(appId, appAccount);
    }

    /** The app hands its chat folder (ChatFileManager.initRootDir) as the cache path. */
    public static MIMCUser newInstance(long appId, String appAccount, java.io.File cacheDir) {
        return newInstance(appId, appAccount, cacheDir == null ? null : cacheDir.getAbsolutePath());
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        this.tokenFetcher = fetcher;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        this.statusListener = listener;
    }

    public boolean login() {
        String token = null;
        try {
            token = tokenFetcher == null ? null : tokenFetcher.fetchToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(token)) {
            setStatus(MIMCConstant.OnlineStatus.OFFLINE, "token", "no token");
            return false;
        }
        ONLINE.put(appAccount, this);
        setStatus(MIMCConstant.OnlineStatus.ONLINE, null, null);
        java.util.List<MIMCMessage> waiting = PENDING.remove(appAccount);
        if (waiting != null && messageHandler != null) {
            messageHandler.handleMessage(waiting);
        }
        return true;
    }

    public boolean logout() {
        ONLINE.remove(appAccount, this);
        setStatus(MIMCConstant.OnlineStatus.OFFLINE, "logout", null);
        return true;
    }

    public void destroy() {
        ONLINE.remove(appAccount, this);
        status = MIMCConstant.OnlineStatus.OFFLINE;
    }

    public boolean isOnline() {
        return status == MIMCConstant.OnlineStatus.ONLINE;
    }

    /** @return the packet id, or null when this user is not online */
    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        if (!isOnline()) {
            return null;
        }
        String packetId = UUID.randomUUID().toString();
        MIMCMessage message = new MIMCMessage(packetId, appAccount, toAppAccount, payload, bizType);
        // The ack reaches the handler before the packet id is returned here; MIMC's ack arrives
        // later from the server.
        if (messageHandler != null) {
            messageHandler.handleServerAck(new MIMCServerAck(packetId, 0, "ok"));
        }
        HISTORY.add(message);
        // delivered after the send returns, as over the network
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            MIMCUser to = ONLINE.get(toAppAccount);
            if (to != null && to.messageHandler != null) {
                to.messageHandler.handleMessage(Collections.singletonList(message));
            } else {
                PENDING.computeIfAbsent(toAppAccount, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(message);
            }
        });
        return packetId;
    }

    /** The messages between two accounts, oldest first (the service's history). */
    public static java.util.List<MIMCMessage> history(String a, String b) {
        java.util.List<MIMCMessage> out = new java.util.ArrayList<>();
        for (MIMCMessage m : HISTORY) {
            if ((m.getFromAccount().equals(a) && m.getToAccount().equals(b)) || (m.getFromAccount().equals(b) && m.getToAccount().equals(a))) {
                out.add(m);
            }
        }
        return out;
    }

    /** Every account that exchanged messages with this one, the latest message of each, newest first. */
    public static java.util.List<MIMCMessage> lastMessages(String account) {
        Map<String, MIMCMessage> last = new java.util.LinkedHashMap<>();
        for (MIMCMessage m : HISTORY) {
            if (m.getFromAccount().equals(account)) last.put(m.getToAccount(), m);
            else if (m.getToAccount().equals(account)) last.put(m.getFromAccount(), m);
        }
        java.util.List<MIMCMessage> out = new java.util.ArrayList<>(last.values());
        Collections.reverse(out);
        return out;
    }

    /** Messages waiting for an account that is not online. */
    public static int pendingCount(String account) {
        java.util.List<MIMCMessage> l = PENDING.get(account);
        return l == null ? 0 : l.size();
    }

    private void setStatus(MIMCConstant.OnlineStatus newStatus, String errType, String errReason) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.statusChange(newStatus, errType, errReason, null);
        }
    }
}
