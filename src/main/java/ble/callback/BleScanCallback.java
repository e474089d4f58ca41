/*
 * Scan listener that reports the found devices as one list at the end; the per-device onScanning
 * defaults to a no-op.
 */
package ble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback implements BleCallback {
    public void onScanning(BleDevice bleDevice) {
    }

    public abstract void onScanFinished(List<BleDevice> list);
}
