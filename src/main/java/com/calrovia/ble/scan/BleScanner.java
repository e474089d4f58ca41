package com.calrovia.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;

import java.util.ArrayList;
import java.util.List;

import com.calrovia.ble.model.ScanMode;

/**
 * The SDK's LE scanner for its workers: it looks for a device that must be reached again, a band that went into
 * its upgrade (DFU) mode (SCAN_FOR_UPGRADE, reported to the upgrade listener) or one whose sync must resume
 * (SCAN_FOR_SYNC). Scan results and failures come back through ScanEventRelay to ScanHandler on the main thread; a
 * scan that finds nothing is restarted after a pause, and an upgrade scan gives up after its timeout.
 */
public final class BleScanner extends ScanBase {

    /**
     * Timer length when no upgrade timeout is set.
     */
    static final long SCAN_WINDOW_MS = 30_000;

    private static final BleScanner INSTANCE = new BleScanner();

    /**
     * Bound to the main looper: restart, timeout and scan messages all run on the main thread.
     */
    final ScanHandler scanHandler = new ScanHandler(this, Looper.getMainLooper());
    final BleEventListener scanCallback = new ScanEventRelay(this);
    BleEventListener upgradeListener;
    ScanMode scanMode = ScanMode.SCAN_FOR_SYNC;
    int scanStatus;
    int restartCount;
    boolean scanStarted;
    long upgradeTimeout;
    List<String> scannedAddresses = new ArrayList<>();
    private final Runnable restartTask = new RestartScanTask(this);
    private final Runnable timeoutTask = new ScanTimeoutTask(this);
    private final List<String> resumeAddresses = new ArrayList<>();
    private BleEventListener resultCallback;
    private final java.util.Map<String, BleScanResults> lastResults = new java.util.HashMap<>();
    /**
     * A single instance, because stopScan must pass the same callback that startScan passed.
     */
    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // resultCallback is read once, since onScanFailed or stopScan can set it to null
            // meanwhile.
            BleEventListener callback = resultCallback;
            if (callback != null && result.getDevice() != null) {
                BleScanResults results = new BleScanResults();
                results.setDevice(result.getDevice());
                results.setRssi(result.getRssi());
                results.setScanRecord(result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                // Keyed upper case with Locale.ROOT, so getScanResult finds a device whatever the
                // case of the address it is given. A later result replaces the earlier one.
                lastResults.put(result.getDevice().getAddress().toUpperCase(java.util.Locale.ROOT), results);
                callback.onRequest(results);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            BleEventListener callback = resultCallback;
            // Cleared before onReady, so isScanning already answers false inside the callback. The
            // failure is reported once.
            resultCallback = null;
            if (callback != null) {
                callback.onReady();
            }
        }
    };

    private BleScanner() {
    }

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public boolean isScanning() {
        return resultCallback != null;
    }

    boolean isScanActive() {
        return scanStarted;
    }

    /** Starts an LE scan whose results go to callback (onRequest), its failure too (onReady). */
    public void startScan(BleEventListener callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or Bluetooth off, the callback hears onReady at once and no scan
        // starts.
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onReady();
            return;
        }
        resultCallback = callback;
        // No filters: every advertising device is reported.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), leCallback);
    }

    /** Scans for a purpose: results of an upgrade scan go to listener. */
    public void startScan(ScanMode mode, BleEventListener listener) {
        scanMode = mode;
        // A sync scan leaves an earlier upgrade listener in place.
        if (mode == ScanMode.SCAN_FOR_UPGRADE) {
            upgradeListener = listener;
        }
        scanHandler.obtainMessage(0, MSG_RESTART_SCAN, 0).sendToTarget();
    }

    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (resultCallback != null && scanner != null) {
            scanner.stopScan(leCallback);
        }
        resultCallback = null;
        scanStarted = false;
    }

    /** Forgets the scan's purpose and its counters. */
    public void reset() {
        cancelScanTimer();
        scanHandler.removeCallbacks(restartTask);
        upgradeListener = null;
        scanMode = ScanMode.SCAN_FOR_SYNC;
        scanStatus = 0;
        restartCount = 0;
        upgradeTimeout = 0;
        scannedAddresses = new ArrayList<>();
    }

    /** How long an upgrade scan may run before its listener hears onReady (the scan timed out). */
    public void setTimeout(long timeoutMs, BleDeviceManager status) {
        // Only the UPGRADING status keeps the timeout. Any other status gives 0, and
        // startScanTimer then uses SCAN_WINDOW_MS.
        upgradeTimeout = status == BleDeviceManager.UPGRADING ? timeoutMs : 0;
    }

    void startScanTimer() {
        scanHandler.postDelayed(timeoutTask, upgradeTimeout > 0 ? upgradeTimeout : SCAN_WINDOW_MS);
    }

    void cancelScanTimer() {
        scanHandler.removeCallbacks(timeoutTask);
    }

    /** A scan ends while it found nothing; the next one starts after a pause that grows with the restarts. */
    void scheduleRestartScan() {
        stopScan();
        scanHandler.removeCallbacks(restartTask);
        scanHandler.postDelayed(restartTask, getPauseTime());
    }

    long getPauseTime() {
        // 5 s times (1 + restarts, capped at 6): 0 restarts give 5 s, 3 give 20 s, 6 or more give
        // 35 s.
        return 5_000L * (1 + Math.min(restartCount, 6));
    }

    /** A device a sync must reach again: scanning resumes until it shows up. */
    public void resumeScan(String address) {
        // An address is waited for once however often it is resumed. A null address still starts
        // the scan.
        if (address != null && !resumeAddresses.contains(address)) {
            resumeAddresses.add(address);
        }
        startScan(ScanMode.SCAN_FOR_SYNC, null);
    }

    /** The last result of the device seen in a scan (null when it was not seen). */
    public BleScanResults getScanResult(String address) {
        return address == null ? null : lastResults.get(address.toUpperCase(java.util.Locale.ROOT));
    }

    /** A device no longer waited for (a worker reached it, or gave up): the scan stops when no other is. */
    public void cancelScan(String address) {
        // The address must match exactly, including case, unlike in getScanResult.
        resumeAddresses.remove(address);
        if (resumeAddresses.isEmpty() && scanMode == ScanMode.SCAN_FOR_SYNC) {
            stopScan();
            cancelScanTimer();
            scanHandler.removeCallbacks(restartTask);
        }
    }

    /** The pairing centre is free again: a sync scan that was running goes on. */
    public void onPairStatusChanged() {
        // Only a sync scan that had started is restarted.
        if (scanStarted && scanMode == ScanMode.SCAN_FOR_SYNC) {
            scanHandler.obtainMessage(0, MSG_RESTART_SCAN, 0).sendToTarget();
        }
    }

    /** A sync scan saw a device: one that was waited for is handed to the sync centre. */
    void handleScanResult(BleScanResults results) {
        String address = results.getAddress();
        // Devices not waited for are ignored. Each waited-for device is handed on once, since it
        // is removed here.
        if (!resumeAddresses.remove(address)) {
            return;
        }
        dispatchLog(createDebugLog(address, "device back in range", LogLevel.Scan_Message, null, true));
        // Once the last waited-for device is seen, the scan and its timer stop.
        if (resumeAddresses.isEmpty()) {
            stopScan();
            cancelScanTimer();
        }
        com.calrovia.ble.history.BleSessionManager.getInstance().onDeviceBack(address);
    }
}
