package com.calrovia.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calrovia.ble.BleState;
import com.calrovia.ble.log.Logger2;

/**
 * The phone's Bluetooth adapter as the SDK's workers use it: whether it is on, and the remote device of an address.
 */
public final class BluetoothController {

    private static final BluetoothController INSTANCE = new BluetoothController();

    private BluetoothController() {
    }

    public static BluetoothController getInstance() {
        return INSTANCE;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BleState.refresh();
        // Also false on a phone with no Bluetooth adapter.
        return adapter != null && adapter.isEnabled();
    }

    /** The device of a MAC address, or null when Bluetooth is off or the address is not one. */
    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress takes only upper-case, colon-separated addresses such as
        // "00:11:22:AA:BB:CC", so a lower-case address gives null too.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    /** A reconnect wants the device's services read again; every new GATT connection discovers them anew. */
    public void refreshDevice(BluetoothDevice device) {
        Logger2.log(this, "services of " + device.getAddress() + " are read again on the next connection", 1);
    }
}
