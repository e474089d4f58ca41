/*
 * Keeps, in one eagerly created instance for the whole process, the address of each device handed
 * to onServicesReady; a null device is skipped, and the copy-on-write set holds each address once
 * and takes adds from any thread.
 */
package com.calrovia.ble.connection.manager;

import android.bluetooth.BluetoothDevice;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The devices whose GATT services have been discovered in this process.
 */
public final class GattManager {

    private static final GattManager INSTANCE = new GattManager();
    private final Set<String> ready = new CopyOnWriteArraySet<>();

    private GattManager() {
    }

    public static GattManager getInstance() {
        return INSTANCE;
    }

    public void onServicesReady(BluetoothDevice device) {
        if (device != null) {
            ready.add(device.getAddress());
        }
    }
}
