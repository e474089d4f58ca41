/*
 * Work runs on the main thread. Command broadcasts and GATT callbacks, passed through main.post,
 * lead to a scan for a device named like PC80B, a connection, service discovery and notifications
 * on the fff1 characteristic. Each notification's bytes go to one EcgDataParser, and every frame
 * it completes is dispatched by token. A transfer command with mode 1 starts collecting samples
 * into recording. The end-of-measurement frame writes that list to a file and reports the outcome.
 */
package com.obletia.doctor.ecg.recvdata;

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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.ecg.data.EcgDataParser;
import com.obletia.doctor.ecg.tool.EcgIntFileIo;
import com.obletia.doctor.ecg.tool.EcgStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Link to the PC-80B ECG recorder over BLE. Screens drive it by broadcasts ("startDiscovery" with
 * device 3, "stopDiscovery", "disconnect") and hear its state as "state_change" broadcasts (arg1:
 * OPENING, OPENINGFILE, DISCOVERYING, CONNECTING, CONNECTED, CONNECTFILE, DISCOVERYED). The
 * recorder's frames (EcgDataParser) become messages to EcgRecvData's handler: 526 battery (arg1
 * level), 527 beat, 521 with arg1 7 transfer command (arg2 event, obj mode), 4 live wave (nHR,
 * nGain, bLeadoff), 0 file being received, 1 file received, 6 measurement done (nTransMode, time,
 * nResult, nHR). The samples of an upload are saved as EcgRecvData.filePath/fileName.
 */
public class ReceiveService extends Service {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * A scan that finds no matching device is stopped after 15 s and reported as DISCOVERYED.
     */
    private static final long SCAN_TIMEOUT_MS = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private boolean scanning;
    private EcgDataParser parser = new EcgDataParser();
    private final List<Integer> recording = new ArrayList<>();
    private boolean recordingFile;

    private final BroadcastReceiver commands = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("startDiscovery".equals(action)) {
                // Start requests for other device numbers are ignored.
                if (intent.getIntExtra("device", 0) == 3) startDiscovery();
            } else if ("stopDiscovery".equals(action)) {
                stopDiscovery();
            } else if ("disconnect".equals(action)) {
                disconnect();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("startDiscovery");
        filter.addAction("stopDiscovery");
        filter.addAction("disconnect");
        // Not exported, so only broadcasts from inside this app reach the receiver.
        ContextCompat.registerReceiver(this, commands, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(commands);
        stopDiscovery();
        disconnect();
        super.onDestroy();
    }

    private void state(String state) {
        // setPackage keeps the state broadcast inside this app.
        sendBroadcast(new Intent("state_change").setPackage(getPackageName()).putExtra("arg1", state));
    }

    @SuppressLint("MissingPermission")
    private void startDiscovery() {
        if (adapter == null) {
            state("OPENINGFILE");
            return;
        }
        if (!adapter.isEnabled()) {
            state("OPENING");
            // enable() returning false means Bluetooth can't be turned on, reported as
            // OPENINGFILE.
            if (!adapter.enable()) {
                state("OPENINGFILE");
                return;
            }
        }
        // Cancels any earlier scan and its pending timeout, so one scan and one timeout are live
        // at a time.
        stopDiscovery();
        state("DISCOVERYING");
        scanning = adapter.startLeScan(scanCallback);
        // A scan that fails to start is reported as DISCOVERYED with no timeout posted.
        if (!scanning) {
            state("DISCOVERYED");
            return;
        }
        main.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
    }

    private final Runnable scanTimeout = () -> {
        if (scanning) {
            stopDiscovery();
            state("DISCOVERYED");
        }
    };

    @SuppressLint("MissingPermission")
    private void stopDiscovery() {
        main.removeCallbacks(scanTimeout);
        if (scanning && adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanning = false;
    }

    @SuppressLint("MissingPermission")
    private final BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, scanRecord) -> {
        String name = device.getName();
        // Names are upper-cased and stripped of dashes first, so "pc-80b" and "PC-80B_01" both
        // match PC80B.
        if (name == null || !name.toUpperCase(Locale.US).replace("-", "").startsWith("PC80B")) return;
        main.post(() -> {
            // Several advertisements can match before the stop takes effect. The first posted one
            // clears scanning, so later ones do nothing and a single connection is opened.
            if (!scanning) return;
            stopDiscovery();
            state("CONNECTING");
            gatt = device.connectGatt(ReceiveService.this, false, ReceiveService.this.gattCallback);
        });
    };

    @SuppressLint("MissingPermission")
    private void disconnect() {
        EcgStatus.connectStatus = 0;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A connect that reports a non-success status gets no service discovery and no state
            // broadcast here.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                main.post(() -> {
                    g.close();
                    // Clears the field only if it still holds this connection, so a newer
                    // connection opened meanwhile is kept.
                    if (gatt == g) gatt = null;
                    EcgStatus.connectStatus = 0;
                    state("CONNECTFILE");
                });
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            // A failed discovery or a missing fff1 characteristic is reported as CONNECTFILE,
            // while the link itself stays open.
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
                main.post(() -> state("CONNECTFILE"));
                return;
            }
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            if (cccd != null) {
                // Writing the client configuration descriptor is what makes the recorder send
                // notifications; setCharacteristicNotification alone only routes them locally.
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(cccd);
            }
            main.post(() -> {
                // A fresh parser drops any partial frame left over from a previous link.
                parser = new EcgDataParser();
                EcgStatus.connectStatus = 1;
                state("CONNECTED");
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            final byte[] value = c.getValue();
            // Parsing is posted to the main thread, so parser, recording and recordingFile are
            // used from one thread.
            if (value != null) main.post(() -> onBytes(value));
        }
    };

    private void onBytes(byte[] value) {
        for (EcgDataParser.Frame f : parser.feed(value)) {
            switch (f.token) {
                case EcgDataParser.TOKEN_BATTERY:
                    if (f.data.length > 0) EcgRecvData.send(526, f.data[0], 0, null, null);
                    break;
                case EcgDataParser.TOKEN_TRANS_MODE:
                    if (f.data.length < 2) break;
                    // Mode 1 (upload) turns recording on and any other mode turns it off. Either
                    // way the previous samples and the undrawn live queue are emptied, so each
                    // transfer starts clean.
                    recordingFile = f.data[0] == 1;
                    recording.clear();
                    EcgRecvData.liveData.clear();
                    // arg1 7 carries the event in arg2 and the mode as obj, boxed to Integer.
                    EcgRecvData.send(521, 7, f.data[1], f.data[0], null);
                    // Upload only: arg1 0 tells the screen a file is being received.
                    if (recordingFile) EcgRecvData.send(521, 0, 0, null, null);
                    break;
                case EcgDataParser.TOKEN_WAVE:
                    onWave(f.data);
                    break;
                case EcgDataParser.TOKEN_RESULT:
                    onResult(f.data);
                    break;
                default:
                    break;
            }
        }
    }

    private void onWave(int[] d) {
        if (d.length < 3) return;
        // Samples start at index 3 in byte pairs, and an odd trailing byte is skipped. For d = [2,
        // 2, 75, 0x08, 0x00, 0x08, 0xC8] this yields 2048 and 2248, flag bit1 sends a beat, and
        // the heart rate is 75.
        for (int i = 3; i + 1 < d.length; i += 2) {
            int sample = (d[i] << 8) | d[i + 1];
            EcgRecvData.liveData.add(sample);
            if (recordingFile) recording.add(sample);
        }
        if ((d[1] & 0x02) != 0) EcgRecvData.send(527, 0, 0, null, null);
        Bundle b = new Bundle();
        b.putInt("nGain", d[0]);
        b.putBoolean("bLeadoff", (d[1] & 0x01) != 0);
        b.putInt("nHR", d[2]);
        EcgRecvData.send(521, 4, 0, null, b);
    }

    private void onResult(int[] d) {
        if (d.length < 3) return;
        String time = "";
        // Outside an upload no file is written and time stays empty.
        if (recordingFile) {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            // Named from the current time as yyyyMMddHHmmss plus .ECG, and kept in
            // EcgRecvData.fileName for the screens.
            EcgRecvData.fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".ECG";
            if (EcgIntFileIo.writeIntList(EcgRecvData.filePath + "/" + EcgRecvData.fileName, recording)) {
                EcgRecvData.send(521, 1, 0, null, null);
            } else {
                time = "";
                // A failed write sends arg1 3 and clears time, so the result message carries no
                // time.
                EcgRecvData.send(521, 3, 0, null, null);
            }
            // Ends the upload; recording keeps its samples until the next transfer command clears
            // it.
            recordingFile = false;
        }
        Bundle b = new Bundle();
        b.putInt("nTransMode", d[2]);
        b.putString("time", time);
        b.putInt("nResult", d[0]);
        b.putInt("nHR", d[1]);
        EcgRecvData.send(521, 6, 0, null, b);
    }
}
