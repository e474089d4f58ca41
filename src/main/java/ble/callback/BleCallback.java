/*
 * Listener for scan events: each device found, and whether the scan started.
 */
package ble.callback;

import com.clj.fastble.data.BleDevice;

public interface BleCallback {
    void onDeviceFound(BleDevice bleDevice);

    void onScanStarted(boolean success);
}
