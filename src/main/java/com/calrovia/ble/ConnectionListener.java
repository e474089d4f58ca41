/*
 * Adapts BluetoothEventCallback events: status codes go to the owning DevicePushSender's
 * handleStatusCode, and per-device connection-state changes go straight to the BleSessionManager
 * singleton from the history package.
 */
package com.calrovia.ble;

import android.bluetooth.BluetoothDevice;

import com.calrovia.ble.bluetooth.event.BluetoothEventCallback;
import com.calrovia.ble.history.BleSessionManager;

import constant.ConnectionState;

class ConnectionListener implements BluetoothEventCallback {
    final DevicePushSender owner;

    ConnectionListener(DevicePushSender owner) {
        this.owner = owner;
    }

    @Override
    public void onStatusCode(int code) {
        this.owner.handleStatusCode(code);
    }

    @Override
    public void onDeviceState(BluetoothDevice mBluetoothDevice, ConnectionState mState) {
        BleSessionManager.getInstance().onConnectionStateChanged(mBluetoothDevice, mState);
    }
}
