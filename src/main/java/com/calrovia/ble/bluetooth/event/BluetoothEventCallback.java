package com.calrovia.ble.bluetooth.event;

import android.bluetooth.BluetoothDevice;

import constant.ConnectionState;

/**
 * Hears the phone's Bluetooth: the adapter's state (BluetoothAdapter.STATE_*) and a device's connection changing
 * outside the workers.
 */
public interface BluetoothEventCallback {

    /**
     * A BluetoothAdapter STATE_ value, such as STATE_ON.
     */
    void onStatusCode(int code);

    void onDeviceState(BluetoothDevice device, ConnectionState state);
}
