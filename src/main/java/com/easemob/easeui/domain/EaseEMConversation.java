/*
 * Wraps either a chat conversation or a notification behind one type so both can sit in a single
 * list. The type field tells a reader which of the two payload fields to use. The one-argument
 * constructors set the matching type. The no-argument constructor and the setters leave it to the
 * caller to keep type and payload in step.
 */
package com.easemob.easeui.domain;

import com.easemob.chat.EMConversation;
import com.obletia.doctor.mimc.bean.EaseNotification;

/**
 * 会话
 */
public class EaseEMConversation {
    private EaseEMConversationType type;
    private EMConversation conversation;
    private EaseNotification notification;

    /**
     * Leaves the type and both payloads null until the setters are called.
     */
    public EaseEMConversation() {
    }

    public EaseEMConversation(EMConversation conversation) {
        this.conversation = conversation;
        this.type = EaseEMConversationType.CONVERSATION;
    }

    public EaseEMConversation(EaseNotification notification) {
        this.notification = notification;
        this.type = EaseEMConversationType.NOTIFICATION;
    }


    public EaseEMConversationType getType() {
        return type;
    }

    public void setType(EaseEMConversationType type) {
        this.type = type;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public EaseNotification getNotification() {
        return notification;
    }

    public void setNotification(EaseNotification notification) {
        this.notification = notification;
    }
}
