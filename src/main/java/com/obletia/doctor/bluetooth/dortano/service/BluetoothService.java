/*
 * Holds one GATT connection at a time and subscribes to every characteristic that can notify or
 * indicate. onServicesDiscovered queues the configuration descriptors in cccds and writes only the
 * first; each onDescriptorWrite then starts the next, so the subscriptions complete one after
 * another. Each notification becomes an ACTION_DATA_AVAILABLE broadcast whose BLUETOOTH_UUID extra
 * is the characteristic's UUID string for the two known characteristics and the key itself for any
 * other. close empties the queue and releases the link, and connect calls it before connecting
 * again.
 */
package com.obletia.doctor.bluetooth.dortano.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * The GATT link to the glucose / uric-acid / cholesterol meters and the lipid analyser that DortanoBleManager binds
 * to. It connects, turns on notification for every notifying characteristic the meter offers, and reports each
 * notification as a broadcast (ACTION_DATA_AVAILABLE) carrying the bytes as upper-case hex separated by spaces
 * (EXTRA_DATA) and the characteristic (BLUETOOTH_UUID). Measurement frames come on MEASUREMENT_UUID, command answers on
 * RESPONSE_UUID; other characteristics (the lipid analyser's text report) are tagged with the BLUETOOTH_UUID key
 * itself, the tag DortanoBleManager collects report pieces under.
 */
public class BluetoothService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.obletia.doctor.bluetooth.dortano.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.obletia.doctor.bluetooth.dortano.le.EXTRA_DATA";
    /**
     * Used both as an extra's key and, for characteristics other than the two below, as that
     * extra's value.
     */
    public static final String BLUETOOTH_UUID = "com.obletia.doctor.bluetooth.dortano.le.BLUETOOTH_UUID";
    public static final UUID MEASUREMENT_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID RESPONSE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * Client configuration descriptor; writing the enable value turns on notifications.
     */
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    /** The notification switches still to write: GATT takes one write at a time, the next after onDescriptorWrite. */
    private final ArrayDeque<BluetoothGattDescriptor> cccds = new ArrayDeque<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the link and clears any subscriptions still queued.
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    @SuppressLint("MissingPermission")
    public boolean connect(String address) {
        // Needs a successful initialize first.
        if (adapter == null || address == null) return false;
        BluetoothDevice device;
        try {
            device = adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Drops any earlier link and its queued descriptor writes before opening a new one.
        close();
        gatt = device.connectGatt(this, false, callback);
        return gatt != null;
    }

    @SuppressLint("MissingPermission")
    public void disconnect() {
        if (gatt != null) gatt.disconnect();
    }

    @SuppressLint("MissingPermission")
    public void close() {
        // Emptied first, so no descriptor of the old link is written after close.
        cccds.clear();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /** "0A 1B" or "0A1B" to bytes. */
    public static byte[] hexToBytes(String hex) {
        // Spaces are removed and the length is halved with integer division, so "0A1" gives one
        // byte and the trailing digit is ignored. A non-hex pair makes Integer.parseInt throw
        // NumberFormatException.
        String s = hex.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair is read in base 16 and then narrowed, so "FF" gives 255 and then the byte
            // -1.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    @SuppressLint("MissingPermission")
    private void writeNextCccd(BluetoothGatt g) {
        // poll returns null on an empty queue, which ends the chain.
        BluetoothGattDescriptor next = cccds.poll();
        if (next != null) g.writeDescriptor(next);
    }

    private void broadcast(Intent intent) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                // Services are discovered right after connecting, and the subscriptions follow
                // from onServicesDiscovered.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Nothing is cleared here; gatt and any queued descriptors remain until close.
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery sends no broadcast and subscribes to nothing.
            if (status != BluetoothGatt.GATT_SUCCESS) return;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if ((c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                            | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) continue;
                    // Turns on delivery on the phone's side for each qualifying characteristic,
                    // even one without a descriptor.
                    g.setCharacteristicNotification(c, true);
                    BluetoothGattDescriptor cccd = c.getDescriptor(CCCD_UUID);
                    if (cccd != null) {
                        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // Only queued here; just the first write is started below.
                        cccds.add(cccd);
                    }
                }
            }
            // Starts the chain, which onDescriptorWrite continues.
            writeNextCccd(g);
            // Sent while descriptor writes may still be pending.
            broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Runs whatever the status, so one failed write does not stop the remaining
            // subscriptions.
            writeNextCccd(g);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            if (value == null || value.length == 0) return;
            StringBuilder hex = new StringBuilder();
            for (byte b : value) {
                if (hex.length() > 0) hex.append(' ');
                hex.append(String.format("%02X", b & 0xFF));
            }
            UUID uuid = c.getUuid();
            // Example: a frame on FFF4 is tagged "0000fff4-0000-1000-8000-00805f9b34fb", while a
            // frame on any other characteristic is tagged with the BLUETOOTH_UUID string.
            String tag = MEASUREMENT_UUID.equals(uuid) || RESPONSE_UUID.equals(uuid) ? uuid.toString() : BLUETOOTH_UUID;
            // The tag travels under the same BLUETOOTH_UUID key, so receivers read it with
            // getStringExtra(BLUETOOTH_UUID).
            broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, hex.toString()).putExtra(BLUETOOTH_UUID, tag));
        }
    };
}
