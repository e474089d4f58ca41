package blecallback;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each blood pressure meter BleScanner finds.
 */
public interface BleScanCallback {
    /**
     * rssi is the signal strength in dBm, and scanRecord is the raw advertisement bytes.
     */
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
