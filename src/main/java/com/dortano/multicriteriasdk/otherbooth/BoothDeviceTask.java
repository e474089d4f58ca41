/*
 * Base class for a Runnable that serves one Bluetooth device. It holds the device, the Context and
 * a service UUID for socket connects, plus a stopped flag that the manager sets. Subclasses supply
 * the loop, data handling, the activity check and disconnect, and may override the onReset hook.
 */
package com.dortano.multicriteriasdk.otherbooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.dortano.multicriteriasdk.entity.SNDevice;

import java.util.UUID;

public abstract class BoothDeviceTask implements Runnable {
    protected SNDevice device;
    protected Context context;
    public UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public boolean stopped = false;

    public BoothDeviceTask(Context context, SNDevice device) {
        this.context = context;
        this.device = device;
    }

    public abstract void onData(Object o);

    public abstract boolean isActive();

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no default adapter, meaning no Bluetooth hardware, this reports disabled.
        return adapter != null && adapter.isEnabled();
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public abstract void disconnect();

    protected void onReset(){}
}
