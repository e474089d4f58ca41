/*
 * Bare holder of a user's id, name, avatar URL and owner flag in public fields, with a readable
 * toString.
 */
package com.obletia.doctor.entity;

public class TXUserInfo {
    public String avatarURL;
    public boolean isOwner;
    public String userId;
    public String userName;

    @Override
    public String toString() {
        return "TXUserInfo{userId='" + this.userId + "', userName='" + this.userName + "', avatarURL='" + this.avatarURL + "', isOwner='" + this.isOwner + "'}";
    }
}
