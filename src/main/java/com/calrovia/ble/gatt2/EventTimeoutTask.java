package com.calrovia.ble.gatt2;

import com.calrovia.ble.callback.log.level.LogLevel;

/**
 * Runs when the current event has not been answered in time and passes it to the listener as a
 * timeout.
 */
class EventTimeoutTask implements Runnable {



    final BleEventHandler owner;

    EventTimeoutTask(BleEventHandler owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // Fires only when events are still queued and both a listener and a current event exist;
        // otherwise it does nothing.
        if(null!= owner.eventQueue && 0!= owner.eventQueue.size() && null!= owner.eventListener && null!= owner.currentEvent ) {
            String outMsg = "this event timeout >> "+ owner.currentEvent.toString();
            String device = owner.macAddress;
            LogLevel logLevel = LogLevel.Warning_Message;
            owner.printLog(owner.createMessageLog(device,outMsg,logLevel,null,true));
            owner.eventListener.onEventTimeout(owner.currentEvent);
        }

    }



}
