/*
 * Holds one conversation row: the contact's app user id, nickname, head picture URL, last message
 * text, send time and a nested LastMessageBean, plus id, name, extra, timestamp and user type.
 * ConversationAdapter reads appUserId for the unread count, and headPicture, nickName, lastMsg and
 * sendTime for the row. appUserId, headPicture, lastMsg, nickName and sendTime have getters but no
 * setters in this class.
 */
package com.obletia.doctor.mimc.bean;

/**
 * 会话
 */

public class MIMCConversation {

    private String appUserId;
    private String extra;
    private String headPicture;
    private String id;
    private LastMessageBean lastMessage;
    /**
     * Plain last-message text shown in the list, separate from the structured lastMessage.
     */
    private String lastMsg;
    private String name;
    private String nickName;
    /**
     * ConversationAdapter parses this text with the pattern yyyy-MM-dd HH:mm:ss; timestamp is kept
     * as a separate string.
     */
    private String sendTime;
    private String timestamp;
    private String userType;

    public String getAppUserId() {
        return appUserId;
    }

    public String getExtra() {
        return extra;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public String getId() {
        return id;
    }

    public LastMessageBean getLastMessage() {
        return lastMessage;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserType() {
        return userType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastMessage(LastMessageBean lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Structured form of the last message: bizType, sender account and uuid, extra, payload and
     * sequence, all strings with plain accessors.
     */
    public static class LastMessageBean {

        private String bizType;
        private String fromAccount;
        private String fromUuid;
        private String msgExtra;
        private String payload;
        private String sequence;

        public String getBizType() {
            return bizType;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public String getFromUuid() {
            return fromUuid;
        }

        public String getMsgExtra() {
            return msgExtra;
        }

        public String getPayload() {
            return payload;
        }

        public String getSequence() {
            return sequence;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public void setFromUuid(String fromUuid) {
            this.fromUuid = fromUuid;
        }

        public void setMsgExtra(String msgExtra) {
            this.msgExtra = msgExtra;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }
    }

}
