package com.calrovia.ble.upgrade;

import com.calrovia.ble.ResponseListener;
import com.calrovia.ble.bean.BleScanResults;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.BleHandler;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.command.BleTaskFactory;
import com.calrovia.ble.scan.BleScanner;
import com.calrovia.ble.session2.PedometerSyncSession;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import constant.ConnectionState;
import constant.UpgradeStatus;

/**
 * The upgrade centre of the SDK: it upgrades a device's firmware with the worker BleTaskFactory picks for the file
 * (createUpgradeTask) and tells the caller's ResponseListener the upgrade's states (onResult) and progress. A band
 * that is syncing is first told through its sync session (PedometerSyncSession.startUpgrade), which hands the
 * upgrade back here when the band is ready. A worker that sent its device into the upgrade mode (UpgradeCallback)
 * makes the centre scan for it (UpgradeTimeoutHandler) and connect it again when it shows up.
 */
public final class UpgradeCentre extends BleHandler {

    private static final UpgradeCentre INSTANCE = new UpgradeCentre();

    /**
     * Keyed by the upper-cased address, one per device. A second upgrade of the same device
     * replaces the listener and the worker of the first.
     */
    final Map<String, ResponseListener> pendingListeners = new HashMap<>();
    final Set<String> activeScans = new HashSet<>();
    final BleEventListener scanListener = new UpgradeTimeoutHandler(this);
    private final BleEventListener workerListener = new UpgradeCallback(this);
    private final Map<String, AbstractDeviceWorker> workers = new HashMap<>();

    private UpgradeCentre() {
    }

    public static UpgradeCentre getInstance() {
        return INSTANCE;
    }

    private static String key(String address) {
        // Only upper-cases, keeping the colons ("aa:bb" becomes "AA:BB"). This is not the
        // colon-free key BleSessionManager uses. Null maps to "".
        return address == null ? "" : address.toUpperCase(Locale.ROOT);
    }

    /** Upgrades the device at address with file; listener hears the states and the progress. */
    public void upgrade(String address, File file, ResponseListener listener) {
        AbstractDeviceWorker session = com.calrovia.ble.history.BleSessionManager.getInstance().getSession(address);
        // A connected syncing band is handed to its session, which calls notifyUpgrade when the
        // band is ready. Anything else starts at once.
        if (session instanceof PedometerSyncSession && session.getConnectionState() == ConnectionState.CONNECTED_SUCCESS) {
            ((PedometerSyncSession) session).startUpgrade(file, listener);
        } else {
            notifyUpgrade(address, file, listener);
        }
    }

    /** Starts the upgrade worker of the device. */
    public void notifyUpgrade(String address, File file, ResponseListener listener) {
        AbstractDeviceWorker worker = BleTaskFactory.getInstance().createUpgradeTask(context, address, file);
        if (worker == null) {
            // No worker for this file: failure with 2, the same code UpgradeManager gives a file
            // it cannot use.
            notifyResult(address, listener, UpgradeStatus.UPGRADE_FAILURE, 2);
            return;
        }
        // Registered before connecting, so events the worker reports while connecting find the
        // listener.
        pendingListeners.put(key(address), listener);
        workers.put(key(address), worker);
        worker.setEventListener(workerListener);
        worker.connectByAddress(address, worker.protocolStack, BleDeviceManager.UPGRADING);
    }

    ResponseListener findListener(String address) {
        return pendingListeners.get(key(address));
    }

    ResponseListener removeListener(String address) {
        return pendingListeners.remove(key(address));
    }

    AbstractDeviceWorker findWorker(String address) {
        return workers.get(key(address));
    }

    void removeWorker(String address) {
        workers.remove(key(address));
    }

    void forgetAddress(String address) {
        activeScans.remove(key(address));
    }

    void notifyResult(String address, ResponseListener listener, UpgradeStatus status, int progress) {
        if (listener != null) {
            listener.onResult(address, status, progress);
        }
    }

    /** No upgrade left: the upgrade scan stops. */
    void cleanup() {
        // The scan is shared, so it stops only when no upgrade worker is left.
        if (workers.isEmpty()) {
            activeScans.clear();
            BleScanner.getInstance().reset();
        }
    }

    /** A device found by the upgrade scan: a worker waiting for it connects it again. */
    void handleScanResult(BleScanResults result) {
        AbstractDeviceWorker worker = findWorker(result.getAddress());
        // add() is false for an address already handled, so each device is reconnected once per
        // scan until forgetAddress. Workers that are still connected are skipped.
        if (worker == null || worker.getConnectionState() == ConnectionState.CONNECTED_SUCCESS || !activeScans.add(key(result.getAddress()))) {
            return;
        }
        dispatchLog(createDebugLog(result.getAddress(), "upgrade device found again", LogLevel.Upgrade_Message, null, true));
        BleScanner.getInstance().stopScan();
        // Reset to FREE so the worker accepts a new connection, as onReconnect does before
        // connecting.
        worker.workingStatus = BleDeviceManager.FREE;
        worker.connectByDevice(result.getDevice(), worker.protocolStack, false, BleDeviceManager.UPGRADING);
    }
}
