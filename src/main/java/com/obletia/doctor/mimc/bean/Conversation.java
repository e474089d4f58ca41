/*
 * Holds a response with an int code, a message string and a DataBean whose contacts list carries
 * MIMCConversation entries, the same type ConversationAdapter shows. Values move through plain
 * getters and setters with no checks, so each one is null or zero until set.
 */
package com.obletia.doctor.mimc.bean;

import java.util.List;

/**
 * 联系人会话列表
 */
public class Conversation {

    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Carries the account, app id, row, timestamp and uuid as strings next to the contacts list;
     * row and timestamp stay text, not numbers.
     */
    public static class DataBean {

        private String appAccount;
        private String appId;
        private List<MIMCConversation> contacts;
        private String row;
        private String timestamp;
        private String uuid;

        public String getAppAccount() {
            return appAccount;
        }

        public String getAppId() {
            return appId;
        }

        /**
         * Returns the stored list itself, or null if it was never set.
         */
        public List<MIMCConversation> getContacts() {
            return contacts;
        }

        public String getRow() {
            return row;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getUuid() {
            return uuid;
        }

        public void setAppAccount(String appAccount) {
            this.appAccount = appAccount;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setContacts(List<MIMCConversation> contacts) {
            this.contacts = contacts;
        }

        public void setRow(String row) {
            this.row = row;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
