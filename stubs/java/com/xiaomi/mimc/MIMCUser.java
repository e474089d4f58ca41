// Stand-in for the Xiaomi MIMC SDK (not served): a chat user in this process. login() asks the app's token
// fetcher for its token and goes online when it has one; sendMessage() acks the sender and delivers the message
// to the addressed user if that user is online in this process.
package com.xiaomi.mimc;

import android.text.TextUtils;

import com.xiaomi.mimc.common.MIMCConstant;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MIMCUser {
    private static final Map<String, MIMCUser> ONLINE = new ConcurrentHashMap<>();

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
        if (messageHandler != null) {
            messageHandler.handleServerAck(new MIMCServerAck(packetId, 0, "ok"));
        }
        MIMCUser to = ONLINE.get(toAppAccount);
        if (to != null && to.messageHandler != null) {
            to.messageHandler.handleMessage(Collections.singletonList(message));
        }
        return packetId;
    }

    private void setStatus(MIMCConstant.OnlineStatus newStatus, String errType, String errReason) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.statusChange(newStatus, errType, errReason, null);
        }
    }
}
