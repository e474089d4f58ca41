/*
 * Holds a page of message history: an app id, a row value, a timestamp and a list of MessagesBean
 * entries. Each entry records one message with its bizType, sender and receiver accounts, payload,
 * sequence, status, ack flag, timestamp and duration, all as strings. Only plain getters and
 * setters, with no checks or conversion, so any value may be null.
 */
package com.obletia.doctor.mimc.bean;

import java.util.List;

public class HistoryMsg {

    private String appId;
    private List<MessagesBean> messages;
    /**
     * Kept as a string like the timestamp; nothing here turns either into a number.
     */
    private String row;
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object; null if
     * never set.
     */
    public List<MessagesBean> getMessages() {
        return messages;
    }

    public String getRow() {
        return row;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One history message; sequence, ts and duration are strings, so ordering or arithmetic on
     * them needs parsing first.
     */
    public static class MessagesBean {

        private String bizType;
        private String duration;
        private String extra;
        private String fromAccount;
        private String isAck;
        /**
         * Opaque text here; this class does not decode or check it.
         */
        private String payload;
        private String sequence;
        private String status;
        private String toAccount;
        private String ts;

        public String getBizType() {
            return bizType;
        }

        public String getDuration() {
            return duration;
        }

        public String getExtra() {
            return extra;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public String getIsAck() {
            return isAck;
        }

        public String getPayload() {
            return payload;
        }

        public String getSequence() {
            return sequence;
        }

        public String getStatus() {
            return status;
        }

        public String getToAccount() {
            return toAccount;
        }

        public String getTs() {
            return ts;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public void setIsAck(String isAck) {
            this.isAck = isAck;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setToAccount(String toAccount) {
            this.toAccount = toAccount;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }
    }
}
