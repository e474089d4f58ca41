/*
 * Holds at most one GATT connection in gatt, opened by connect and released by close, and turns
 * the stack's callbacks into broadcasts limited to this app. A client calls initialize, then
 * connect, then waits for the connected broadcast; discovery then starts on its own.
 * onServicesDiscovered caches the write characteristic and turns on notifications, which makes
 * isAvailable true and sendCommand usable. A disconnect clears the cached characteristic, so
 * commands are refused until services are found again. Every notification becomes an
 * ACTION_DATA_AVAILABLE broadcast carrying a hex string.
 */
package com.obletia.doctor.bluetooth.ble.service;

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

import com.obletia.doctor.bluetooth.ble.BleUtils;

import java.util.UUID;

/**
 * GATT link to a blood pressure meter (service FFF0: notify FFF1, write FFF2), bound by
 * BpBluetoothController. It broadcasts com.obletia.doctor.press.le.ACTION_GATT_CONNECTED /
 * _DISCONNECTED / _SERVICES_DISCOVERED, and ACTION_DATA_AVAILABLE with EXTRA_DATA: the notified
 * bytes as upper-case hex separated by spaces ("FD FD FC 78 50 48 0D 0A"). Commands are hex
 * strings written to the write characteristic.
 */
public class BPBluetoothService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.obletia.doctor.press.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.obletia.doctor.press.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.obletia.doctor.press.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.obletia.doctor.press.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.obletia.doctor.press.le.EXTRA_DATA";
    /**
     * The FFF0 service holds both characteristics below; they are looked up only inside it.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Client configuration descriptor: writing the enable value to it makes the meter start
     * notifying.
     */
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BPBluetoothService getService() {
            return BPBluetoothService.this;
        }
    }

    /**
     * Clients that bind get this, and its getService returns this same service instance.
     */
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding drops the GATT link and the cached characteristic.
        close();
        return super.onUnbind(intent);
    }

    /** Finds the Bluetooth adapter; false when the phone has none. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Opens the GATT link to the meter at address; the result comes as broadcasts. */
    @SuppressLint("MissingPermission")
    public boolean connect(String address) {
        // Needs a successful initialize first.
        if (adapter == null || address == null) return false;
        BluetoothDevice device;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which
            // becomes false here.
            device = adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Any earlier link is closed first, so only one GATT object is ever held.
        close();
        // True here only means the attempt started; the outcome arrives through callback as
        // broadcasts.
        gatt = device.connectGatt(this, false, callback);
        return gatt != null;
    }

    @SuppressLint("MissingPermission")
    public void disconnect() {
        // Only asks for a disconnect; gatt stays set until close, and the disconnected broadcast
        // comes from the callback.
        if (gatt != null) gatt.disconnect();
    }

    @SuppressLint("MissingPermission")
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        // Cleared with the link so isAvailable turns false.
        writeCharacteristic = null;
    }

    /** True once the meter's services are found and commands can be written. */
    public boolean isAvailable() {
        return gatt != null && writeCharacteristic != null;
    }

    /** Writes a hex command (for example "FDFDFA050D0A", start measuring) to the meter. */
    @SuppressLint("MissingPermission")
    public boolean sendCommand(String command) {
        if (!isAvailable() || command == null) return false;
        // Spaces are stripped first, so "FD FD" and "FDFD" write the same bytes.
        writeCharacteristic.setValue(BleUtils.hexStringToBytes(command.replace(" ", "")));
        // The result says whether the write was started, not whether the meter received it.
        return gatt.writeCharacteristic(writeCharacteristic);
    }

    private void broadcast(String action, String data) {
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(action).setPackage(getPackageName());
        if (data != null) intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Discovery starts as soon as the link is up. The connected broadcast goes out before
            // services are known, so commands cannot be sent yet.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED, null);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Dropping the cached characteristic makes sendCommand refuse writes on a dead
                // link.
                writeCharacteristic = null;
                broadcast(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            // On a failed discovery, or a meter without FFF0, nothing is broadcast and isAvailable
            // stays false.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) return;
            // May be null if the meter lacks FFF2; the discovered broadcast still goes out, but
            // isAvailable stays false.
            writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            if (notify != null) {
                // Enables delivery on the phone's side; the descriptor write below is what asks
                // the meter to notify.
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
                if (cccd != null) {
                    cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(cccd);
                }
            }
            // Sent without waiting for the descriptor write to finish.
            broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            if (value == null || value.length == 0) return;
            StringBuilder hex = new StringBuilder();
            for (byte b : value) {
                if (hex.length() > 0) hex.append(' ');
                // Masking with 0xFF turns a byte of -3 into 253, which prints as FD with no sign
                // extension.
                hex.append(String.format("%02X", b & 0xFF));
            }
            // Example: bytes 0x0D, 0x0A give "0D 0A".
            broadcast(ACTION_DATA_AVAILABLE, hex.toString());
        }
    };
}
