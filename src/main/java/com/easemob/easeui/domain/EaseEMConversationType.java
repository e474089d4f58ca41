/*
 * Tags which payload an EaseEMConversation holds: a notification or a conversation.
 */
package com.easemob.easeui.domain;

/**
 * 会话类型
 */
public enum EaseEMConversationType {
    NOTIFICATION,
    CONVERSATION
}
