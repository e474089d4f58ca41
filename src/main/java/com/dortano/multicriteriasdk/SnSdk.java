package com.dortano.multicriteriasdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleScanManager;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.bluebooth.ConnectionManager;
import com.dortano.multicriteriasdk.constants.MessageKeys.MessageKey;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.otherbooth.BoothTaskManager;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry point and context holder: init with the Application, authenticate, scan, connect meters
 * and listen to them (through the SnDeviceReceiver that init registers), release. The handlers read the
 * context and the SDK's texts here.
 */
public final class SnSdk {
    /**
     * Stays null until init; release uses that to tell that nothing was started.
     */
    private static Application appContext;
    /**
     * A single static receiver, so the unregister in init always finds the instance registered
     * earlier.
     */
    private static final SnDeviceReceiver RECEIVER = new SnDeviceReceiver();

    private SnSdk() {
    }

    public static void init(Application application) {
        appContext = application;
        BleManager.getInstance().init(application, false);
        DeviceScanner.getInstance().init(application);
        ConnectionManager.getInstance().setContext(application);
        BoothTaskManager.getInstance().setContext(application);
        IntentFilter filter = new IntentFilter();
        // Only these three actions reach the receiver; a broadcast under any other action never
        // gets to the listener.
        filter.addAction("sn_action_device_data");
        filter.addAction("sn_action_device_detection_status");
        filter.addAction("sn_action_device_connect_status");
        // Unregistering first keeps the receiver registered once when init runs again, so each
        // broadcast is delivered once.
        LocalBroadcastManager.getInstance(application).unregisterReceiver(RECEIVER);
        LocalBroadcastManager.getInstance(application).registerReceiver(RECEIVER, filter);
    }

    public static void authenticate(AuthStatusListener listener) {
        HttpUtils.authenticate(listener);
    }

    /**
     * Same value as getContext; both return null before init.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getStringResource(MessageKey key) {
        return key.getText();
    }

    public static String getString(MessageKey key) {
        return key.getText();
    }

    /** Scans for meters whose name contains one of the comma-separated names (all named ones when empty). */
    public static void startScan(Context context, String name, boolean isBLE, int timeout, ScanCallback callback) {
        // The argument order differs from this method's: isBLE comes before name. The fifth
        // argument is passed as null.
        DeviceScanner.getInstance().startScan(context, isBLE, name, timeout, null, callback);
    }

    public static void stopScan() {
        DeviceScanner.getInstance().stopAllScans();
    }

    /**
     * Connects the meters and hands their states and readings to listener: the ID-card reader through
     * BoothTaskManager, classic Bluetooth meters (protocol codes ending in "_bt") through ConnectionManager,
     * the others over BLE. BleScanManager's scan rounds find the classic devices, and the BLE ones when
     * scanEnabled.
     */
    public static void connectDevices(List<SNDevice> devices, boolean scanEnabled, DeviceListener listener) {
        // Set before any manager starts, so states reported straight away already have a listener.
        RECEIVER.setCallback(listener);
        List<SNDevice> ble = new ArrayList<>();
        List<SNDevice> classic = new ArrayList<>();
        List<SNDevice> booth = new ArrayList<>();
        for (SNDevice device : devices) {
            // String.valueOf turns a null code into "null", which matches neither test, so such a
            // device goes to the BLE list.
            String code = String.valueOf(device.getDataProtocolCode());
            // Exact, case-sensitive matches: "HD_id_card_reader" goes to BoothTaskManager; a code
            // ending in "_BT" is not classic.
            if (code.equals("HD_id_card_reader")) {
                booth.add(device);
            } else if (code.endsWith("_bt")) {
                classic.add(device);
            } else {
                ble.add(device);
            }
        }
        // The booth and classic devices start first; an EasyBleException from BLE below does not
        // stop them.
        BoothTaskManager.getInstance().startTasks(booth);
        ConnectionManager.getInstance().startAll(classic);
        BleManager.getInstance().setScanEnabled(scanEnabled);
        try {
            BleManager.getInstance().connectDevices(ble);
        } catch (EasyBleException e) {
            LogUtils.warn("SnSdk", "connectDevices: " + e.getMessage());
        }
        // BleManager is the primary callback, so it sees the timer's scan rounds, which start only
        // on the next line.
        BleScanManager.getInstance().setPrimaryCallback(BleManager.getInstance());
        BleScanManager.getInstance().startTimer();
    }

    public static void release() {
        if (appContext == null) return; // never initialised (the screen had no Bluetooth permission): nothing runs
        // The callback is cleared first, so a reading that arrives during shutdown does not reach
        // the listener.
        RECEIVER.clearCallback();
        BleScanManager.getInstance().stop();
        DeviceScanner.getInstance().stopAllScans();
        BleManager.getInstance().closeAllConnections();
        ConnectionManager.getInstance().shutdown();
        BoothTaskManager.getInstance().shutdown();
    }
}
