/*
 * Receives a connection event along with the GATT action and device info that produced it.
 */
package com.calrovia.ble.gatt;

import com.calrovia.ble.bean.LsDeviceInfo;

import connection.ConnectionEvent;
import ble.action.GattAction;

public interface ConnectionEventListener {
    void onConnectionEvent(ConnectionEvent eventType, GattAction record, LsDeviceInfo deviceInfo);
}
