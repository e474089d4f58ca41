/*
 * Forwards each parsed object to the owning connection's listener with its device info, ignoring
 * the broadcast ID; without a listener the object is dropped.
 */
package com.calrovia.ble.session2;

class ProtocolDataCallback extends com.calrovia.ble.notify.parser.DataCallback{

     final ProtocolConnection owner;

    ProtocolDataCallback(ProtocolConnection owner) {
        this.owner = owner;
    }
    @Override
    public void onParsed(String broadcastId, Object obj) {
        if(owner.getEventListener()!=null){
            owner.getEventListener().onDeviceObject(owner.deviceInfo, obj);
        }
    }
}
