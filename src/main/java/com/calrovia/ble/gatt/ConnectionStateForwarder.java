/*
 * Adapts ConnectionEventListener to GattEventHandler by handing each event to the owner's
 * postEvent, which queues it for the result callback.
 */
package com.calrovia.ble.gatt;

import com.calrovia.ble.bean.LsDeviceInfo;

import connection.ConnectionEvent;
import ble.action.GattAction;

class ConnectionStateForwarder implements ConnectionEventListener {
    final GattEventHandler owner;

    ConnectionStateForwarder(GattEventHandler gattExceptionHandler) {
        this.owner = gattExceptionHandler;
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event, GattAction record, LsDeviceInfo deviceInfo) {
        // The GattAction record is dropped here, so only the event and the device info reach the
        // callback.
        this.owner.postEvent(event, deviceInfo);
    }
}
