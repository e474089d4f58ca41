/*
 * Base scan listener with empty defaults, overridden for LsDeviceInfo results, raw BluetoothDevice
 * objects, or a pair result given as name and MAC strings.
 */
package com.calrovia.ble;

import android.bluetooth.BluetoothDevice;

import com.calrovia.ble.bean.LsDeviceInfo;

public abstract class ScanCallback {
    public void onDeviceScanned(LsDeviceInfo appBase) {
    }

    public void onBluetoothDevice(BluetoothDevice device) {
    }

    public void onPairResult(String deviceName, String deviceMac) {
    }
}
