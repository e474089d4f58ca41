package com.calrovia.ble.gatt;

import com.calrovia.ble.bean.LsDeviceInfo;

import connection.ConnectionEvent;
import connection.ConnectionRecord;

/**
 * Receives the classified connection event with its record and device info.
 */
public interface ConnectionEventListener {
    void onConnectionEvent(ConnectionEvent eventType, ConnectionRecord record, LsDeviceInfo deviceInfo);
}
