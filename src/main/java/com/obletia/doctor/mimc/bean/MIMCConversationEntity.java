/*
 * Wraps either a MIMCConversation or an EaseNotification together with a type saying which one it
 * carries, for ConversationAdapter's mixed list. Each one-argument constructor sets its payload
 * and the matching type.
 */
package com.obletia.doctor.mimc.bean;

/**
 * 消息列表entity
 */
public class MIMCConversationEntity {
    private MIMCConversationType type;
    private MIMCConversation conversation;
    private EaseNotification notification;

    /**
     * Leaves the type and both payloads null; ConversationAdapter treats a null type as a
     * notification.
     */
    public MIMCConversationEntity() {
    }

    public MIMCConversation getConversation() {
        return conversation;
    }

    public EaseNotification getNotification() {
        return notification;
    }

    public MIMCConversationType getType() {
        return type;
    }

    public void setConversation(MIMCConversation conversation) {
        this.conversation = conversation;
    }

    public void setNotification(EaseNotification notification) {
        this.notification = notification;
    }

    public void setType(MIMCConversationType type) {
        this.type = type;
    }

    public MIMCConversationEntity(MIMCConversation conversation) {
        this.conversation = conversation;
        type = MIMCConversationType.CONVERSATION;
    }

    public MIMCConversationEntity(EaseNotification notification) {
        this.notification = notification;
        type = MIMCConversationType.NOTIFICATION;
    }
}
