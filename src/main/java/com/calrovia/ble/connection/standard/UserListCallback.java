/*
 * Delivers a copy of the owner's collected device user list to its event listener, logs it, then
 * resets the owner's list to a new empty one; a null or empty list only logs a warning.
 */
package com.calrovia.ble.connection.standard;

import com.calrovia.ble.callback.log.level.LogLevel;
import java.util.ArrayList;

/**
 * Hands the collected device user list to the callback and clears it.
 */
class UserListCallback implements Runnable {
    final  PairingConnection owner;

    UserListCallback(PairingConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // Returning here skips the listener and leaves userList as it is, so a null list stays
        // null.
        if (owner.userList == null || owner.userList.size() == 0) {
            String msg = "failed to callback device user list,is null." + owner.userList;
            owner.dispatchLog(owner.createDebugLog(owner.deviceAddress,msg,LogLevel.Warning_Message,null,true));
            return ;
        }
        ArrayList users = new ArrayList<>(owner.userList);
        String msg="callback device user list:"+owner.userList.toString();
        owner.dispatchLog(owner.createDebugLog(owner.deviceAddress,msg,LogLevel.Warning_Message,null,true));
        owner.getEventListener().onSessionList(owner.deviceAddress, users);
        // Replaced only after the callback, so the listener's copy is unaffected by later
        // additions.
        owner.userList = new ArrayList<>();
    }
}
