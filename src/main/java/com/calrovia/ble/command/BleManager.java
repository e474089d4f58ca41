/*
 * Drives Bluetooth LE scales from discovery to readings. scanDevices turns advertisements into
 * LsDeviceInfo, and pairDevice or connectDevice open one Link per MAC address. Each Link walks the
 * GATT steps (connect, discover services, enable notifications, write the profile and then the
 * pair request or the time) through a queue that runs one operation at a time. Frames on the
 * pairing characteristic drive the pairing answers; other notifications go to the Link's
 * MeasureDataParser, whose results deliver routes to the DataCallback and ResultListener. Bands,
 * pedometers and WeChat devices skip Links and go to PairCentre, UpgradeCentre and the session
 * managers. The state field serialises the work: scanDevices and pairDevice check it, and GATT
 * events are posted to the main looper.
 */
package com.calrovia.ble.command;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.calrovia.ble.DataCallback;
import com.calrovia.ble.DevicePushSender;
import com.calrovia.ble.DeviceCallback;
import com.calrovia.ble.MeasurementListener;
import com.calrovia.ble.ProtocolCallback;
import com.calrovia.ble.RequestCallback;
import com.calrovia.ble.ResponseListener;
import com.calrovia.ble.ResultListener;
import com.calrovia.ble.ScanCallback;
import com.calrovia.ble.StateListener;
import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.DetectionTimeRange;
import com.calrovia.ble.bean.DeviceFlashInfo;
import com.calrovia.ble.bean.DeviceFunctionSwitchInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.DeviceNameInfo;
import com.calrovia.ble.bean.DeviceSetting;
import com.calrovia.ble.bean.EncourageMultiInfo;
import com.calrovia.ble.bean.EventReminderInfo;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.IntValue;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasurementRecord;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.ScanDefaults;
import com.calrovia.ble.bean.ShortIntPair;
import com.calrovia.ble.bean.SyncRequest;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeatherInfo;
import com.calrovia.ble.bean.WeightAppendData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.connection.standard.DevicePairingConnection;
import com.calrovia.ble.connection.standard.Type5Session;
import com.calrovia.ble.device.PairCentre;
import com.calrovia.ble.upgrade.UpgradeCentre;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.notify.parser.MeasureDataParser;
import com.calrovia.weight.algorithm.BodyCompositionCalculator;
import com.calrovia.weight.algorithm.WeightStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import constant.AppMessageType;
import constants.ConfigKey;
import constant.ConnectionState;
import constant.DeviceIdType;
import constant.DeviceType;
import constant.DistanceUnit;
import constant.Gender;
import constant.HeartDetectionType;
import constant.HourSystem;
import constant.InfoType;
import constant.LanguageType;
import constant.ManagerState;
import constant.PairingMode;
import constant.ScanOptions;
import constant.ScreenModeType;
import constant.WearingWayType;
import model.ProtocolType;

/**
 * The SDK's manager, the singleton behind the com.calrovia.ble.BleManager interface. It scans for the devices'
 * advertisements, pairs them and keeps their GATT connections, and hands what they notify to the SDK's parser
 * (MeasureDataParser, DataParser) and the parsed readings to the registered DataCallback.
 *
 * <p>Advertisement: the device's name and, as service data of BleConstants.SERVICE_UUID, one byte of device type
 * ("01" weight scale, "02" fat scale, ...) followed by the protocol name in ASCII ("A3", "A2", "GENERIC_FAT").
 *
 * <p>Pairing (scales): after connecting, the manager enables the notifications of the data service, writes the user
 * profile given to verify(WeightUserInfo) (WeightUserInfo.toBytes) and the pair request (0x20) on the command
 * characteristic. The scale answers on BleConstants.NOTIFY_CHARACTERISTIC_UUID: 0xA1 asks for a device id (reported
 * as PairingMode.CMD_DEVICE_ID; answered by sendAuth, command 0x21 + id), 0xA2 asks the user to confirm (reported as
 * CMD_PAIRED_CONFIRM; answered by execute with a PairedConfirmInfo, command 0x22 + bind state + user number), 0xA3
 * + status + user number ends the pairing (status 0 paired, else refused). The result goes to
 * DeviceCallback.onDeviceConnected(device, code): 0 paired, PAIR_REFUSED, PAIR_TIMEOUT or PAIR_DISCONNECTED. A paired
 * scale stays connected and its weighings go to the DataCallback.
 */
public class BleManager extends DevicePushSender {

    /** Pairing results other than 0. */
    public static final int PAIR_REFUSED = 1;
    /**
     * PAIR_TIMEOUT is reported when the pairTimeout fires before a 0xA3 result, PAIR_DISCONNECTED
     * when the link is lost mid-pairing, and PAIR_FAILED when cancelTask ends a scale pairing.
     */
    public static final int PAIR_TIMEOUT = 2;
    public static final int PAIR_DISCONNECTED = 3;
    public static final int PAIR_FAILED = 4;
    /** RequestCallback error codes. */
    public static final int ERROR_NOT_CONNECTED = 20;
    /**
     * Both error codes lie outside the pairing results 0 to 4.
     */
    public static final int ERROR_UNSUPPORTED = 21;

    /**
     * Delay after pairDevice before the Link's pairTimeout ends a scale pairing with PAIR_TIMEOUT.
     */
    public static final long PAIR_TIMEOUT_MS = 30_000;
    /**
     * Delay after scanDevices before scanTimeout stops the scan and frees the manager state.
     */
    public static final long SCAN_TIMEOUT_MS = 60_000;

    /**
     * First byte of each frame written to the command characteristic; the rest depends on the
     * command, e.g. CMD_TIME is followed by four timestamp bytes.
     */
    static final byte CMD_PAIR_REQUEST = 0x20;
    static final byte CMD_DEVICE_ID = 0x21;
    static final byte CMD_PAIR_CONFIRM = 0x22;
    static final byte CMD_DISCONNECT = 0x23;
    static final byte CMD_TIME = 0x24;
    /**
     * Response codes are ints because the received first byte is compared after masking with 0xff;
     * as signed bytes 0xA1, 0xA2, 0xA3 and 0xC0 would be negative and never equal the masked
     * value.
     */
    static final int RESP_DEVICE_ID_REQUEST = 0xA1;
    static final int RESP_CONFIRM_REQUEST = 0xA2;
    static final int RESP_PAIR_RESULT = 0xA3;
    static final int RESP_USER_INFO = 0xC0;

    /**
     * Characteristics of the data service whose notifications each Link enables, in this order,
     * skipping any the device lacks; the first carries the pairing exchange and user info, the
     * others go to the parser.
     */
    private static final UUID[] NOTIFY_UUIDS = {BleConstants.NOTIFY_CHARACTERISTIC_UUID, BleConstants.APPEND_MEASURE_UUID,
            BleConstants.FAT_MEASURE_UUID, BleConstants.WEIGHT_MEASURE_UUID, BleConstants.WEIGHT_FAT_UUID};

    /**
     * Eager singleton; with the package-private constructor, getInstance is the way in from
     * outside the package.
     */
    private static final BleManager INSTANCE = new BleManager();

    /**
     * Main-looper handler: GATT events, the scan timeout and the pair timeouts all run through it,
     * so Link state changes happen on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scale connections keyed by MAC address as the device info gives it; open replaces entries
     * and lost removes them.
     */
    private final Map<String, Link> links = new HashMap<>();
    /**
     * Profiles from verify keyed by the MAC without colons in upper case, e.g. 01:23:45:67:89:ab
     * becomes 0123456789AB; onReady looks a link's profile up with the same transformation.
     */
    private final Map<String, WeightUserInfo> userInfos = new HashMap<>();
    /**
     * Devices reported during the current scan, keyed by MAC, so each advertiser reaches the
     * ScanCallback once per scan; cleared when a scan starts and on release.
     */
    private final Map<String, LsDeviceInfo> scanned = new HashMap<>();
    /**
     * Devices whose measurements are wanted; scales among them get a Link, worker devices go to
     * the sync session manager.
     */
    private final List<LsDeviceInfo> measureDevices = new ArrayList<>();
    /**
     * Per-address listeners handed every non-empty notification before it is parsed.
     */
    private final Map<String, MeasurementListener> rawListeners = new HashMap<>();

    private Context context;
    private BluetoothAdapter adapter;
    private boolean debug;
    /**
     * FREE when idle, DEVICE_SEARCH while scanning, DEVICE_PAIR while a scale pairs; the centres
     * may also set it through setManagerState.
     */
    private ManagerState state = ManagerState.FREE;
    private DataCallback dataCallback;
    private ResultListener resultListener;
    private ScanCallback scanCallback;
    /**
     * DeviceType filter of the current scan; null or empty means every type.
     */
    private List<?> scanTypes;
    private BroadcastReceiver stateReceiver;

    /**
     * Platform scan callback: results pass through onScanned's filters, and a failed scan is
     * logged and ended through stopScan, which returns the state to FREE.
     */
    private final android.bluetooth.le.ScanCallback leScanCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onScanned(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger2.log(this, "scan failed " + errorCode, 3);
            stopScan();
        }
    };

    /**
     * Held in a field so stopScan can remove exactly this Runnable from the handler.
     */
    private final Runnable scanTimeout = this::stopScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    BleManager() {
    }

    // ---------------------------------------------------------------- setup

    @Override
    public boolean initialize(Context context) {
        // Only the application context is kept, so the singleton holds no shorter-lived context.
        this.context = context.getApplicationContext();
        android.bluetooth.BluetoothManager bm = (android.bluetooth.BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager or an adapter the manager stays uninitialised and the centres
        // are not attached.
        adapter = bm == null ? null : bm.getAdapter();
        initialized = adapter != null;
        if (initialized) {
            PairCentre.getInstance().attach(this.context, centreListener);
            UpgradeCentre.getInstance().attach(this.context, centreListener);
            com.calrovia.ble.session.BleSessionManager.getInstance().start(this.context);
        }
        return initialized;
    }

    /** Watches the Bluetooth switch: when it goes off, every connection is reported lost. */
    @Override
    public void setContext(Context context) {
        // Registers at most once: a second call is ignored while the receiver exists, and release
        // unregisters it.
        if (context == null || stateReceiver != null) {
            return;
        }
        this.context = context.getApplicationContext();
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // An intent without the state extra counts as STATE_OFF.
                connectionListener.onStatusCode(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
            }
        };
        this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public boolean isStarted() {
        // Started means initialised and a DataCallback registered.
        return initialized && dataCallback != null;
    }

    @Override
    public boolean isSupported() {
        // Needs the context and adapter from initialize as well as the platform's BLE feature.
        return context != null && adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }


    @Override
    public void setLogEnabled(boolean enabled, String name) {
        this.debug = enabled;
    }

    @Override
    public void setConfig(ScanDefaults defaults) {
    }

    @Override
    public ManagerState getFilter() {
        return state;
    }

    @Override
    public boolean isBusy() {
        // Busy whenever scanning, a scale pairing or a centre has set another state.
        return state != ManagerState.FREE;
    }

    /** Ends the manager's work: the scan, every connection and the callbacks; initialize must run again. */
    @Override
    public void release() {
        stopScan();
        // Links are closed without lost, so no DISCONNECTED event or pairing result is delivered;
        // close marks each link closed, which makes its posted GATT events return early.
        for (Link link : new ArrayList<>(links.values())) {
            link.close();
        }
        links.clear();
        scanned.clear();
        measureDevices.clear();
        dataCallback = null;
        if (stateReceiver != null && context != null) {
            context.unregisterReceiver(stateReceiver);
        }
        stateReceiver = null;
        // Drops every pending task on the main handler, the scan and pair timeouts included.
        handler.removeCallbacksAndMessages(null);
        com.calrovia.ble.history.BleSessionManager.getInstance().stop();
        com.calrovia.ble.session.BleSessionManager.getInstance().stop();
        // isReady reads false until initialize runs again.
        state = ManagerState.FREE;
        initialized = false;
    }

    /** The pairing or upgrade centre changed state (CentreStatusListener). */
    @Override
    protected void setManagerState(ManagerState state, String reason) {
        Logger2.log(this, "manager state " + state + ": " + reason, 1);
        // Overwrites the state without checks, so a centre's DEVICE_PAIR blocks scanDevices and
        // pairDevice just as a scale pairing does.
        this.state = state;
    }

    /** The Bluetooth switch changed (ConnectionListener): when it goes off, every connection is reported lost. */
    @Override
    protected void handleStatusCode(int code) {
        // Only the off transitions act; STATE_ON and STATE_TURNING_ON are ignored. The links are
        // copied because lost removes entries while the loop runs.
        if (code == BluetoothAdapter.STATE_OFF || code == BluetoothAdapter.STATE_TURNING_OFF) {
            for (Link link : new ArrayList<>(links.values())) {
                // lost(false) reports DISCONNECTED for a link that reached GATT, CONNECTED_FAILED
                // for one still connecting, and PAIR_DISCONNECTED to a pairing in progress.
                link.lost(false);
            }
            stopScan();
        }
    }

    // ---------------------------------------------------------------- what the workers ask the manager

    /** Whether the device's protocol is one of those the SDK's device workers serve (bands, pedometers, WeChat devices). */
    public static boolean isWorkerDevice(LsDeviceInfo info) {
        String protocol = info == null ? null : info.getProtocolType();
        // Case-insensitive: A5 and A6 match exactly, any name starting with WECHAT matches (e.g.
        // wechat_pedometer), and a null info or protocol gives false.
        return ProtocolType.A5.toString().equalsIgnoreCase(protocol) || ProtocolType.A6.toString().equalsIgnoreCase(protocol)
                || (protocol != null && protocol.toUpperCase(java.util.Locale.ROOT).startsWith("WECHAT"));
    }

    /** Whether one of the devices has a worker that is connecting now. */
    public static boolean isConnecting(Map<String, LsDeviceInfo> devices) {
        // Asks the history session manager for each device's worker, skipping devices with none;
        // the map must not be null.
        for (LsDeviceInfo info : devices.values()) {
            com.calrovia.ble.callback2.AbstractDeviceWorker worker = com.calrovia.ble.history.BleSessionManager.getInstance().getSession(info.getMacAddress());
            if (worker != null && worker.getConnectionState() == ConnectionState.CONNECTING) {
                return true;
            }
        }
        return false;
    }

    /** Whether a sync worker may connect the device now. */
    public boolean canConnect(LsDeviceInfo info) {
        // Refused while the state is DEVICE_PAIR, whether pairDevice or a centre set it.
        return isBluetoothEnabled() && isWorkerDevice(info) && state != ManagerState.DEVICE_PAIR;
    }

    /**
     * Whether a push command fits the device's protocol and the service it syncs through: a call or ANCS message
     * needs the call service, the other settings an A5 or WeChat band.
     */
    public static boolean isPushSupported(ProtocolType protocol, constant.GattServiceType service, constant.DataType type) {
        // Call and ANCS pushes depend only on the GATT service, whatever the protocol; every other
        // type depends only on the protocol.
        if (type == constant.DataType.PUSH_CALL_MESSAGE || type == constant.DataType.PUSH_ANCS_MESSAGE) {
            return service == constant.GattServiceType.CALL_SERVICE || service == constant.GattServiceType.ALL;
        }
        return protocol == ProtocolType.A5 || protocol == ProtocolType.A6 || protocol == ProtocolType.WECHAT_PEDOMETER
                || protocol == ProtocolType.WECHAT_CALL_PEDOMETER || protocol == ProtocolType.WECHAT_WEIGHT_SCALE;
    }

    /** The protocol of a device from the UUIDs of its services. */
    public ProtocolType parseProtocol(List services) {
        // Checks run in priority order: the DFU service wins over all, the pedometer service over
        // WeChat, and the data service alone gives A6. contains uses equals, so the list must hold
        // UUID objects like the constants.
        if (services == null || services.isEmpty()) {
            return ProtocolType.UNKNOWN;
        }
        if (services.contains(BleConstants.DFU_SERVICE_UUID)) {
            return ProtocolType.UPGRADE;
        }
        if (services.contains(BleConstants.PEDOMETER_SERVICE_UUID)) {
            return ProtocolType.A5;
        }
        if (services.contains(BleConstants.WECHAT_SERVICE_UUID)) {
            // Example: [WECHAT, CALL] gives WECHAT_CALL_PEDOMETER, [WECHAT] gives
            // WECHAT_PEDOMETER.
            return services.contains(BleConstants.CALL_SERVICE_UUID) ? ProtocolType.WECHAT_CALL_PEDOMETER : ProtocolType.WECHAT_PEDOMETER;
        }
        if (services.contains(BleConstants.SERVICE_UUID)) {
            return ProtocolType.A6;
        }
        return ProtocolType.UNKNOWN;
    }

    /** Whether the services are those of a device in its upgrade mode. */
    public boolean isSupportedService(List services) {
        return parseProtocol(services) == ProtocolType.UPGRADE;
    }

    /** A firmware package for the WeChat upgrade (".bin"), rather than a DFU image (".hex"). */
    public boolean isFirmwareFile(File file) {
        // Matched on the file name only and ignoring case, e.g. fw.BIN passes; the contents are
        // not read.
        return file != null && file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".bin");
    }

    /** Whether a known device has the model a DFU image is for. */
    public boolean isModelSupported(String checkModel) {
        // Compares, ignoring case, with the model of each device the history session manager
        // knows; checkModel must not be null.
        for (LsDeviceInfo info : com.calrovia.ble.history.BleSessionManager.getInstance().getDevices().values()) {
            if (checkModel.equalsIgnoreCase(info.getDeviceModel())) {
                return true;
            }
        }
        return false;
    }

    /** Checks an upgrade request; a bad file or Bluetooth off is answered UPGRADE_FAILURE (2 file, 23 Bluetooth). */
    public boolean prepareUpgrade(String address, File file, ResponseListener callback) {
        // The file checks come before the Bluetooth check, so a bad file with Bluetooth off is
        // answered with 2. The callback is used only when a check fails.
        if (file == null || !file.isFile() || file.length() == 0) {
            callback.onResult(address, constant.UpgradeStatus.UPGRADE_FAILURE, 2);
            return false;
        }
        if (!isBluetoothEnabled()) {
            callback.onResult(address, constant.UpgradeStatus.UPGRADE_FAILURE, 23);
            return false;
        }
        return true;
    }

    /** Whether the file can be sent now: it exists and can be read. */
    public boolean isUpgradeReady(File file) {
        // Unlike prepareUpgrade, an empty but readable file passes.
        return file != null && file.isFile() && file.canRead();
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public void reset() {
        // Links are closed without lost, so no events reach callbacks; measure devices, profiles
        // and the data callback stay.
        for (Link link : new ArrayList<>(links.values())) {
            link.close();
        }
        links.clear();
        state = ManagerState.FREE;
    }

    @Override
    public void restart() {
        // Closes the links, then reruns initialize with the stored application context, which
        // attaches the centres and starts the session manager again.
        reset();
        if (context != null) {
            initialize(context);
        }
    }

    // ---------------------------------------------------------------- scanning

    /**
     * Scans for devices whose advertised type is in types (DeviceType values; all when empty). False when Bluetooth
     * is off or the manager is busy.
     */
    @Override
    public boolean scanDevices(ScanCallback callback, List types, ScanOptions filters) {
        // A null callback, Bluetooth off or any state but FREE refuses the scan, so a running scan
        // must end before another starts.
        if (!isBluetoothEnabled() || callback == null || state != ManagerState.FREE) {
            return false;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        scanCallback = callback;
        scanTypes = types;
        scanned.clear();
        state = ManagerState.DEVICE_SEARCH;
        // No platform filters: every advertisement arrives and parseAdvertisement and typeWanted
        // pick the devices.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), leScanCallback);
        // The scan ends by itself after SCAN_TIMEOUT_MS unless stopScan runs first.
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
        return true;
    }

    @Override
    public void stopScan() {
        // The timeout and callback are dropped whatever the state; the scanner stops and FREE
        // returns only while searching, so a pairing's DEVICE_PAIR survives.
        handler.removeCallbacks(scanTimeout);
        if (state == ManagerState.DEVICE_SEARCH) {
            BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(leScanCallback);
            }
            state = ManagerState.FREE;
        }
        scanCallback = null;
    }

    @Override
    public boolean isScanning() {
        return state == ManagerState.DEVICE_SEARCH;
    }

    private void onScanned(ScanResult result) {
        // A result arriving after stopScan finds no callback and is dropped.
        ScanCallback callback = scanCallback;
        if (callback == null || result == null || result.getDevice() == null) {
            return;
        }
        LsDeviceInfo info = parseAdvertisement(result.getDevice(), result.getScanRecord());
        // Dropped when it is not an advertisement of the data service, was already reported this
        // scan, or is of an unwanted type.
        if (info == null || scanned.containsKey(info.getMacAddress()) || !typeWanted(info.getDeviceType())) {
            return;
        }
        scanned.put(info.getMacAddress(), info);
        // The raw BluetoothDevice is reported before the parsed info.
        callback.onBluetoothDevice(result.getDevice());
        callback.onDeviceScanned(info);
    }

    private boolean typeWanted(String code) {
        // code is the two-digit upper-case hex type from parseAdvertisement, e.g. "02", and must
        // equal a DeviceType's getCode exactly; entries that are not DeviceType are ignored.
        if (scanTypes == null || scanTypes.isEmpty()) {
            return true;
        }
        for (Object t : scanTypes) {
            if (t instanceof DeviceType && ((DeviceType) t).getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The device described by an advertisement of the maker's data service, or null for any other device. */
    static LsDeviceInfo parseAdvertisement(BluetoothDevice device, ScanRecord record) {
        if (record == null) {
            return null;
        }
        byte[] data = record.getServiceData(new ParcelUuid(BleConstants.SERVICE_UUID));
        // At least the type byte and one protocol byte are needed.
        if (data == null || data.length < 2) {
            return null;
        }
        LsDeviceInfo info = new LsDeviceInfo();
        // The advertised name wins over the device's own name; with neither, the name is empty
        // while the model number stays null.
        String name = record.getDeviceName() != null ? record.getDeviceName() : device.getName();
        info.setDeviceName(name == null ? "" : name);
        info.setMacAddress(device.getAddress());
        // Broadcast id and device id are the MAC without colons, e.g. 01:23:45:67:89:AB gives
        // 0123456789AB; sendAuth may later replace the device id.
        String plain = device.getAddress().replace(":", "");
        info.setBroadcastId(plain);
        info.setDeviceId(plain);
        // Example: service data 02 41 33 gives type "02" and protocol "A3"; the mask keeps a type
        // byte above 0x7F positive, so 0x8A gives "8A".
        info.setDeviceType(String.format("%02X", data[0] & 0xff));
        info.setProtocolType(new String(data, 1, data.length - 1, java.nio.charset.StandardCharsets.US_ASCII));
        info.setModelNumber(name);
        return info;
    }

    // ---------------------------------------------------------------- data callbacks and measure devices

    @Override
    public boolean registerDataCallback(DataCallback callback) {
        // A null callback is stored too, which unregisters; the return only says whether one was
        // given.
        this.dataCallback = callback;
        startWorkerSync();
        return callback != null;
    }

    /** The bands and WeChat devices among the measure devices are synced by their workers (the sync centre). */
    private void startWorkerSync() {
        // Every worker device among the measure devices is passed on each call, not only a new
        // one.
        List<LsDeviceInfo> workerDevices = new ArrayList<>();
        for (LsDeviceInfo d : measureDevices) {
            if (isWorkerDevice(d)) {
                workerDevices.add(d);
            }
        }
        // Nothing starts without a data callback; registerDataCallback calls this again once one
        // exists.
        if (dataCallback != null && !workerDevices.isEmpty()) {
            com.calrovia.ble.history.BleSessionManager.getInstance().start(context, workerDevices, dataCallback);
        }
    }

    @Override
    public void unregisterDataCallback(DataCallback callback) {
        // Only the registered instance unregisters; any other callback leaves it in place.
        if (dataCallback == callback) {
            dataCallback = null;
        }
    }

    @Override
    public void registerDataCallbackFor(LsDeviceInfo deviceInfo, DataCallback callback) {
        // The device is added, and a scale connected, before the callback is registered; the
        // callback then covers every device, not only this one.
        addMeasureDevice(deviceInfo);
        registerDataCallback(callback);
    }

    @Override
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void setRawDataListener(String address, MeasurementListener listener) {
        // A null listener stored here stops raw delivery for that address, since onNotify skips
        // null.
        rawListeners.put(address, listener);
    }

    /** Replaces the list of devices to take measurements from (null clears it). */
    public void setMeasureDevices(List<LsDeviceInfo> devices) {
        // Only the list changes: no link opens or closes and no worker sync starts.
        measureDevices.clear();
        if (devices != null) {
            measureDevices.addAll(devices);
        }
    }

    /** Adds a paired device to take measurements from, and connects it when it is not connected. */
    public void addMeasureDevice(LsDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        // Duplicates are matched by MAC ignoring case and leave the list and connections
        // untouched.
        for (LsDeviceInfo d : measureDevices) {
            if (d.getMacAddress().equalsIgnoreCase(deviceInfo.getMacAddress())) {
                return;
            }
        }
        measureDevices.add(deviceInfo);
        if (isWorkerDevice(deviceInfo)) {
            startWorkerSync();
            return;
        }
        Link link = links.get(deviceInfo.getMacAddress());
        // A scale is connected with no DeviceCallback unless a link already exists that is not
        // DISCONNECTED.
        if (link == null || link.state == ConnectionState.DISCONNECTED) {
            connectDevice(deviceInfo, null);
        }
    }

    @Override
    public void addDevices(List deviceList) {
        if (deviceList != null) {
            for (Object o : deviceList) {
                if (o instanceof LsDeviceInfo) {
                    addMeasureDevice((LsDeviceInfo) o);
                }
            }
        }
    }

    @Override
    public void removeDevices(List deviceList) {
        if (deviceList != null) {
            for (Object o : deviceList) {
                if (o instanceof LsDeviceInfo) {
                    removeDevice(((LsDeviceInfo) o).getMacAddress());
                }
            }
        }
    }

    @Override
    public void removeDevice(String address) {
        // Removal from the list ignores case, while disconnect looks the link up by the exact
        // address string.
        measureDevices.removeIf(d -> d.getMacAddress().equalsIgnoreCase(address));
        disconnect(address);
    }

    @Override
    public boolean hasDevice(String address) {
        for (LsDeviceInfo d : measureDevices) {
            if (d.getMacAddress().equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsAll(List list) {
        // A null list gives false and an empty one true; any element that is not an LsDeviceInfo
        // or not a measure device gives false.
        if (list == null) {
            return false;
        }
        for (Object o : list) {
            if (!(o instanceof LsDeviceInfo) || !hasDevice(((LsDeviceInfo) o).getMacAddress())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasAll(List list) {
        return containsAll(list);
    }

    @Override
    @Deprecated
    public List convertList(List deviceList) {
        return deviceList == null ? new ArrayList<>() : new ArrayList<>(deviceList);
    }

    @Override
    public boolean validateDevice(String address, String name, List filters) {
        // checkBluetoothAddress accepts only the upper-case colon form, e.g. 01:23:45:67:89:AB; a
        // null or empty filter list accepts any name.
        return address != null && BluetoothAdapter.checkBluetoothAddress(address) && (filters == null || filters.isEmpty() || filters.contains(name));
    }

    @Override
    public boolean matchesFilter(List filters, ManagerState state) {
        // The given state must also equal the manager's current state.
        return this.state == state && (filters == null || filters.isEmpty() || containsAll(filters));
    }

    // ---------------------------------------------------------------- user profile

    /**
     * Takes the profile to write to the scale given by its device id (the scale's MAC address) when it pairs or
     * connects. False for a profile the scale cannot take (no device, age outside 10-99, height outside 100-220 cm).
     */
    @Override
    public boolean verify(WeightUserInfo userInfo) {
        // Ranges are inclusive: ages 10 and 99 and heights 100 and 220 pass, age 9 or height 221
        // fails.
        if (userInfo == null || userInfo.getDeviceId() == null || userInfo.getAge() < 10 || userInfo.getAge() > 99
                || userInfo.getHeight() < 100 || userInfo.getHeight() > 220) {
            return false;
        }
        // The profile is stored before keepSetting runs, so it is kept even when keepSetting
        // returns false.
        userInfos.put(userInfo.getDeviceId().replace(":", "").toUpperCase(), userInfo);
        return com.calrovia.ble.session.BleSessionManager.getInstance().keepSetting(userInfo);
    }

    @Override
    public WeightAppendData createRecord(Gender gender, double weight, double height, int age, double impedance, boolean athleteMode) {
        // Any gender but MALE is computed as female; a null status from the calculator gives a
        // null record.
        WeightStatus status = BodyCompositionCalculator.calculate(weight, height, age, gender == Gender.MALE, impedance);
        if (status == null) {
            return null;
        }
        WeightAppendData data = new WeightAppendData();
        data.setImp(impedance);
        data.setBmi(status.getBmi());
        data.setBodyFatRatio(status.getPbf());
        data.setBodyWaterRatio(status.getWater());
        data.setMuscleMassRatio(status.getRateOfMuscle());
        data.setBoneDensity(status.getBone());
        data.setBasalMetabolism(status.getBasalMetabolism());
        data.setVisceralFat(status.getVisceralFat());
        data.setProteinContent(status.getProtein());
        return data;
    }

    // ---------------------------------------------------------------- connections

    @Override
    public boolean pairDevice(LsDeviceInfo deviceInfo, DeviceCallback callback) {
        // Pairing may start from FREE or a running scan, which is stopped; any other state,
        // Bluetooth off or a null device refuses.
        if (deviceInfo == null || !isBluetoothEnabled() || (state != ManagerState.FREE && state != ManagerState.DEVICE_SEARCH)) {
            return false;
        }
        stopScan();
        if (isWorkerDevice(deviceInfo)) {
            // Worker devices pair through PairCentre, and the manager state is not set here for
            // them.
            return PairCentre.getInstance().pair(context, deviceInfo, callback);
        }
        // DEVICE_PAIR is set before the link opens and cleared by endPairing, so scans and other
        // pairings are refused meanwhile.
        state = ManagerState.DEVICE_PAIR;
        Link link = open(deviceInfo);
        link.pairing = callback;
        // -1 means no result yet; endPairing stores the final code. The timeout is posted once the
        // link exists.
        link.pairResult = -1;
        handler.postDelayed(link.pairTimeout, PAIR_TIMEOUT_MS);
        return true;
    }

    /** Connects a paired device to receive its measurements. */
    @Override
    public boolean connectDevice(LsDeviceInfo deviceInfo, DeviceCallback callback) {
        if (deviceInfo == null || !isBluetoothEnabled()) {
            return false;
        }
        Link link = links.get(deviceInfo.getMacAddress());
        // An existing link that is not DISCONNECTED counts as success; nothing is reopened and its
        // callback is not replaced.
        if (link != null && link.state != ConnectionState.DISCONNECTED) {
            return true;
        }
        open(deviceInfo).deviceCallback = callback;
        return true;
    }

    @Override
    public boolean bindDeviceWithToken(LsDeviceInfo deviceInfo, String token, String userId, DeviceCallback callback) {
        return pairDevice(deviceInfo, callback);
    }

    private Link open(LsDeviceInfo info) {
        // A previous link for the address is closed first; its closed flag makes its posted events
        // return early, and once it is out of links its lost cannot remove the new one.
        Link old = links.remove(info.getMacAddress());
        if (old != null) {
            old.close();
        }
        Link link = new Link(info);
        links.put(info.getMacAddress(), link);
        // The link is in links before connecting starts, so its events find it there.
        link.connect();
        return link;
    }

    @Override
    public ConnectionState getDevice(String address) {
        // A null address or no link reads as DISCONNECTED.
        Link link = address == null ? null : links.get(address);
        return link == null ? ConnectionState.DISCONNECTED : link.state;
    }

    @Override
    public boolean isDeviceConnected(LsDeviceInfo deviceInfo) {
        return deviceInfo != null && getDevice(deviceInfo.getMacAddress()) == ConnectionState.CONNECTED_SUCCESS;
    }

    @Override
    public boolean isDeviceBound(LsDeviceInfo deviceInfo) {
        // Bound means a user number above 0, which a successful 0xA3 pairing result stores in the
        // info.
        return deviceInfo != null && deviceInfo.getDeviceUserNumber() > 0;
    }

    @Override
    public void disconnect(String address) {
        Link link = links.get(address);
        if (link != null) {
            // The disconnect command is queued, then the GATT connection closed, then lost(true)
            // reports DISCONNECTED and ends any pairing with PAIR_DISCONNECTED.
            link.write(new byte[]{CMD_DISCONNECT});
            link.close();
            link.lost(true);
        }
    }

    @Override
    public void stop(String address) {
        disconnect(address);
    }

    /** Stops receiving measurements: every connection is closed and the data callback dropped. */
    @Override
    public void stop() {
        // Unlike reset and release, each link reports DISCONNECTED; measure devices and profiles
        // stay.
        for (Link link : new ArrayList<>(links.values())) {
            link.close();
            link.lost(true);
        }
        dataCallback = null;
    }

    @Override
    public void cancelTask(String address) {
        // A worker pairing held by PairCentre takes precedence over a scale Link.
        if (PairCentre.getInstance().findPairingTask(address) != null) {
            PairCentre.getInstance().cancel(address);
            return;
        }
        Link link = links.get(address);
        if (link != null && link.pairing != null) {
            // PAIR_FAILED clears pairing first, so the lost inside disconnect reports no
            // PAIR_DISCONNECTED as well.
            link.endPairing(PAIR_FAILED);
            disconnect(address);
        }
    }

    @Override
    public void subscribeDevice(LsDeviceInfo deviceInfo, StateListener listener) {
        if (deviceInfo != null && listener != null) {
            Link link = links.get(deviceInfo.getMacAddress());
            // Reports once whether a link for the device is connecting now.
            listener.onStateChanged(deviceInfo.getMacAddress(), link != null && link.state == ConnectionState.CONNECTING);
        }
    }

    /** Answers the scale's device-id request of a pairing with the id to register (command 0x21 + id in ASCII). */
    @Override
    public void sendAuth(String address, String deviceId, DeviceIdType idType) {
        // A scale paired through a PairCentre task takes the id through that task instead of a
        // Link.
        AbstractDeviceWorker task = PairCentre.getInstance().findPairingTask(address);
        if (task instanceof DevicePairingConnection) {
            ((DevicePairingConnection) task).onDeviceIdInput(deviceId, idType);
            return;
        }
        Link link = links.get(address);
        if (link == null || deviceId == null) {
            return;
        }
        // The link's info keeps the id the scale is given.
        link.info.setDeviceId(deviceId);
        byte[] id = deviceId.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // Frame: command, type code, id in ASCII. Example: id 1234 with a type code of 1 gives 21
        // 01 31 32 33 34; a null type sends 0.
        byte[] cmd = new byte[id.length + 2];
        cmd[0] = CMD_DEVICE_ID;
        cmd[1] = (byte) (idType == null ? 0 : idType.getCode());
        System.arraycopy(id, 0, cmd, 2, id.length);
        link.write(cmd);
    }

    /** Answers a pairing question of the scale; for CMD_PAIRED_CONFIRM obj is the PairedConfirmInfo. 0 when written. */
    @Override
    public int execute(String address, PairingMode mode, Object obj) {
        AbstractDeviceWorker task = PairCentre.getInstance().findPairingTask(address);
        if (task != null) {
            return answerPairing(task, mode, obj);
        }
        Link link = links.get(address);
        // Needs a link with a GATT handle; a link that was closed or lost has none.
        if (link == null || link.gatt == null) {
            return ERROR_NOT_CONNECTED;
        }
        if (mode == PairingMode.CMD_PAIRED_CONFIRM && obj instanceof PairedConfirmInfo) {
            PairedConfirmInfo confirm = (PairedConfirmInfo) obj;
            // A missing confirm state sends bind 1. Example: state code 1 for user 3 gives 22 01
            // 03; the user number is cut to one byte.
            int bind = confirm.getConfirmState() == null ? 1 : confirm.getConfirmState().getCode();
            return link.write(new byte[]{CMD_PAIR_CONFIRM, (byte) bind, (byte) confirm.getUserNumber()}) ? 0 : ERROR_NOT_CONNECTED;
        }
        // A String id goes out with type byte 0 and is answered 0 whether or not the link could
        // queue it.
        if (mode == PairingMode.CMD_DEVICE_ID && obj instanceof String) {
            sendAuth(address, (String) obj, null);
            return 0;
        }
        return ERROR_UNSUPPORTED;
    }

    /**
     * A question of a worker's pairing answered: the random number a band shows (CMD_RANDOM_NUMBER, a String), a
     * device id (CMD_DEVICE_ID) or the user's confirmation (CMD_PAIRED_CONFIRM, a PairedConfirmInfo).
     */
    private int answerPairing(AbstractDeviceWorker task, PairingMode mode, Object obj) {
        boolean written = false;
        // Band sessions take the random number or the confirmation; scale pairing tasks take the
        // id, always as NORMAL_UNREGISTER, or the user's confirmation.
        if (task instanceof Type5Session) {
            Type5Session band = (Type5Session) task;
            if (mode == PairingMode.CMD_RANDOM_NUMBER && obj instanceof String) {
                written = band.inputRandomNumber((String) obj);
            } else if (mode == PairingMode.CMD_PAIRED_CONFIRM && obj instanceof PairedConfirmInfo) {
                PedometerUserInfo user = com.calrovia.ble.session.BleSessionManager.getInstance().getPedometerUserInfo(task.getDeviceAddress());
                // Only PAIRING_SUCCESS counts as confirmed; any other state is sent to the band as
                // a refusal.
                boolean confirm = ((PairedConfirmInfo) obj).getConfirmState() == constant.BindType.PAIRING_SUCCESS;
                written = band.inputPairConfirm(confirm, user == null ? 170f : user.getHeight() * 100, user == null ? 0.6f : user.getWeight() / 100);
            }
        } else if (task instanceof DevicePairingConnection) {
            DevicePairingConnection scale = (DevicePairingConnection) task;
            if (mode == PairingMode.CMD_DEVICE_ID && obj instanceof String) {
                scale.onDeviceIdInput((String) obj, DeviceIdType.NORMAL_UNREGISTER);
                written = true;
            } else if (mode == PairingMode.CMD_PAIRED_CONFIRM && obj instanceof PairedConfirmInfo) {
                PairedConfirmInfo confirm = (PairedConfirmInfo) obj;
                scale.onUserConfirm(confirm.getUserNumber(), confirm.getConfirmState());
                written = true;
            }
        }
        // 0 only when mode, object and task type matched a case; for a scale task that is once the
        // call is made, for a band it is the session's own result.
        return written ? 0 : ERROR_UNSUPPORTED;
    }

    @Override
    public boolean verifyCode(String address, int type, String code) {
        // Forwards the code as a device id through execute, so a scale Link gets a 0x21 frame with
        // type byte 0.
        return execute(address, PairingMode.CMD_DEVICE_ID, code) == 0;
    }

    // ---------------------------------------------------------------- one connection

    /** A device's GATT connection, its queue of GATT writes, its parser and its pairing. */
    private final class Link extends BluetoothGattCallback {
        final LsDeviceInfo info;
        final MeasureDataParser parser;
        /**
         * Pending GATT operations; one runs at a time and the next starts from its completion
         * callback, because the platform's BluetoothGatt handles one outstanding operation at a
         * time.
         */
        final LinkedList<Runnable> ops = new LinkedList<>();
        BluetoothGatt gatt;
        ConnectionState state = ConnectionState.DISCONNECTED;
        DeviceCallback pairing;
        DeviceCallback deviceCallback;
        int pairResult = -1;
        /**
         * True from the moment an op is taken until next runs again; enqueue starts work only when
         * it is false.
         */
        boolean opBusy;
        /**
         * Set by close and never cleared; posted GATT events and notifications check it and return
         * early.
         */
        boolean closed;
        /**
         * Fires PAIR_TIMEOUT_MS after pairDevice unless endPairing or close removed it; the
         * pairing ends before lost, so lost finds none and reports no second result.
         */
        final Runnable pairTimeout = () -> {
            if (pairing != null) {
                endPairing(PAIR_TIMEOUT);
                close();
                lost(true);
            }
        };

        Link(LsDeviceInfo info) {
            this.info = info;
            // Each Link owns one parser for its device, and parsed objects come back through
            // deliver with this link.
            this.parser = new MeasureDataParser(info, new com.calrovia.ble.notify.parser.DataCallback() {
                @Override
                public void onParsed(String deviceId, Object obj) {
                    deliver(Link.this, obj);
                }
            });
        }

        void connect() {
            setState(ConnectionState.CONNECTING);
            // autoConnect false asks for a direct connection over the LE transport, with this Link
            // as the callback.
            BluetoothDevice device = adapter.getRemoteDevice(info.getMacAddress());
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        }

        void setState(ConnectionState s) {
            // A repeated state is not reported again; each change goes to whichever data callback
            // is registered at that moment.
            if (state == s) {
                return;
            }
            state = s;
            DataCallback cb = dataCallback;
            if (cb != null) {
                cb.onDeviceInfo(s, info.getMacAddress());
            }
        }

        void close() {
            // closed is set first so events already posted do nothing; the handle is disconnected,
            // closed and dropped, but state and links are left for lost to update.
            closed = true;
            handler.removeCallbacks(pairTimeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        /** The connection is gone: ends a pairing in progress and reports DISCONNECTED (or CONNECTED_FAILED). */
        void lost(boolean requested) {
            // Example: a link dropped while CONNECTING with requested false reports
            // CONNECTED_FAILED; after CONNECTED_GATT or CONNECTED_SUCCESS, or when requested, it
            // reports DISCONNECTED.
            boolean wasConnected = state == ConnectionState.CONNECTED_SUCCESS || state == ConnectionState.CONNECTED_GATT;
            if (pairing != null) {
                endPairing(PAIR_DISCONNECTED);
            }
            // Queued writes are dropped with the link.
            ops.clear();
            opBusy = false;
            setState(wasConnected || requested ? ConnectionState.DISCONNECTED : ConnectionState.CONNECTED_FAILED);
            // Whatever was reported, the stored state ends DISCONNECTED, so connectDevice and
            // addMeasureDevice will open a fresh link.
            state = ConnectionState.DISCONNECTED;
            // Removes only itself: if open already replaced this link, the newer one stays.
            if (links.get(info.getMacAddress()) == this) {
                links.remove(info.getMacAddress());
            }
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
        }

        void endPairing(int result) {
            // pairing is cleared before the callback runs, so a later lost or timeout finds none
            // and the result is reported once.
            handler.removeCallbacks(pairTimeout);
            DeviceCallback cb = pairing;
            pairing = null;
            pairResult = result;
            // The manager returns to FREE only if the state is still DEVICE_PAIR, leaving another
            // state set by a centre alone.
            if (BleManager.this.state == ManagerState.DEVICE_PAIR) {
                BleManager.this.state = ManagerState.FREE;
            }
            if (cb != null) {
                cb.onDeviceConnected(info, result);
            }
        }

        boolean write(byte[] command) {
            // False only when the command characteristic cannot be found (no handle or no data
            // service); true means queued, not written.
            BluetoothGattCharacteristic c = characteristic(BleConstants.COMMAND_CHARACTERISTIC_UUID);
            if (c == null) {
                return false;
            }
            enqueue(() -> {
                c.setValue(command);
                c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                // A write that fails to start moves the queue on at once, since no completion
                // callback will come.
                if (gatt == null || !gatt.writeCharacteristic(c)) {
                    next();
                }
            });
            return true;
        }

        BluetoothGattCharacteristic characteristic(UUID uuid) {
            BluetoothGattService service = gatt == null ? null : gatt.getService(BleConstants.SERVICE_UUID);
            return service == null ? null : service.getCharacteristic(uuid);
        }

        void enqueue(Runnable op) {
            ops.add(op);
            if (!opBusy) {
                next();
            }
        }

        void next() {
            // An empty queue clears opBusy; otherwise the taken op runs with opBusy true until its
            // completion callback or its own failure path calls next.
            Runnable op = ops.poll();
            opBusy = op != null;
            if (op != null) {
                op.run();
            }
        }

        // ---- GATT events, run on the main thread

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Posting moves the platform's callback onto the main looper, where the Link's fields
            // are changed.
            handler.post(() -> {
                if (closed) {
                    return;
                }
                // A connected state with an error status is neither discovered nor treated as lost
                // here.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    setState(ConnectionState.CONNECTED_GATT);
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    lost(false);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (closed) {
                    return;
                }
                BluetoothGattService service = g.getService(BleConstants.SERVICE_UUID);
                // No data service ends the link; as the state is already CONNECTED_GATT, lost
                // reports DISCONNECTED and a pairing gets PAIR_DISCONNECTED.
                if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                    Logger2.log(this, "no data service on " + info.getMacAddress(), 3);
                    close();
                    lost(false);
                    return;
                }
                // One queued op per present characteristic, then onReady as the last op, so the
                // profile and commands are written only after every descriptor write has
                // completed.
                for (UUID uuid : NOTIFY_UUIDS) {
                    BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
                    if (c != null) {
                        enqueue(() -> enableNotify(g, c));
                    }
                }
                enqueue(this::onReady);
            });
        }

        private void enableNotify(BluetoothGatt g, BluetoothGattCharacteristic c) {
            BluetoothGattDescriptor d = c.getDescriptor(BleConstants.DESCRIPTOR_UUID);
            // A characteristic that cannot be switched on or has no descriptor is skipped by
            // moving to the next op.
            if (!g.setCharacteristicNotification(c, true) || d == null) {
                next();
                return;
            }
            // Indication is used when the characteristic supports it, notification otherwise.
            boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            d.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(d)) {
                next();
            }
        }

        /** Notifications are on: write the user's profile, then the pair request or the time. */
        private void onReady() {
            // onReady runs as a queued op with no GATT call of its own; the writes it enqueues
            // wait behind it, and the closing next both releases its slot and starts the first of
            // them.
            setState(ConnectionState.CONNECTED_SUCCESS);
            // The key is the MAC without colons in upper case, as verify stores it.
            WeightUserInfo user = userInfos.get(info.getMacAddress().replace(":", "").toUpperCase());
            if (user != null) {
                write(user.toBytes());
            }
            if (pairing != null) {
                write(new byte[]{CMD_PAIR_REQUEST});
            } else {
                // Connections without a pairing get the current time: 24 followed by the four
                // bytes from getTimestampBytes.
                byte[] time = DataParser.getTimestampBytes();
                write(new byte[]{CMD_TIME, time[0], time[1], time[2], time[3]});
            }
            next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Each completion, success or not, advances the queue; the status is not checked.
            handler.post(this::next);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(this::next);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The value is copied before posting because the characteristic object can take a
            // newer value before the posted code runs.
            byte[] value = c.getValue() == null ? null : c.getValue().clone();
            UUID uuid = c.getUuid();
            handler.post(() -> onNotify(uuid, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            // Here the platform passes the value itself; it is copied before posting as well.
            UUID uuid = c.getUuid();
            byte[] copy = value == null ? null : value.clone();
            handler.post(() -> onNotify(uuid, copy));
        }

        void onNotify(UUID uuid, byte[] value) {
            // Notifications after close and empty values are dropped before raw listeners or the
            // parser see them.
            if (closed || value == null || value.length == 0) {
                return;
            }
            if (debug) {
                Logger2.log(this, info.getMacAddress() + " " + uuid + " " + ByteUtils.toHexText(value), 1);
            }
            MeasurementListener raw = rawListeners.get(info.getMacAddress());
            if (raw != null) {
                // The raw listener sees every frame, pairing messages included, with zeros for the
                // three trailing arguments.
                raw.onMeasurement(value, 0, 0, 0);
            }
            // The pairing characteristic is handled here; every other UUID is parsed as
            // measurement data.
            if (BleConstants.NOTIFY_CHARACTERISTIC_UUID.equals(uuid)) {
                onPairingMessage(value);
            } else {
                parser.parseDeviceData(value, uuid);
            }
        }

        private void onPairingMessage(byte[] value) {
            // The first byte masked to 0..255 is the response code.
            int code = value[0] & 0xff;
            // User info is delivered even when no pairing is in progress.
            if (code == RESP_USER_INFO) {
                deliver(this, DataParser.parseUserInfo(value));
                return;
            }
            DeviceCallback cb = pairing;
            if (cb == null) {
                return;
            }
            if (code == RESP_DEVICE_ID_REQUEST) {
                cb.onDataEvent(info.getMacAddress(), PairingMode.CMD_DEVICE_ID, null);
            } else if (code == RESP_CONFIRM_REQUEST) {
                cb.onDataEvent(info.getMacAddress(), PairingMode.CMD_PAIRED_CONFIRM, null);
            } else if (code == RESP_PAIR_RESULT && value.length >= 3) {
                int status = value[1] & 0xff;
                if (status == 0) {
                    info.setDeviceUserNumber(value[2] & 0xff);
                    endPairing(0);
                } else {
                    endPairing(PAIR_REFUSED);
                    // The pairing ends first so lost reports no second result, and close sets
                    // closed before lost runs.
                    close();
                    lost(true);
                }
            }
        }
    }

    /** Hands a parsed reading to the data callback (and the result listener). */
    private void deliver(Link link, Object obj) {
        DataCallback cb = dataCallback;
        // dataCallback is read once up front; a null object goes nowhere.
        if (obj == null) {
            return;
        }
        // The result listener gets every parsed object wrapped with its MAC, whatever its type and
        // even with no data callback.
        if (resultListener != null) {
            MeasurementRecord record = new MeasurementRecord();
            record.setMacAddress(link.info.getMacAddress());
            record.setData(obj);
            resultListener.onRecord(record);
        }
        if (cb == null) {
            return;
        }
        // The first matching type wins; objects of other types reach only the result listener.
        if (obj instanceof WeightData_A3) {
            cb.onWeightA3((WeightData_A3) obj);
        } else if (obj instanceof WeightData_A2) {
            cb.onWeightA2((WeightData_A2) obj);
        } else if (obj instanceof WeightUserInfo) {
            cb.onInfo((WeightUserInfo) obj);
        } else if (obj instanceof PedometerData) {
            cb.onPedometer((PedometerData) obj);
        } else if (obj instanceof HeightData) {
            cb.onHeight((HeightData) obj);
        } else if (obj instanceof BloodPressureData) {
            cb.onBloodPressure((BloodPressureData) obj);
        } else if (obj instanceof KitchenScaleData) {
            cb.onSpecialData((KitchenScaleData) obj);
        }
    }

    // ---------------------------------------------------------------- settings pushed to wearables

    /** A setting a device is sent; the scales take none of these, so a scale answers ERROR_UNSUPPORTED. */
    private void push(String address, byte[] command, BlockOpsCallback callback) {
        // The link must have finished setup (CONNECTED_SUCCESS), not just be connecting.
        Link link = address == null ? null : links.get(address);
        if (link == null || link.state != ConnectionState.CONNECTED_SUCCESS) {
            callback.error(ERROR_NOT_CONNECTED);
            return;
        }
        // Scale protocols A3, A2 and GENERIC_FAT are refused after the connection check, so an
        // unconnected scale gets ERROR_NOT_CONNECTED.
        if (command == null || ProtocolType.A3.toString().equalsIgnoreCase(link.info.getProtocolType())
                || ProtocolType.A2.toString().equalsIgnoreCase(link.info.getProtocolType())
                || ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(link.info.getProtocolType())) {
            callback.error(ERROR_UNSUPPORTED);
            return;
        }
        // done means queued on the link; it does not wait for the GATT write to complete.
        if (link.write(command)) {
            callback.done(address);
        } else {
            callback.error(ERROR_NOT_CONNECTED);
        }
    }

    /**
     * Narrows the SDK's BlockOps to the two outcomes push reports.
     */
    private interface BlockOpsCallback {
        void done(String address);

        void error(int code);
    }

    /**
     * A null BlockOps gives a callback that ignores both outcomes.
     */
    private static BlockOpsCallback of(com.calrovia.ble.BlockOps cb) {
        return new BlockOpsCallback() {
            @Override
            public void done(String address) {
                if (cb != null) {
                    cb.onComplete(address);
                }
            }

            @Override
            public void error(int code) {
                if (cb != null) {
                    cb.onError(code);
                }
            }
        };
    }


    /** Switches the band's notifications of an app's messages on or off (PUSH_APPID_MESSAGE, through its worker). */
    @Override
    public void bindDevice(String address, boolean enable, AppMessage userinfo) {
        // Only a worker device with no scale Link takes the message, and enable is set on the
        // object before it is sent.
        if (userinfo != null && isWorkerAddress(address)) {
            userinfo.setEnable(enable);
            sendRecord(address, userinfo, new RequestCallback() {
            });
            return;
        }
        push(address, null, of(null));
    }

    @Override
    public void readInfo(String address, InfoType type) {
        push(address, null, of(null));
    }



    @Override
    public void notifyEvent(String code, String deviceName, String appVer) {
        Logger2.log(this, "event " + code + " from " + deviceName + " app " + appVer, 1);
    }









    @Override
    public void sendSetting(String address, DeviceSetting deviceSettings, RequestCallback callback) {
        push(address, null, of(callback));
    }



    @Override
    public void uploadFile(String address, File file, ResponseListener callback) {
        // The whole upgrade is handed to UpgradeCentre, which answers through the listener.
        UpgradeCentre.getInstance().upgrade(address, file, callback);
    }



    /** Asks a band for a range of its flash (the stopwatch / flash query); its worker writes it. */
    @Override
    public void writeValue(String address, DeviceFlashInfo info, ProtocolCallback callback) {
        if (isWorkerAddress(address)) {
            // The encoded flash query is queued on the worker; a null encoding is answered
            // ERROR_UNSUPPORTED by pushToWorker.
            pushToWorker(address, constant.DataType.QUERY_DEVICE_CONFIG_INFO, CommandEncoder.buildStopwatchCommand(info), callback);
            return;
        }
        push(address, null, of(callback));
    }



    /** Asks a band for one of its settings (QUERY_DEVICE_CONFIG_INFO); the answer comes back through the push centre. */
    @Override
    public void transferData(String address, ConfigKey key, ProtocolCallback callback) {
        if (isWorkerAddress(address)) {
            // The key is encoded as a config query and queued the same way as writeValue's flash
            // query.
            pushToWorker(address, constant.DataType.QUERY_DEVICE_CONFIG_INFO, CommandEncoder.buildQueryConfigCommand(key), callback);
            return;
        }
        push(address, null, of(callback));
    }

    /** Whether the address is a device a worker serves (a band or WeChat device the sync centre knows). */
    private boolean isWorkerAddress(String address) {
        // An address with a scale Link is never a worker address, so the scale path wins.
        if (address == null || links.containsKey(address)) {
            return false;
        }
        for (LsDeviceInfo info : com.calrovia.ble.history.BleSessionManager.getInstance().getDevices().values()) {
            if (address.equalsIgnoreCase(info.getMacAddress())) {
                // The first known device with this address, ignoring case, decides.
                return isWorkerDevice(info);
            }
        }
        return false;
    }

    /** A command the SDK encodes, pushed through the device's worker (the push centre answers the callback). */
    private void pushToWorker(String address, constant.DataType type, byte[] payload, com.calrovia.ble.BlockOps callback) {
        // A null payload means the command could not be encoded; the callback may be null.
        if (payload == null) {
            if (callback != null) {
                callback.onError(ERROR_UNSUPPORTED);
            }
            return;
        }
        // Payload, address and data type are wrapped in one command and queued on the session
        // manager, which answers the callback.
        device.message.WeightCommand command = new device.message.WeightCommand();
        command.setPushData(payload);
        command.setPushMacAddress(address);
        command.setPushType(type);
        com.calrovia.ble.session.BleSessionManager.getInstance().enqueueCommand(address, command, callback);
    }







    @Override
    public boolean supportsFeature(PedometerAlarmClock feature) {
        // Returns what the session manager's keepSetting gives for the alarm clock.
        return com.calrovia.ble.session.BleSessionManager.getInstance().keepSetting(feature);
    }








    @Override
    public void setDeviceName(String address, DeviceNameInfo info) {
        push(address, null, of(null));
    }

    @Override
    public boolean canHandle(PedometerUserInfo userInfo) {
        // Returns what the session manager's keepSetting gives for the pedometer profile.
        return com.calrovia.ble.session.BleSessionManager.getInstance().keepSetting(userInfo);
    }


    @Override
    public boolean isSupportedDevice(VibrationVoice voice) {
        return com.calrovia.ble.session.BleSessionManager.getInstance().keepSetting(voice);
    }
}
