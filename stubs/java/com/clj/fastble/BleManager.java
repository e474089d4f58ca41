// Stand-in for FastBle (com.clj.fastble:FastBleLib 2.3.4, not served): the BleManager members the dortano SDK
// calls (scan, connect, notify/indicate, write, MTU, disconnect), done over android.bluetooth. Callbacks are
// delivered on the main looper, as FastBle does.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.exception.GattException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.TimeoutException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * This stub's BleManager sends a single write or notify setup per call and uses only part of
 * FastBle's scan rule, so several members behave differently from the library, as noted below.
 */
@SuppressLint("MissingPermission")
public class BleManager {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int SPLIT_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Context context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private ScanCallback scanCallback;
    private Runnable scanTimeout;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bm == null ? null : bm.getAdapter();
    }

    /**
     * The flag is ignored and nothing is logged, whereas in FastBle this call switches the
     * library's own log output on or off.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Of the scan rule, only the scan timeout is used here, and auto-connect is used later in
     * connect. FastBle also filters results by the rule's service UUIDs, names and MAC, but this
     * stub applies none of those filters, so every advertiser seen is reported once.
     */
    public void scan(final BleScanCallback callback) {
        final BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                for (BleDevice d : found) {
                    if (d.getMac().equals(result.getDevice().getAddress())) return;
                }
                final BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                found.add(device);
                main.post(() -> callback.onScanning(device));
            }
        };
        scanState = BleScanState.STATE_SCANNING;
        scanner.startScan(scanCallback);
        callback.onScanStarted(true);
        scanTimeout = () -> {
            stopScan(scanner);
            callback.onScanFinished(found);
        };
        main.postDelayed(scanTimeout, scanRule.getScanTimeOut());
    }

    private void stopScan(BluetoothLeScanner scanner) {
        if (scanner != null && scanCallback != null) scanner.stopScan(scanCallback);
        scanCallback = null;
        scanState = BleScanState.STATE_IDLE;
    }

    public void cancelScan() {
        if (scanTimeout != null) {
            main.removeCallbacks(scanTimeout);
            main.post(scanTimeout);
            scanTimeout = null;
        }
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        return connect(new BleDevice(device, 0, null), callback);
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        Connection c = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), c);
        callback.onStartConnect();
        c.gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), c, BluetoothDevice.TRANSPORT_LE);
        return c.gatt;
    }

    public void notify(BleDevice device, String service, String uuid, BleNotifyCallback callback) {
        Connection c = connections.get(device == null ? null : device.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, uuid);
        if (ch == null) {
            callback.onNotifyFailure(new OtherException("this characteristic not support notify!"));
            return;
        }
        c.notifyCallbacks.put(ch.getUuid(), callback);
        if (!c.enable(ch, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, () -> callback.onNotifySuccess())) {
            callback.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail"));
        }
    }

    public void indicate(BleDevice device, String service, String uuid, BleIndicateCallback callback) {
        Connection c = connections.get(device == null ? null : device.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, uuid);
        if (ch == null) {
            callback.onIndicateFailure(new OtherException("this characteristic not support indicate!"));
            return;
        }
        c.indicateCallbacks.put(ch.getUuid(), callback);
        if (!c.enable(ch, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, () -> callback.onIndicateSuccess())) {
            callback.onIndicateFailure(new OtherException("gatt setCharacteristicNotification fail"));
        }
    }

    public void write(BleDevice device, String service, String uuid, byte[] data, BleWriteCallback callback) {
        write(device, service, uuid, data, true, true, 0, callback);
    }

    /** Writes data, split into 20-byte packets when split is set; reports each packet written. */
    public void write(BleDevice device, String service, String uuid, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        Connection c = connections.get(device == null ? null : device.getMac());
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, uuid);
        if (data == null || ch == null) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = split ? SPLIT_SIZE : Math.max(data.length, 1);
        for (int i = 0; i < data.length; i += size) {
            byte[] p = new byte[Math.min(size, data.length - i)];
            System.arraycopy(data, i, p, 0, p.length);
            packets.add(p);
        }
        // Packets are written back to back on the calling thread. Each packet is reported written
        // as soon as writeCharacteristic accepts it, and sendNextWhenLastSuccess and the interval
        // are ignored. FastBle can instead wait for each packet's write confirmation, or the
        // interval, before sending the next, and it reports success after the confirmation.
        for (int i = 0; i < packets.size(); i++) {
            ch.setValue(packets.get(i));
            if (!c.gatt.writeCharacteristic(ch)) {
                callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
                return;
            }
            callback.onWriteSuccess(i + 1, packets.size(), packets.get(i));
        }
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Connection c = connections.get(device == null ? null : device.getMac());
        if (c == null || !c.gatt.requestMtu(mtu)) {
            callback.onSetMTUFailure(new OtherException("gatt requestMtu fail"));
            return;
        }
        c.mtuCallback = callback;
    }

    public void disconnect(BleDevice device) {
        Connection c = connections.get(device == null ? null : device.getMac());
        if (c != null) {
            c.active = true;
            c.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Connection c : new ArrayList<>(connections.values())) {
            c.active = true;
            c.gatt.disconnect();
            c.gatt.close();
        }
        connections.clear();
    }

    /** One GATT client: relays the platform callbacks to FastBle's callbacks on the main looper. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<UUID, BleIndicateCallback> indicateCallbacks = new HashMap<>();
        final Map<UUID, Runnable> pendingEnable = new HashMap<>();
        BleMtuChangedCallback mtuCallback;
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                if (!connected) callback.onConnectFail(device(), new TimeoutException());
            }
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
            // The connect timeout here is the operate timeout, raised to at least 1000 ms. FastBle
            // times a connection by its own separate connect-over-time setting instead.
            main.postDelayed(connectTimeout, Math.max(operateTimeout, 1000));
        }

        BleDevice device() {
            return device;
        }

        BluetoothGattCharacteristic characteristic(String service, String uuid) {
            if (gatt == null || service == null || service.isEmpty()) return null;
            BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(uuid));
        }

        boolean enable(BluetoothGattCharacteristic ch, byte[] value, Runnable onSuccess) {
            if (!gatt.setCharacteristicNotification(ch, true)) return false;
            BluetoothGattDescriptor d = ch.getDescriptor(CCCD);
            if (d == null) {
                main.post(onSuccess);
                return true;
            }
            pendingEnable.put(ch.getUuid(), onSuccess);
            d.setValue(value);
            return gatt.writeDescriptor(d);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            main.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    main.removeCallbacks(connectTimeout);
                    gatt = g;
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    main.removeCallbacks(connectTimeout);
                    if (connected) {
                        connected = false;
                        connections.remove(device.getMac());
                        callback.onDisConnected(active, device, g, status);
                    } else {
                        connections.remove(device.getMac());
                        callback.onConnectFail(device, new ConnectException(status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    callback.onConnectSuccess(device, g, status);
                } else {
                    callback.onConnectFail(device, new GattException(status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            final Runnable r = pendingEnable.remove(descriptor.getCharacteristic().getUuid());
            if (r != null && status == BluetoothGatt.GATT_SUCCESS) main.post(r);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            onCharacteristicChanged(g, ch, ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            final byte[] data = value == null ? null : value.clone();
            final BleNotifyCallback n = notifyCallbacks.get(ch.getUuid());
            final BleIndicateCallback i = indicateCallbacks.get(ch.getUuid());
            main.post(() -> {
                if (n != null) n.onCharacteristicChanged(data);
                if (i != null) i.onCharacteristicChanged(data);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, final int mtu, int status) {
            final BleMtuChangedCallback cb = mtuCallback;
            if (cb != null) main.post(() -> cb.onMtuChanged(mtu));
        }
    }
}
