/*
 * Tells ConversationAdapter whether a list entry is a notification or a chat.
 */
package com.obletia.doctor.mimc.bean;

public enum MIMCConversationType {
    // 消息通知
    NOTIFICATION,

    // 聊天
    CONVERSATION
}
