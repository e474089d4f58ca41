package callback;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each device DortanoScanner finds (the screens keep the glucose meters among them, by name).
 */
public interface GlucoseScanCallback {
    /**
     * Every found device arrives here, not only glucose meters, so callers filter by name.
     */
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
