/*
 * Reports the outcome of sending an incoming-call message by writing a success or failure line to
 * the session manager's log; the error code and the MAC are not used.
 */
package com.calrovia.ble.history;

import com.calrovia.ble.BlockOps;

class CallSendCallback extends BlockOps {

    final  BleSessionManager manager;

    CallSendCallback(BleSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int errorCode) {manager.logMessage("send incoming call message failure");}

    @Override
    public void onComplete(String mac) {manager.logMessage("send incoming call message success");}

}
