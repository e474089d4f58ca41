/*
 * Holds one chat message for the chat list: its bizType, sender account, Msg body, single-chat
 * flag, ack string, message id and local URI. ChatAdapter reads bizType, where null or empty
 * counts as TEXT, and compares fromAccount with the current account to tell sent from received
 * rows.
 */
package com.obletia.doctor.mimc.bean;

/**
 * 消息
 */
public class ChatMsg {

    private String bizType;         // 业务类型
    private String fromAccount;     // 发送者
    private Msg msg;                // 消息
    /**
     * A Boolean, so it can be null; its accessors are named getSingle and setSingle.
     */
    private Boolean isSingle;       // 是否单聊
    private String isAck;
    private String msgId;
    private String localUri;        // 本地URI

    public ChatMsg() {
    }

    /**
     * msgId and localUri are not set here and stay null until their setters run.
     */
    public ChatMsg(String bizType, String fromAccount, Msg msg, Boolean isSingle, String isAck) {
        this.bizType = bizType;
        this.fromAccount = fromAccount;
        this.msg = msg;
        this.isSingle = isSingle;
        this.isAck = isAck;
    }

    public String getBizType() {
        return bizType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getIsAck() {
        return isAck;
    }

    public String getLocalUri() {
        return localUri;
    }

    public Msg getMsg() {
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public Boolean getSingle() {
        return isSingle;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setIsAck(String isAck) {
        this.isAck = isAck;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSingle(Boolean single) {
        isSingle = single;
    }

    @Override
    public String toString() {
        // localUri is left out of this text.
        return "ChatMsg{" +
            "bizType='" + bizType + '\'' +
            ", fromAccount='" + fromAccount + '\'' +
            ", isAck=" + isAck +
            ", msg=" + msg +
            ", isSingle=" + isSingle +
            ", msgId=" + msgId +
            '}';
    }
}
