/*
 * Finds nearby Bluetooth devices through one shared instance, running either a classic discovery
 * stream from BluetoothHelper or a BLE scan through BleManager, as chosen by startScan. Both paths
 * filter by an optional exact MAC and by comma-separated, case-insensitive name fragments, and
 * they report matches to a ScanCallback. The classic path keeps its RxJava subscription in
 * scanDisposable. The BLE path relies on the public scanning flag, which onScanStarted sets and
 * stopAllScans clears so that late BLE callbacks are ignored. isScanning counts all three sources
 * of activity.
 */
package com.dortano.multicriteriasdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dortano.multicriteriasdk.bluebooth.BluetoothHelper;
import com.dortano.multicriteriasdk.utils.LogUtils;

import com.clj.fastble.callback.BleScanCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * 设备扫描器类
 * 负责处理蓝牙设备的扫描功能，支持经典蓝牙和低功耗蓝牙扫描
 * 实现了单例模式，确保全局只有一个扫描器实例
 */
public class DeviceScanner {
    /** 日志标签 */
    private final static String TAG = "e";
    /** 应用上下文 */
    private Context context;
    /** 标记是否正在扫描 */
    public boolean scanning = false;
    /** 扫描任务的Disposable对象，用于取消扫描 */
    private Disposable scanDisposable;

    /** 蓝牙助手类，用于经典蓝牙操作 */
    private BluetoothHelper bluetoothHelper;

    /**
     * 内部类：使用静态内部类实现单例模式
     * 保证线程安全且延迟加载
     */
    private static class SingletonHolder {
        /** 单例实例 */
        private static DeviceScanner INSTANCE = new DeviceScanner();
    }

    /**
     * 获取设备扫描器实例
     *
     * @return 设备扫描器实例
     */
    public static DeviceScanner getInstance() {
        // The holder class, and with it the instance, is created by the JVM on the first call
        // here, which makes creation lazy and thread-safe without locking.
        return DeviceScanner.SingletonHolder.INSTANCE;
    }

    /**
     * 停止所有扫描操作
     */
    public void stop() {
        stopAllScans();
    }

    /**
     * Stores the context and creates the helper that isScanning consults; startClassicScan later
     * replaces that helper with a new one built from its own context argument.
     */
    public void init(Context context) {
        this.context = context;
        bluetoothHelper = new BluetoothHelper(context);
    }

    /**
     * 检查当前是否正在扫描
     *
     * @return 如果正在扫描返回true，否则返回false
     */
    public boolean isScanning() {
        // A subscription that has completed or been disposed counts as idle here even if the
        // helper is still discovering, which is why the helper is checked next.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            LogUtils.debug(TAG, "isScaning: true");
            return true;
        }
        if (bluetoothHelper != null && bluetoothHelper.isDiscovering()) {
            LogUtils.debug(TAG, "isScaning: true");
            return true;
        }
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            LogUtils.debug(TAG, "isScaning: true");
            return true;
        }
        return false;
    }

    /**
     * 开始设备扫描
     *
     * @param context 应用上下文
     * @param isBLE 是否使用低功耗蓝牙(BLE)扫描
     * @param name 要搜索的设备名称，多个名称可用逗号分隔
     * @param timeoutTenths 扫描超时时间（以100毫秒为单位）
     * @param scanDeviceMac 目标设备MAC地址，为空时扫描所有设备
     * @param callback 扫描回调接口，用于处理扫描结果
     */
    public void startScan(Context context, boolean isBLE, String name, int timeoutTenths, String scanDeviceMac, @NonNull ScanCallback callback) {
        if (isBLE) {
            startBleScan(context, name, timeoutTenths, scanDeviceMac, callback);
        } else {
            startClassicScan(context, name, timeoutTenths, scanDeviceMac, callback);
        }
    }

    /**
     * 停止所有类型的扫描操作
     * 包括经典蓝牙、BLE以及所有订阅的扫描任务
     */
    public void stopAllScans() {
        // Once disposed, the subscription's completion action, which normally stops discovery,
        // will not run, so discovery is stopped by hand below.
        if (scanDisposable != null) {
            // 停止扫描任务
            if (!scanDisposable.isDisposed()) {
                scanDisposable.dispose();
            }

            // 停止蓝牙扫描
            if (bluetoothHelper != null && bluetoothHelper.isDiscovering()) {
                bluetoothHelper.stopDiscovery();

            }
            // 清空扫描状态
            scanDisposable = null;
        }
        // Clearing the flag makes later onScanning and onScanFinished calls of a BLE scan return
        // early, so no result or end signal reaches the callback after a stop.
        scanning = false;
        // BleManager is asked to cancel only while it reports an active scan.
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
    }

    /**
     * 开始经典蓝牙扫描
     * 使用BluetoothHelper进行设备发现，支持按设备名称和MAC地址过滤
     *
     * @param context 应用上下文
     * @param scanName 要搜索的设备名称，多个名称可用逗号分隔
     * @param timeoutTenths 扫描超时时间（以100毫秒为单位）
     * @param scanDeviceMac 目标设备MAC地址，为空时扫描所有设备
     * @param callback 扫描回调接口
     */
    private void startClassicScan(Context context, String scanName, int timeoutTenths, String scanDeviceMac, @NonNull ScanCallback callback) {
        // A new helper is created for every classic scan. If Bluetooth is off, the method returns
        // without calling the callback at all.
        bluetoothHelper = new BluetoothHelper(context);
        if (!bluetoothHelper.isEnabled()) {
            LogUtils.warn(TAG," startDiscovery error");
            return;
        }

        // Filtering runs on the computation scheduler and results arrive on the main thread;
        // take() completes the stream after timeoutTenths × 100 ms, so 50 gives 5000 ms.
        scanDisposable = bluetoothHelper.discoverDevices()
                // 根据MAC地址或设备名称为空进行过滤
                .filter(new Predicate<BluetoothDevice>() {
                    @Override
                    public boolean test(BluetoothDevice device) throws Exception {
                        String devName = device.getName();
                        //先匹配mac地址，若mac不为空则扫描只返回mac匹配的数据
                        if (!TextUtils.isEmpty(scanDeviceMac)) {
                            return scanDeviceMac.equals(device.getAddress());
                        }
                        // 移除设备名为空的数据
                        if (!TextUtils.isEmpty(devName)) {
                            if (TextUtils.isEmpty(scanName)) {
                                return true;
                            } else {
                                // Fragments are not trimmed here, unlike the BLE path. For
                                // scanName "bp,glu" a device named "Meter-BP01" matches because
                                // "meter-bp01" contains "bp", while "bp, glu" would look for "
                                // glu" with a leading space.
                                String[] scanNames = scanName.split(",");
                                boolean matched = false;
                                for (String s : scanNames) {
                                    if (devName.toLowerCase().contains(s.toLowerCase())) {
                                        matched = true;
                                        break;
                                    }
                                }
                                return matched;
                            }
                        } else {
                            return false;
                        }
                      }
                }).distinct(new Function<BluetoothDevice, String>() {
                    @Override
                    public String apply(BluetoothDevice device) throws Exception {
                    // Keying on the address reports each device at most once per scan, even when
                    // discovery sees it repeatedly.
                    return device.getAddress();
                    }
                })
                .take(timeoutTenths * 100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BluetoothDevice>() {
                    @Override
                    public void accept(BluetoothDevice device) throws Exception {
                        LogUtils.info("ScanUnBleDevice 扫描到带名称的设备----" + device.getAddress() + " : " + device.getName());
                        callback.onDeviceFound(device);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "scanDevice: throwable " + throwable.toString());
                        // An error ends the scan the same way as completion below: discovery is
                        // stopped and onConnected fires, marking the end of the scan whether or
                        // not anything was found.
                        bluetoothHelper.stopDiscovery();
                        callback.onConnected();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.debug(TAG, "ScanUnBleDevice 扫描任务结束");
                        bluetoothHelper.stopDiscovery();
                        callback.onConnected();
                    }
                });
    }

    /**
     * 开始低功耗蓝牙(BLE)扫描
     * 使用BleManager进行扫描，支持按设备名称和MAC地址过滤
     *
     * @param context 应用上下文
     * @param name 要搜索的设备名称，多个名称可用逗号分隔
     * @param timeoutTenths 扫描超时时间（以100毫秒为单位）
     * @param address 目标设备MAC地址，为空时扫描所有设备
     * @param callback 扫描回调接口，用于处理扫描结果
     */
    private void startBleScan(Context context, String name, int timeoutTenths, String address, ScanCallback callback) {
        LogUtils.debug(TAG, "Start scanBleDevice: name = " + name);

        // 创建BLE扫描规则
        BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder()
                .setAutoConnect(false) // 关闭自动连接
                .setScanTimeOut(timeoutTenths * 100) // 设置超时时间
                .build();

        // 配置扫描规则并开始扫描
        BleManager.getInstance().initScanRule(scanRule);
        // The rule is installed before scan() starts. Auto-connect is off and the timeout is
        // timeoutTenths × 100 ms (30 gives 3000 ms), after which BleManager calls onScanFinished.
        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onScanStarted(boolean b) {
                LogUtils.error("scan","Start onScanStarted: name = " + scanning);
                // The flag is set only once BleManager confirms the start, so results pass from
                // then until stopAllScans clears it.
                scanning = true;
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                LogUtils.error("scan","Start onScanning: name = " + scanning);
                // Drops results that arrive after stopAllScans has cleared the flag.
                if (!scanning) {
                    return;
                }
                String devName = bleDevice.getDevice().getName();
                String mac = bleDevice.getDevice().getAddress();
                // Unnamed BLE devices are always skipped, even when a matching MAC was given.
                if (TextUtils.isEmpty(devName)) {
                    return;
                }
                // With no name filter, an empty MAC accepts every named device, and a non-empty
                // MAC must match exactly.
                if (TextUtils.isEmpty(name)) {
                    if (TextUtils.isEmpty(address)) {
                        // 如果名称和MAC都为空，则返回所有设备
                    } else if (!address.equals(mac)) {
                        // 根据MAC地址过滤设备
                        return;
                    }
                } else {
                    // With a name filter, a given MAC must match as well; both conditions apply
                    // together.
                    if (!TextUtils.isEmpty(address) && !address.equals(mac)) {
                        // 根据MAC地址过滤设备
                        return;
                    }
                    if (TextUtils.isEmpty(devName)) {
                        return;
                    } else {
                        // 根据设备名称过滤，支持部分匹配
                        boolean matched = false;
                        String[] scanNames = name.split(",");
                        for (String s : scanNames) {
                            // Fragments are trimmed before the case-insensitive substring test, so
                            // "bp, glu" matches a device named "GLU-200" through "glu".
                            if (devName.toLowerCase().contains(s.trim().toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            return;
                        }
                    }
                }
                // 扫描到匹配设备，回调接口
                callback.onDataReceived(bleDevice.getDevice(), bleDevice.getScanRecord());
                // onDataReceived has just been given the raw scan record of this same device;
                // onDeviceFound follows for each match.
                callback.onDeviceFound(bleDevice.getDevice());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LogUtils.error("scan","Start onScanFinished: name = " + scanning + "=====" + scanResultList.size());
                if (!scanning) {
                    return;
                }
                // 扫描结束且未发现任何设备时才回调
                if (scanResultList.size() != 0) {
                    return;
                }
                // Unlike the classic path, onConnected fires here only when the scan was not
                // stopped and BleManager's result list is empty. A scan in which BleManager saw
                // any device ends without this call, even if none passed the filters above.
                callback.onConnected();
            }
        });
    }
}
