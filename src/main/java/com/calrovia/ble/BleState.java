package com.calrovia.ble;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth state as the SDK last saw it: bluetoothState is the adapter state (BluetoothAdapter.STATE_*,
 * 255 when it could not be read) and lastErrorCode the state behind the last failure (10 off, 13 turning off).
 */
public final class BleState {

    /**
     * 255 means no adapter could be read. It holds that value until refresh runs.
     */
    public static int bluetoothState = 255;
    public static int lastErrorCode;

    private BleState() {
    }

    /** Reads the adapter's state again. */
    public static void refresh() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothState = adapter == null ? 255 : adapter.getState();
        // lastErrorCode keeps the last state other than ON, even after Bluetooth is switched on
        // again.
        if (bluetoothState != BluetoothAdapter.STATE_ON) {
            lastErrorCode = bluetoothState;
        }
    }
}
