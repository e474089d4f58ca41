// Stand-in for the old Easemob SDK 2.x (easemobchat_2.x.jar, not served): a conversation with one user and the
// number of its messages not yet read.
package com.easemob.chat;

public class EMConversation {
    private final String userName;
    private int unreadMsgCount;

    public EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void addUnread() {
        unreadMsgCount++;
    }

    public void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }
}
