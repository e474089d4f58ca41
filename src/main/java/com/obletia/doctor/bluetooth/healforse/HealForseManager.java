/*
 * Runs one sequence from scan to live link. scanDevice(true) starts an LE scan and a 10 s timer,
 * and the scan callback hands the first device with an oximeter name to the main thread, which
 * stops the scan and connects. The GATT callback then finds the UART-style service, builds the
 * static connection and enables notifications. The scanning flag guards each step against a scan
 * already ended by the timeout or by an earlier match. Notification bytes are copied into the
 * connection's queue, and either a disconnect or closeService tears down the connection and the
 * GATT object.
 */
package com.obletia.doctor.bluetooth.healforse;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Finds and connects the finger oximeter for the blood-oxygen screen and tells it what happens by broadcasts:
 * "start_scan", "find_device", "search_timeout" (10 s without one), com.example.bluetooth.le.ACTION_GATT_CONNECTED /
 * DISCONNECTED / SERVICES_DISCOVERED and, once notifications are on, com.example.bluetooth.le.notification.success;
 * then {@link #connection} carries the link (a UART-style service: notify on TX, commands to RX) for the oximeter SDK.
 * The oximeters are told by their advertised names (PC-60…, POD…, OXI…).
 */
public class HealForseManager {
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * If this passes without an oximeter, the scan stops and search_timeout is broadcast.
     */
    private static final long SCAN_TIMEOUT_MS = 10000;

    /**
     * Static, so the link is reachable without this manager. It stays null until the service is
     * found, and goes back to null after a disconnect or closeService.
     */
    public static HealForseConnection connection;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Posts to the main thread, so the timeout and the connect step both run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private boolean scanning = false;

    public HealForseManager(Context context, BluetoothAdapter adapter) {
        // Keeps the application context, not the caller's screen.
        this.context = context.getApplicationContext();
        this.adapter = adapter;
    }

    /**
     * Filter for a receiver that listens to these broadcasts.
     */
    public static IntentFilter makeIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        filter.addAction("com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE");
        filter.addAction("com.example.bluetooth.le.notification.success");
        filter.addAction("find_device");
        filter.addAction("search_timeout");
        filter.addAction("start_scan");
        return filter;
    }

    private void broadcast(String action) {
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    @SuppressLint("MissingPermission")
    public void scanDevice(boolean enable) {
        if (adapter == null) return;
        // Any pending timeout is cancelled first, so a new scan gets a full 10 s and a stop leaves
        // no timer behind.
        handler.removeCallbacks(timeout);
        if (enable) {
            scanning = true;
            adapter.startLeScan(scanCallback);
            broadcast("start_scan");
            handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
        } else if (scanning) {
            scanning = false;
            adapter.stopLeScan(scanCallback);
        }
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Once a device has been found, scanning is already false and the timeout does
            // nothing.
            if (scanning) {
                scanDevice(false);
                broadcast("search_timeout");
            }
        }
    };

    private static boolean isOximeter(String name) {
        if (name == null) return false;
        // Example: " pod-1w" trims and upper-cases to "POD-1W", which matches.
        String n = name.trim().toUpperCase();
        return n.startsWith("PC-60") || n.startsWith("POD") || n.startsWith("OXI");
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Filters out other devices before anything is posted to the handler.
            if (!scanning || !isOximeter(device.getName())) return;
            handler.post(() -> {
                // Checked again on the main thread because several advertisements can be posted
                // before the first one stops the scan; only the first connects.
                if (!scanning) return;
                scanDevice(false);
                broadcast("find_device");
                // Connection results arrive in gattCallback.
                gatt = device.connectGatt(context, false, gattCallback);
            });
        }
    };

    /** The measurement is over: the link is dropped (the screen gets the disconnect broadcast). */
    @SuppressLint("MissingPermission")
    public void stopMeasure() {
        // Only asks for a disconnect; gattCallback then closes the GATT object and drops
        // connection.
        if (gatt != null) gatt.disconnect();
    }

    @SuppressLint("MissingPermission")
    public void closeService(Context context) {
        // Stops any scan and its timer before releasing the link.
        scanDevice(false);
        if (connection != null) {
            // Once closed, later take and write calls fail with IOException.
            connection.close();
            connection = null;
        }
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closed before it is dropped, so anything still holding it sees isClosed return
                // true.
                if (connection != null) connection.close();
                connection = null;
                // The GATT object is closed on disconnect, so a new measurement needs a new scan
                // and connect.
                g.close();
                // Clears the field only if it still points at this link.
                if (gatt == g) gatt = null;
                broadcast("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Sent even if discovery failed or the service is missing; only notification.success
            // shows that the link is usable.
            broadcast("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            BluetoothGattService service = g.getService(SERVICE_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) return;
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            if (notify == null) return;
            // The write characteristic may be null, and the connection then refuses writes with
            // IOException.
            connection = new HealForseConnection(g, service.getCharacteristic(WRITE_UUID));
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            // With no descriptor there is nothing to write, so success is broadcast at once.
            if (cccd == null) {
                broadcast("com.example.bluetooth.le.notification.success");
                return;
            }
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(cccd);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Only a write to the configuration descriptor signals that notifications are on.
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                broadcast("com.example.bluetooth.le.notification.success");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Read once, so the check and the hand-off use the same link even if a disconnect
            // replaces the field.
            HealForseConnection current = connection;
            byte[] value = c.getValue();
            if (current != null && NOTIFY_UUID.equals(c.getUuid()) && value != null) {
                // Cloned so the queued frame is a separate array from the characteristic's value.
                current.onReceived(value.clone());
            }
        }
    };
}
