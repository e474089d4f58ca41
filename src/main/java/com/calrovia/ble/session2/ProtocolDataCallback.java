package com.calrovia.ble.session2;

class ProtocolDataCallback extends com.calrovia.ble.core.parser.DataCallback{

     final ProtocolConnection owner;

    ProtocolDataCallback(ProtocolConnection owner) {
        this.owner = owner;
    }
    /**
     * Parsed results go to the connection's callback; when there is none they are dropped.
     */
    @Override
    public void onParsed(String broadcastId, Object obj) {
        if(owner.getCallback()!=null){
            owner.getCallback().onDataResult(owner.device, obj);
        }
    }
}
