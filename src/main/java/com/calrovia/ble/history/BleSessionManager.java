package com.calrovia.ble.history;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.calrovia.ble.DataCallback;
import com.calrovia.ble.RequestCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerHeartRateData;
import com.calrovia.ble.bean.PedometerInfo;
import com.calrovia.ble.bean.UpZippingData;
import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.command.BleTaskFactory;
import com.calrovia.ble.parse.MeasurementParser;
import com.calrovia.ble.session2.PedometerSyncSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import constant.ConnectionState;
import constant.DataType;
import protocolstack.ProtocolStacks;

/**
 * The data-sync centre of the SDK: it keeps the devices the app takes measurements from (deviceMap), starts a sync
 * worker (BleTaskFactory.createDevice) for each as they come up, one connection at a time, and turns what the
 * workers report (SessionEventSender, DeviceSyncCallback) into the app's DataCallback calls on the main thread
 * (SessionHandler): connection states, and the records a device uploads, parsed by MeasurementParser. A pedometer's
 * upload is framed by its device information packet, which announces how many records follow; HistorySyncManager
 * turns that into the START, SYNCING and END progress of DataCallback.onMeasurement.
 */
public final class BleSessionManager extends HistoryMessageTypes {

    private static final BleSessionManager INSTANCE = new BleSessionManager();

    /** The devices to take measurements from, by address. */
    final Map<String, LsDeviceInfo> deviceMap = new LinkedHashMap<>();
    /** Devices seen and waiting to be connected. */
    final List<LsDeviceInfo> pendingDevices = new ArrayList<>();
    /** Devices whose data channel waits while the call service is in use (addresses). */
    final List<String> pausedSyncDevices = new ArrayList<>();
    /** The workers, by device key (address without colons, upper case). */
    private final Map<String, AbstractDeviceWorker> sessions = new LinkedHashMap<>();
    /**
     * Results reach the app on the main looper through this handler.
     */
    final SessionHandler messageHandler = new SessionHandler(this, Looper.getMainLooper());
    final HistorySyncManager connectionMonitor = new HistorySyncManager(messageHandler);
    private final BleEventListener sessionListener = new SessionEventSender(this);
    private final BleEventListener deviceSyncCallback = new DeviceSyncCallback(this);
    /** The worker of the call and message service, while one runs. */
    AbstractDeviceWorker messageWorker;
    DataCallback dataCallback;
    private Context context;
    private boolean scanning;

    private BleSessionManager() {
    }

    public static BleSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Colons and case are dropped: "c4:7c:8d:6a:3e:11" and "C47C8D6A3E11" give the same key; null
     * stays null.
     */
    static String key(String address) {
        return address == null ? null : address.replace(":", "").toUpperCase(Locale.ROOT);
    }

    void logMessage(String message) {
        dispatchLog(createDebugLog(null, message, LogLevel.Warning_Message, null, true));
    }

    // ---------------------------------------------------------------- the app's side

    /** Takes measurements from devices: each is connected by its sync worker, one after the other. */
    public void start(Context context, List<LsDeviceInfo> devices, DataCallback callback) {
        // The singleton keeps the application context, not the caller's.
        this.context = context.getApplicationContext();
        this.dataCallback = callback;
        for (LsDeviceInfo device : devices) {
            // Devices add to those of earlier calls; one with an equal key replaces the earlier
            // entry.
            deviceMap.put(key(device.getMacAddress()), device);
        }
        // onInit runs only with a callback set, which the line above just did.
        updateScanState(true);
    }

    /** Stops every sync worker and forgets the devices. */
    public void stop() {
        // A copy, so a worker that removes its session while disconnecting does not break the
        // loop.
        for (AbstractDeviceWorker worker : new ArrayList<>(sessions.values())) {
            worker.disconnect();
        }
        sessions.clear();
        deviceMap.clear();
        pendingDevices.clear();
        connectionMonitor.cancelAllTimeouts();
        // Results already posted are dropped, so the app hears nothing after stop.
        messageHandler.removeCallbacksAndMessages(null);
        scanning = false;
        dataCallback = null;
    }

    public Map<String, LsDeviceInfo> getDevices() {
        // The live map, not a copy.
        return deviceMap;
    }

    LsDeviceInfo getEnabledDevice(String address) {
        return deviceMap.get(key(address));
    }

    /** Whether the device's information is known (it was paired, or read on an earlier connection). */
    public boolean hasDeviceInfo(String address) {
        LsDeviceInfo info = deviceMap.get(key(address));
        // An empty model counts as unknown.
        return info != null && info.getDeviceModel() != null && info.getDeviceModel().length() > 0;
    }

    // ---------------------------------------------------------------- sessions

    public boolean hasSession(String deviceKey) {
        // The argument may be an address or a key; key() maps both alike.
        return sessions.containsKey(key(deviceKey));
    }

    public AbstractDeviceWorker getSession(String deviceKey) {
        return sessions.get(key(deviceKey));
    }

    public AbstractDeviceWorker getPairingTask(String deviceKey) {
        return getSession(deviceKey);
    }

    /** A worker starts connecting the device. */
    public void addSession(String address) {
        // Only logs; the session entry is made by connectDevice.
        logMessage("session connecting " + address);
    }

    /** A worker ended its session with the device. */
    public void removeSession(String address) {
        sessions.remove(key(address));
    }

    /** Drops the device's worker so that its next advertisement starts a new one. */
    void resetSession(String deviceKey) {
        // Removed first, so the device's next advertisement finds no session and a new worker is
        // started.
        AbstractDeviceWorker worker = sessions.remove(key(deviceKey));
        if (worker != null) {
            worker.resetWorker();
            worker.closeGatt();
        }
    }

    void removeInvalidWorker(String deviceKey) {
        resetSession(deviceKey);
    }

    /** Starts the sync worker of a device. */
    void connectDevice(LsDeviceInfo info, DataCallback callback) {
        AbstractDeviceWorker worker = BleTaskFactory.getInstance().createDevice(context, info);
        // Listeners are set before connecting so no event of the connection is missed.
        worker.setEventListener(sessionListener);
        // The push listener comes from the BleSessionManager of the session package, not from this
        // class.
        worker.setPushListener(com.calrovia.ble.session.BleSessionManager.getInstance().getPushListener());
        // In sessions before connecting, so a state change during connect matches it in
        // handleConnectionState.
        sessions.put(key(info.getMacAddress()), worker);
        worker.connectByAddress(info.getMacAddress(), ProtocolStacks.getSyncStack(info), BleDeviceManager.SYNCING);
    }

    /** Connects the next device that has no worker yet (DeviceSyncCallback.onInit), while syncing is on. */
    void updateScanState(boolean active) {
        scanning = active;
        if (active && dataCallback != null) {
            deviceSyncCallback.onInit();
        }
    }

    /** A device whose sync was given up came back in range: it is connected again. */
    public void onDeviceBack(String address) {
        updateScanState(true);
    }

    /** A device the scanner found: it is connected when it is one of the app's. */
    void handleSessionDevice(LsDeviceInfo device) {
        // A device not in deviceMap is not queued, but the next connection is still tried.
        if (getEnabledDevice(device.getMacAddress()) != null && !pendingDevices.contains(device)) {
            pendingDevices.add(device);
        }
        updateScanState(true);
    }

    /** Turns the device's realtime heart rate on or off. */
    public void requestRealTimeMeasure(String address, boolean enable, RequestCallback callback) {
        AbstractDeviceWorker worker = getSession(address);
        if (worker instanceof PedometerSyncSession) {
            ((PedometerSyncSession) worker).syncRealtimeHeartRate(enable, callback);
        } else if (callback != null) {
            // Any other worker, or none, gets onError(7).
            callback.onError(7);
        }
    }

    /** A connection of the phone changed outside a worker (the Bluetooth switch): its worker is dropped. */
    public void onConnectionStateChanged(BluetoothDevice device, ConnectionState state) {
        if (device != null && state == ConnectionState.DISCONNECTED) {
            // A colon address works here, as key() strips the colons.
            resetSession(device.getAddress());
        }
    }

    // ---------------------------------------------------------------- results, on the main thread

    void handleConnectionState(String address, ConnectionState state, AbstractDeviceWorker session) {
        if (state == ConnectionState.DISCONNECTED || state == ConnectionState.CONNECTED_FAILED) {
            // Only the worker on record is removed, so a late report from a replaced worker leaves
            // its successor.
            if (session != null && sessions.get(key(address)) == session) {
                sessions.remove(key(address));
            }
            // Dropped from the waiting list, so the device is queued afresh when next seen.
            pendingDevices.removeIf(d -> key(d.getMacAddress()).equals(key(address)));
        }
        if (dataCallback != null) {
            dataCallback.onDeviceInfo(state, BleDescriptions.formatAddress(address));
        }
    }

    /**
     * A packet a device uploaded, as hex text with its type (the command byte): the device's information (0xC7,
     * 0x80) announces a sync, step records (0x8B, 0xC9, 0xC7 rows) go to onPedometer, sleep records (0xCE, 0x83) and
     * heart rates (0xCA) to onExtraData; anything else to onCustomData.
     */
    void handleMeasureData(MeasurementData data) {
        DataCallback callback = dataCallback;
        LsDeviceInfo device = data.getDeviceInfo();
        // Packets without a callback, a device or hex text are dropped.
        if (callback == null || device == null || !(data.getRawData() instanceof String)) {
            return;
        }
        String name = device.getDeviceName();
        // Decoded once; HistorySyncManager gets these bytes with each packet.
        byte[] raw = ByteUtils.hexToBytes((String) data.getRawData());
        DataType type = data.getDataType();
        switch (type) {
            case PEDOMETER_DATA_C7:
            case PEDOMETER_DATA_80:
                PedometerInfo info = (PedometerInfo) MeasurementParser.parseBean(PedometerInfo.class, data);
                // The monitor hears the information packet before the app; the record packets
                // below reach the app first.
                connectionMonitor.onHistoryData(device, info, callback, raw);
                callback.onExtraData(info, type, name);
                break;
            case PEDOMETER_DATA_8B:
            case PEDOMETER_DATA_C9:
                for (Object record : MeasurementParser.parseList(PedometerData.class, data)) {
                    callback.onPedometer((PedometerData) record);
                }
                // Step records have no single bean, so the monitor gets the raw bytes as the data
                // too.
                connectionMonitor.onHistoryData(device, raw, callback, raw);
                break;
            case PEDOMETER_DATA_CE:
            case PEDOMETER_DATA_83:
                UpZippingData sleep = (UpZippingData) MeasurementParser.parseBean(UpZippingData.class, data);
                callback.onExtraData(sleep, type, name);
                connectionMonitor.onHistoryData(device, sleep, callback, raw);
                break;
            case PEDOMETER_DATA_CA:
                PedometerHeartRateData heartRates = (PedometerHeartRateData) MeasurementParser.parseBean(PedometerHeartRateData.class, data);
                callback.onExtraData(heartRates, type, name);
                connectionMonitor.onHistoryData(device, heartRates, callback, raw);
                break;
            default:
                // Unknown types go out as the hex text received.
                callback.onCustomData(data.getRawData(), type, name);
                break;
        }
    }

    void handleDebugData(Object data) {
        if (dataCallback != null) {
            dataCallback.onStringData("debug", data);
        }
    }
}
