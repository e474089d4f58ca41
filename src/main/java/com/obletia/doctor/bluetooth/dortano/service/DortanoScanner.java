package com.obletia.doctor.bluetooth.dortano.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import callback.GlucoseScanCallback;

/**
 * 血糖仪扫描: the BLE scan for the glucose / uric-acid meters that DortanoBleManager connects. Like the blood pressure
 * scanner (BleScanner), but it reports every named device once per scan and leaves the choice of meter to the screen
 * (which keeps the names starting with "dortano" or "benecheck").
 */
public class DortanoScanner {
    private final BluetoothAdapter adapter;
    private GlucoseScanCallback listener;
    private final List<String> foundAddresses = new ArrayList<>();

    public DortanoScanner(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    @SuppressLint("MissingPermission")
    public void startScan(GlucoseScanCallback listener) {
        this.listener = listener;
        foundAddresses.clear();
        if (adapter != null) {
            adapter.startLeScan(scanCallback);
        }
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        listener = null;
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        @SuppressLint("MissingPermission")
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getName() == null || foundAddresses.contains(device.getAddress())) {
                return;
            }
            foundAddresses.add(device.getAddress());
            if (listener != null) {
                listener.onLeScan(device, rssi, scanRecord);
            }
        }
    };
}
