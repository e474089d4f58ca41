package com.dortano.multicriteriasdk;

import android.bluetooth.BluetoothDevice;

/**
 * Results of DeviceScanner.startScan: each matching device with its advertisement, and the end of the scan
 * (onConnected is called when the scan has finished).
 */
public interface ScanCallback {
    /**
     * Marks the end of the scan; after it, no more devices are reported for that scan.
     */
    void onConnected();

    void onDeviceFound(BluetoothDevice device);

    /**
     * The raw advertisement bytes of a matching device.
     */
    void onDataReceived(BluetoothDevice device, byte[] data);
}
