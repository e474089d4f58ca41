package com.obletia.doctor.trtc.offlinepush;

/**
 * One offline push of the calls/chat service, as its "ext" payload carries it: who sent it, what to open
 * (action: 1 a chat, 2 a call) and the text shown in the notification.
 */
public class OfflineMessageBean {
    public static final int REDIRECT_ACTION_CHAT = 1;
    public static final int REDIRECT_ACTION_CALL = 2;

    /**
     * Gson keeps these defaults for fields the ext payload lacks, so a push without them reads as
     * a chat with empty texts.
     */
    public int version = 1;
    public int chatType = 1;
    public int action = REDIRECT_ACTION_CHAT;
    public String sender = "";
    public String nickname = "";
    public String faceUrl = "";
    public String content = "";
    public long sendTime = 0;
}
