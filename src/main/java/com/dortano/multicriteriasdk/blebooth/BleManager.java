/*
 * Keeps one process-wide registry of BLE devices keyed by MAC address, each paired with a
 * protocol-specific BleOperator built by DeviceMsgFactory, and keeps them connected with a
 * periodic RxJava timer. init must run first, because it sets the context and the system Bluetooth
 * adapter, configures the fastble library and creates the maps that every other method reads.
 * connectDevices registers devices and starts the timer. On each tick, reConnect snapshots the
 * registry, drops addresses the system already reports as GATT-connected and asks the operator of
 * one remaining device to connect. With scanning enabled, only devices that onDeviceFound has
 * matched against that snapshot are tried; the remaining public methods forward commands to a
 * device's operator by MAC.
 */
package com.dortano.multicriteriasdk.blebooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dortano.multicriteriasdk.DeviceScanner;
import com.dortano.multicriteriasdk.ScanCallback;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.DeviceMsgFactory;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * ble蓝牙连接方式说明，优先搜索的设备，然后连接，不搜索的直接连接(scanEnabled)
 */
public class BleManager implements ScanCallback {

    private static final String TAG = "a";
    /**
     * Copy of devices rebuilt on every tick, minus those already GATT-connected; it is wrapped as
     * a synchronized map because onDeviceFound reads it from the scanner's callback while the
     * timer thread replaces it.
     */
    private Map<String, SNDevice> pendingDevices;
    /**
     * Timer stream and its subscription; a live, undisposed connectDisposable is what
     * startConnectThread treats as "already running".
     */
    private Observable<Long> connectTask;
    private Disposable connectDisposable;
    private Context context;
    /**
     * BleOperator per device, keyed by MAC; null until initMaps runs, so any command before init
     * throws.
     */
    private HashMap<String, BleOperator> adapters;
    /**
     * Registered devices keyed by MAC; in no-scan mode the insertion order is the reconnect order,
     * because reconnectFirst moves each tried device to the end. Writers lock on this map since
     * the timer reads it on an io thread.
     */
    private LinkedHashMap<String, SNDevice> devices;
    /**
     * Set false once a timer has been started and back to true when it is stopped, restarted or
     * errors out, so a second startConnectThread call cannot create a parallel timer.
     */
    private boolean canConnect = true;
    private boolean paused = false;
    /**
     * Pending devices the scanner has actually seen; reConnect consumes one entry per tick when
     * scanning is enabled.
     */
    private  final Map<String, SNDevice> scannedDevices = new HashMap<String, SNDevice>();
    private BluetoothAdapter bluetoothAdapter;
    public boolean scanEnabled =true;
    /**
     * Timer period in milliseconds, 1000 by default; a change only takes effect at the next timer
     * start, which setConnectInterval forces.
     */
    private long connectInterval = 1 * 1000L;//定时重连间隔时间

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static BleManager INSTANCE = new BleManager();
    }

    public static BleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isSdkAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    @SuppressLint("MissingPermission")
    private boolean isBluetoothEnabled() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }


    private boolean hasBleFeature() {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }


    @SuppressLint("MissingPermission")
    private void openBluetooth() {
        // Tries to switch the adapter on only when it exists and is off; on Android 12 (S) and
        // later this needs BLUETOOTH_CONNECT, otherwise isEnable stays false and only the log
        // shows it.
        boolean isEnable = false;
        LogUtils.info(TAG, "openBluetooth: ");
        if (!isBluetoothEnabled() && bluetoothAdapter != null) {

            if (isSdkAtLeastS()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    isEnable = bluetoothAdapter.enable();
                }
            } else {
                isEnable = bluetoothAdapter.enable();
            }
            LogUtils.logDevice(TAG, null, "启动开启蓝牙 " + isEnable);
        } else {
            LogUtils.logDevice(TAG, null, "开启蓝牙 " + bluetoothAdapter);
        }
    }


    private void parseData(SNDevice snDevice, byte[] response) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            // Forwards the raw bytes to the device's own operator, passing null for the first
            // argument.
            adapter.parseResponse(null, response);
        } else {
            LogUtils.warn(TAG, "parseData no adapter error... （" + snDevice.getName() + " ：" + snDevice.getMac() + "）");
        }
    }

    private void reConnect(Long aLong) {
        // A paused manager keeps its timer alive but does nothing on each tick.
        if (this.paused) {
            return;
        }
        if (!isBluetoothEnabled()) {
            // When Bluetooth is off, every link is dropped through fastble, each registered device
            // gets a disconnected broadcast, and each operator's connect attempt is stopped. The
            // devices stay registered, so they are retried once Bluetooth is back.
            try {
                com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
            } catch (Exception e) {
            }
            Set<String> keys = devices.keySet();
            for (String key : keys) {
                SnDeviceReceiver.sendConnectStatus(context, devices.get(key), new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
            }
            removeAllDevices();
            LogUtils.info(TAG, "reConnect: bluetooth is close");
            return;
        }

        // 复制一份待连接设备，并做线程同步
        synchronized (devices) {
            // Cloning under the same lock that writers use gives a consistent snapshot; the clone
            // is a LinkedHashMap, so the rotation order of devices is kept.
            pendingDevices = Collections.synchronizedMap((HashMap) devices.clone());
        }
        if (pendingDevices.size() == 0) {
            LogUtils.info(TAG, "reConnect: -----没有需要连接的ble设备-----");
            return;
        }

        List<BluetoothDevice> connectedDevice = null;
        BluetoothManager bluetoothManager=(BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return;
        }
        // The connected list needs BLUETOOTH_CONNECT on S and later; without it the tick ends
        // early and nothing is tried.
        if (isSdkAtLeastS()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                connectedDevice = bluetoothManager.
                        getConnectedDevices(BluetoothProfile.GATT);
            }
        } else {
            connectedDevice = bluetoothManager.
                    getConnectedDevices(BluetoothProfile.GATT);
        }
        if (connectedDevice == null) {
            return;
        }
        LogUtils.info(TAG, "reConnect----已经连接的ble设备数目为(包括非sdk连接)----" + connectedDevice.size() + " time " + connectInterval);
        // The system list includes links made outside this SDK, so any device with a matching
        // address counts as connected and is skipped. Example: devices A, B and C with B connected
        // leaves A and C pending.
        for (BluetoothDevice bluetoothDevice : connectedDevice) {
            pendingDevices.remove(bluetoothDevice.getAddress());
        }
        if (pendingDevices.size() == 0) {
            return;
        }

        LogUtils.warn(TAG, "reConnect-----是否开启扫描-----" + this.scanEnabled);
        // Only one device is attempted per tick. Without scanning, the first pending device is
        // tried directly; with scanning, nothing happens until onDeviceFound has filled
        // scannedDevices.
        if (!this.scanEnabled && pendingDevices.size() > 0) {//不需要搜索就直接重连试试
            String names = "";
            for (String key : pendingDevices.keySet()) {
                names += pendingDevices.get(key).getName() + ",";
            }
            LogUtils.warn(TAG, "reConnect----待连接Ble设备数：" + pendingDevices.size() + " 待连接设备名字 :" + names);
            reconnectFirst(pendingDevices);
        } else if (this.scanEnabled && scannedDevices.size() > 0) {
            String names = "";
            for (String key : pendingDevices.keySet()) {
                names += pendingDevices.get(key).getName() + ",";
            }
            LogUtils.warn(TAG, "reConnect----待连接Ble设备数：" + pendingDevices.size() + " ----已搜索到ble设备数：" + scannedDevices.size() + " 待连接设备名字 :" + names);
            reconnectFirst(scannedDevices);
        }

    }

    private void reconnectDevice(SNDevice snDevice) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            // Any scan still running is stopped before the connect attempt.
            if (DeviceScanner.getInstance().isScanning()) {
                LogUtils.info(TAG, "reconnectDevice----" + snDevice.toSimpleString() + "  ble蓝牙连接，终止扫描");
                DeviceScanner.getInstance().stopAllScans();
            }
            adapter.connectThenStart(snDevice);
        } else {
            LogUtils.warn(TAG, "reconnectDevice no adapter error..." + snDevice.toSimpleString());
        }
    }


    private void removeAdapter(SNDevice mSNDevice) {
        adapters.remove(mSNDevice.getMac());
    }

    private void removeDevice(SNDevice registered) {
        // Only stops the operator's connection attempt; the device and its operator stay in their
        // maps.
        BleOperator adapter = getAdapter(registered);
        if (adapter != null) {
            adapter.stopConnect();
        } else {
            LogUtils.warn(TAG, "removeDevices no adapter error...");
        }
    }

    private void putAdapter(SNDevice mSNDevice, BleOperator adapter) {
        adapters.put(mSNDevice.getMac(), adapter);
    }


    @SuppressLint("MissingPermission")
    private boolean closeBluetooth() {
        if (isBluetoothEnabled()) {
            if (isSdkAtLeastS()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    return bluetoothAdapter.disable();
                } else {
                    return bluetoothAdapter.disable();
                }
            }
            return bluetoothAdapter.disable();
        }

        return false;
    }

    private void createAdapter(SNDevice mSNDevice) {
        try {
            // An operator is built only once per MAC. Any exception from the factory is swallowed,
            // which leaves the device registered with no operator, so later commands for it only
            // log "no adapter".
            if (getAdapter(mSNDevice) == null) {
                BleOperator adapter = DeviceMsgFactory.createProtocolHandler(this, mSNDevice).createOperator();
                if (adapter != null) {
                    putAdapter(mSNDevice, adapter);
                }
            }
        } catch (Exception e) {
        }
    }


    private void startConnectThread() {
        LogUtils.info(TAG, "connectThread: Ble设备连接启动");
        // Does nothing when no device is registered, when canConnect is false, or when a live
        // subscription exists.
        if (devices == null || devices.size() == 0 || !canConnect) {
            return;
        }
        if (connectTask != null && connectDisposable != null && !connectDisposable.isDisposed()) {
            return;
        }
        // The first tick fires after 1 ms, then every connectInterval ms; ticks are produced on
        // the computation scheduler and handled on io, so reConnect never runs on the caller's
        // thread.
        connectTask =
                Observable.interval(1L, connectInterval, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .observeOn(Schedulers.io());
        connectDisposable = connectTask.subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                reConnect(aLong);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On an error the stream ends, so the handler waits 2 s, re-allows starting and
                // subscribes a fresh timer.
                Thread.sleep(2000);
                canConnect = true;
                startConnectThread();
                LogUtils.warn(TAG, "连接----connectThread---onError----------=" + throwable.toString());
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                canConnect = true;
                LogUtils.warn(TAG, "连接----connectThread-------------");
            }
        });

        // Set only after subscribing, so the check above blocks later calls until the timer is
        // stopped or fails.
        canConnect = false;
    }


    private void disconnectDevice(SNDevice snDevice) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "disconnectDevice ----------=" + snDevice.toSimpleString());
            adapter.disconnect();
        } else {
            LogUtils.warn(TAG, "disconnectDevice no adapter error...");
        }
    }

    private void sendDefaultCommand(SNDevice snDevice) {
        LogUtils.info(TAG, "executeCmd: ");
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "executeCmd -------=" + snDevice.toString());
            try {
                // Sends command 0 to the device's operator.
                adapter.sendCommand(0);
            } catch (EasyBleException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn(TAG, "executeCmd no adapter error...");
        }
    }

    private BleOperator getAdapter(SNDevice snDevice) {
        return adapters.get(snDevice.getMac());
    }

    private void reconnectFirst(Map<String, SNDevice> deviceMap) {
        if (deviceMap.size() > 0) {
            // Takes the first key in the map's iteration order. In scan mode that entry is dropped
            // from scannedDevices and must be seen by the scanner again. Otherwise the key is
            // re-put so it moves to the end of devices: with A, B, C and none connected, tick 1
            // tries A and the order becomes B, C, A, then tick 2 tries B.
            String[] tagsArray = deviceMap.keySet().toArray(new String[]{});
            String key = tagsArray[0];
            SNDevice snDevice = deviceMap.get(key);
            if (snDevice != null) {
                LogUtils.warn(TAG, "reConnect----待连接Ble：" + snDevice.getName() + "===" + key);
                reconnectDevice(snDevice);
            }
            if (scanEnabled) {
                scannedDevices.remove(key);
            } else {
                synchronized (devices) {
                    devices.remove(key);
                    devices.put(key, snDevice);
                }
            }
        }
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Uses the system Bluetooth service; the returned adapter is cached by init and read by
        // isBluetoothEnabled.
        return bluetoothManager.getAdapter();
    }

    /**
     * 获取序列号
     *
     * @param snDevice
     */
    @Deprecated
    public void getSerialNumber(SNDevice snDevice, String snCode) {
        // Like the other command methods below, this looks up the operator by MAC and, if none
        // exists, only logs a warning.
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "getSerialNumber ----------=" + snDevice.toSimpleString());
            adapter.requestSerialNumber(snCode);
        } else {
            LogUtils.warn(TAG, "getSerialNumber no adapter error...");
        }
    }

    /**
     * 获取版本信息
     *
     * @param snDevice
     */
    public void getVersionInfo(SNDevice snDevice) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "getVersionInfo ----------=" + snDevice.toSimpleString());
            try {
                // Exceptions from the operator are caught and logged here, so callers never see a
                // failed request.
                adapter.requestVersionInfo();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "getVersionInfo: " + e.toString());
            }
        } else {
            LogUtils.warn(TAG, "getVersionInfo no adapter error...");
        }
    }

    public Context getContext() {
        return context;
    }

    public void init(Application application, boolean isOpenBleReceiver) {
        context = application;
        this.bluetoothAdapter = getBluetoothAdapter(context);
        // The fastble library is set up here with logging off and a 10000 ms operation timeout
        // before any connect can happen.
        com.clj.fastble.BleManager.getInstance().init(application);
        com.clj.fastble.BleManager.getInstance().enableLog(false);
        com.clj.fastble.BleManager.getInstance().setOperateTimeout(10000);
        LogUtils.logDevice(TAG, null, "是否开启蓝牙" + isOpenBleReceiver);
        if (isOpenBleReceiver) {
            openBluetooth();
        }
        initMaps();


    }

    /**
     * 初始化map 字段
     */
    public void initMaps() {
        // Replaces both maps, dropping every registered device and operator without disconnecting
        // them.
        adapters = new HashMap<>();
        devices = new LinkedHashMap<>();
    }
    public boolean isPendingEmpty() {
        // True before the first tick has built a snapshot, and also once all registered devices
        // are connected or stopConnectTask has cleared it.
        return null == pendingDevices || pendingDevices.size() == 0;
    }
    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }



    public void stopConnectTask() {
        // A no-op if no timer was ever started. Otherwise it clears the pending snapshot,
        // re-allows starting and disposes the subscription; the registered devices are kept.
        if (connectDisposable == null) {
            return;
        }
        if (this.pendingDevices != null) {
            this.pendingDevices.clear();
        }

        canConnect = true;
        connectDisposable.dispose();
        connectDisposable = null;
        connectTask = null;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void removeAllDevices() {
        Set<String> keys = devices.keySet();
        for (String key : keys) {
            removeDevice(devices.get(key));
        }
    }

    public void setConnectInterval(long connectInterval) {
        this.connectInterval = connectInterval;
        // A running timer is disposed and restarted, so the new period applies at once; if none is
        // running, the value is only stored for the next start.
        if (this.connectDisposable != null && !this.connectDisposable.isDisposed()) {

            this.connectDisposable.dispose();
            this.canConnect=true;
            this.startConnectThread();
        }
        LogUtils.warn(TAG, "-----setConnectTime-----" + this.connectInterval);
    }

    /**
     * 设置设备时间
     *
     * @param snDevice
     */
    public void setDeviceTime(SNDevice snDevice, long time) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "setDeviceTime ----------=" + snDevice.toSimpleString());
            try {
                adapter.setDeviceTime(time);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "setDeviceTime: " + e.toString());
            }
        } else {
            LogUtils.warn(TAG, "setDeviceTime no adapter error...");
        }
    }


    public void setDeviceEnabled(SNDevice snDevice, boolean soundOn) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            // Passes the flag to the operator's sound setting; a missing operator is silently
            // ignored.
            adapter.setSoundEnabled(soundOn);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * 开始测量
     *
     * @param snDevice
     */
    public void startMeasuring(SNDevice snDevice) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "startMeasuring ----------=" + snDevice.toSimpleString());
            try {
                adapter.startMeasuring();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "startMeasuring: " + e.toString());
            }
        } else {
            LogUtils.warn(TAG, "startMeasuring no adapter error...");
        }
    }

    public void startUpgrade(SNDevice snDevice, File file) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "startUpgrade ----------=" + snDevice.toSimpleString());
            try {
                adapter.startUpgrade(file);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "startUpgrade: " + e.toString());
            }
        } else {
            LogUtils.warn(TAG, "startUpgrade no adapter error...");
        }
    }
    @Override
    public void onDataReceived(BluetoothDevice device, byte[] data) {

    }

    @Override
    public void onConnected() {
        // Only logs how many pending devices the scan has matched so far.
        LogUtils.warn(TAG, "---reConnect----搜索完成 ，能搜索到的待连接ble设备数目---=" + scannedDevices.size());
    }

    public void stopUpgrade(SNDevice snDevice) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "stopUpgrade ----------=" + snDevice.toSimpleString());
            try {
                adapter.stopUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "stopUpgrade: " + e.toString());
            }
        } else {
            LogUtils.warn(TAG, "stopUpgrade no adapter error...");
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // Matching happens only during scanning and only after a tick has built a snapshot;
        // matches feed the scan branch of reConnect.
        if (pendingDevices == null || !scanEnabled) {
            return;
        }
        Set<String> keys = pendingDevices.keySet();
        synchronized (pendingDevices) {
            for (String key : keys) {
                SNDevice snDevice = pendingDevices.get(key);
                // Compares the found address with each pending MAC; an address already collected
                // is not added again.
                if (!TextUtils.isEmpty(device.getAddress()) && device.getAddress().equals(snDevice.getMac())) {
                    LogUtils.warn(TAG, "---reConnect--搜索到ble设备加入能搜索到的待连接ble设备列表---=" + device.toString() + "; " + snDevice.getName());
                    if (scannedDevices.get(snDevice.getMac()) == null) {
                        LogUtils.warn(TAG, "scanDevices.put: " + snDevice.getMac());
                        scannedDevices.put(snDevice.getMac(), snDevice);
                    }
                }
            }
        }
    }

    public void clearHistoryData(SNDevice mSNDevice) {
        BleOperator adapter = getAdapter(mSNDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "clearHistoryData ----------=" + mSNDevice.toSimpleString());
            adapter.clearAllHistory();
        } else {
            LogUtils.warn(TAG, "clearHistoryData no adapter error...");
        }
    }

    public void clearHistoryDataByKey(SNDevice mSNDevice, String key) {
        BleOperator adapter = getAdapter(mSNDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "clearHistoryData ----------=" + mSNDevice.toSimpleString());
            adapter.clearHistory(key);
        } else {
            LogUtils.warn(TAG, "clearHistoryData no adapter error...");
        }
    }

    /**
     * 连接设备
     *
     * @param deviceList
     */
    public void connectDevices(List<SNDevice> deviceList) throws EasyBleException {

        // A null or empty list is a no-op and does not start the timer. A repeated MAC replaces
        // the stored device but keeps its existing operator.
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        for (SNDevice bd : deviceList) {
            synchronized (devices) {
                devices.put(bd.getMac(), bd);
            }
            createAdapter(bd);
        }
        startConnectThread();


    }

    public void disconnectDevices(@NonNull List<SNDevice> devices)  {
        for (SNDevice device : devices) {
            LogUtils.info(TAG, "disconnectDevice ------要移除的：" + device.toSimpleString());
            // Unregistered MACs are skipped. For registered ones the link is dropped, then the
            // device and its operator are removed, so the timer will not reconnect them.
            SNDevice registered = this.devices.get(device.getMac());
            if (registered != null) {
                LogUtils.info(TAG, "disconnectDevice ----已经移除：" + registered.toSimpleString());
                disconnectDevice(registered);
                synchronized (this.devices) {
                    this.devices.remove(device.getMac());
                }
                removeAdapter(registered);
            }
        }
        // The timer is stopped once the registry is empty.
        if (this.devices.size() == 0) {
            stopConnectTask();
        }
    }


    /**
     * 执行指令
     *
     * @param snDevice
     * @param command
     */
    public void executeCommand(SNDevice snDevice, Object command) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "exeCmd ----------=" + snDevice.toSimpleString());
            try {
                adapter.sendCommand(command);
            } catch (EasyBleException e) {
                e.printStackTrace();
                LogUtils.info(TAG, "exeCmd: " + e.toString());
            }
        } else {
            LogUtils.warn(TAG, "exeCmd no adapter error...");
        }
    }

    /**
     * 关闭所有连接
     */
    public void closeAllConnections() {

        // Returns at once when nothing is registered. Otherwise it empties both maps, stops the
        // timer and then drops every link through fastble.
        if (devices.size() == 0) {
            return;
        }
        LogUtils.info(TAG, "finish: 关闭所有ble连接");

        adapters.clear();
        removeAllDevices();
        devices.clear();

        stopConnectTask();

        com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
    }

    /**
     * 根据数据协议code 查找设备
     *
     * @param dataProtocolCode
     * @return
     */
    public SNDevice findDeviceByProtocolCode(String dataProtocolCode) {


        // Returns the first match in the current devices order, or null; dataProtocolCode must not
        // be null.
        for (SNDevice device : devices.values()) {
            if (dataProtocolCode.equals(device.getDataProtocolCode())) {
                return device;
            }
        }
        return null;
    }


    /**
     * 获取历史数据
     *
     * @param snDevice
     * @param historyNumber
     */
    public void getHistoryData(SNDevice snDevice, String historyNumber) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "getHistoryData ----------=" + snDevice.toSimpleString());
            // Passes the history number to the operator unchanged; unlike the methods above, an
            // operator exception is not caught here.
            adapter.requestHistory(historyNumber);
        } else {
            LogUtils.warn(TAG, "getHistoryData no adapter error...");
        }
    }

    public void getHistoryDataByCount(SNDevice snDevice, String historyNumber, int cnt) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "getHistoryData ----------=" + snDevice.toSimpleString());
            // Same as getHistoryData but also passes cnt to the operator.
            adapter.requestHistoryByCount(historyNumber, cnt);
        } else {
            LogUtils.warn(TAG, "getHistoryData no adapter error...");
        }
    }

    public void getHistoryOrderNumber(SNDevice snDevice, String historyNumber) {
        BleOperator adapter = getAdapter(snDevice);
        if (adapter != null) {
            LogUtils.info(TAG, "getHistoryOrderNumber ----------=" + snDevice.toSimpleString());
            adapter.requestHistoryOrderNumbers(historyNumber);
        } else {
            LogUtils.warn(TAG, "getHistoryOrderNumber no adapter error...");
        }
    }
}
