/*
 * Runnable that reports an event timeout for the connection's current operation. It acts only when
 * the request queue is non-empty and a response monitor and current operation exist; it then logs
 * a warning and calls the monitor's onEventTimeout.
 */
package com.calrovia.ble.gatt2;

import com.calrovia.ble.callback.log.level.LogLevel;

class EventTimeoutTask implements Runnable {



    final BleConnection owner;

    EventTimeoutTask(BleConnection owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if(null!= owner.requestQueue && 0!= owner.requestQueue.size() && null!= owner.responseMonitor && null!= owner.getCurrentOperation() ) {
            String outMsg = "this event timeout >> "+ owner.getCurrentOperation().toString();
            String device = owner.deviceAddress;
            LogLevel logLevel = LogLevel.Warning_Message;
            owner.dispatchLog(owner.createDebugLog(device,outMsg,logLevel,null,true));
            owner.responseMonitor.onEventTimeout(owner.getCurrentOperation());
        }

    }



}
