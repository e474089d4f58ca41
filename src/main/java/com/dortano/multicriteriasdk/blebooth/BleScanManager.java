/*
 * Scans periodically for nearby devices and records what each round found. startTimer subscribes
 * an RxJava interval whose count is passed to doScan on io threads. doScan asks ConnectionManager,
 * BoothTaskManager and BleManager whether anything still waits for a device, then picks classic or
 * BLE mode. It starts a DeviceScanner scan whose callback records each found address in
 * scannedDevices and forwards events to the secondary, then the primary, callback.
 * DeviceConnectTask reads those results through isDeviceScanned. stop cancels the timer and any
 * scan so startTimer can subscribe again, while setStopped only makes each tick return early.
 */
package com.dortano.multicriteriasdk.blebooth;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.dortano.multicriteriasdk.ScanCallback;
import com.dortano.multicriteriasdk.DeviceScanner;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.bluebooth.ConnectionManager;
import com.dortano.multicriteriasdk.otherbooth.BoothTaskManager;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class BleScanManager {
    public static final String TAG = "ScanningForConnectManager";
    protected ScanCallback primaryCallback;
    protected ScanCallback secondaryCallback;
    /**
     * Maps MAC address to device name. doScan clears it at the start of every round, so it holds
     * only addresses reported since the latest scan began.
     */
    private final HashMap<String, String> scannedDevices = new HashMap<>();
    private Observable<Long> timer;
    private Disposable timerDisposable;
    /**
     * Set false once startTimer subscribes, and back to true by stop, by the error handler or by
     * completion; while false, startTimer returns at once.
     */
    private boolean canStart = true;
    protected boolean stopped;//是否终止蓝牙扫描

    public static BleScanManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 延时开始扫描
     *
     * @param cnt 扫描次数
     */
    @SuppressLint("LongLogTag")
    private void doScan(final long cnt) {
        // Ticks keep arriving while stopped; they just do nothing until setStopped(false).
        if (stopped) return;

        // boothIdle is true when no classic or booth task still waits for a device. bleIdle is
        // true when BleManager has nothing waiting.
        final boolean boothIdle = ConnectionManager.getInstance().isIdle() && BoothTaskManager.getInstance().isAllIdle();
        final boolean bleIdle = BleManager.getInstance().isPendingEmpty();
        final boolean bleScanEnabled = BleManager.getInstance().scanEnabled;
        // Returns when nothing waits at all, or when only BLE work waits but BLE scanning is off;
        // for example bleIdle false, bleScanEnabled false and boothIdle true skips the tick.
        if ((bleIdle && boothIdle) || (!bleScanEnabled && boothIdle)) {
            return;
        }

        //根据连接任务状态及轮询次数选择经典蓝牙或Ble扫描
        boolean isClassic = false;
        // When both kinds are needed, counts 0, 3, 6 … scan classic and 1, 2, 4, 5 … scan BLE, so
        // BLE gets two rounds in three. On the else branch boothIdle is always false at this
        // point, so it always picks classic.
        if (!bleIdle && bleScanEnabled) {
            // If boothIdle is true here, isClassic stays false on every tick, so only BLE scans
            // run.
            if (cnt % 3 == 0) {
                isClassic = !boothIdle;
            }
        } else {
            isClassic = !boothIdle;
        }
        //开始扫描
        StringBuilder sb = new StringBuilder();
        for (String key : scannedDevices.keySet()) {
            sb.append(" {").append(key).append("：").append(scannedDevices.get(key)).append("}, ");
        }
        Log.i(TAG, "扫描开始，扫描模式：" + (!isClassic ? "Ble" : "经典蓝牙") + "上次扫描结果：" + sb.toString());
        // After this clear, a device has to be reported again in the new round before
        // isDeviceScanned returns true for it.
        scannedDevices.clear();
        //扫描设备
        DeviceScanner.getInstance().startScan(SnSdk.getAppContext(), !isClassic, "", 50, "", new ScanCallback() {
            @Override
            public void onConnected() {
                if (null != secondaryCallback)
                    secondaryCallback.onConnected();
                if (null != primaryCallback)
                    primaryCallback.onConnected();
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // Reports without an address are neither recorded nor forwarded.
                if (device != null && !TextUtils.isEmpty(device.getAddress())) {
                    scannedDevices.put(device.getAddress(), device.getName());
                    if (null != secondaryCallback)
                        secondaryCallback.onDeviceFound(device);
                    if (null != primaryCallback)
                        primaryCallback.onDeviceFound(device);
                }
            }

            @Override
            public void onDataReceived(BluetoothDevice device, byte[] data) {
                if (null != secondaryCallback)
                    secondaryCallback.onDataReceived(device, data);
                if (null != primaryCallback)
                    primaryCallback.onDataReceived(device, data);
            }
        });

    }

    /**
     * 停止扫描并清空结果和取消定时器
     */
    public void stop() {
        if (DeviceScanner.getInstance().isScanning()) {
            DeviceScanner.getInstance().stopAllScans();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // Resetting canStart and nulling timer and timerDisposable lets the next startTimer pass
        // its guard.
        canStart = true;
        timer = null;
        timerDisposable = null;
    }

    public ScanCallback getPrimaryCallback() {
        return primaryCallback;
    }


    public ScanCallback getSecondaryCallback() {
        return secondaryCallback;
    }

    /**
     * 判断设备是否已被扫描到
     *
     * @param macAddr 扫描地址
     */
    public boolean isDeviceScanned(String macAddr) {
        // Exact string match on the key, and it reflects only the current round because doScan
        // clears the map.
        return this.scannedDevices.containsKey(macAddr);
    }

    /**
     * 设置统一终止 scanner 工作
     *
     * @param stopped true-停止；false-启动；{@link BleScanManager#stopped}
     */
    @CallSuper
    public void setStopped(boolean stopped) {
        // Subclasses that override this must call super, or the flag doScan checks is never set.
        this.stopped = stopped;
    }

    public void setPrimaryCallback(ScanCallback primaryCallback) {
        this.primaryCallback = primaryCallback;
    }


    public void setSecondaryCallback(ScanCallback secondaryCallback) {
        this.secondaryCallback = secondaryCallback;
    }

    private BleScanManager() {
    }

    private static class SingletonHolder {
        /**
         * Created once, when the holder class is first loaded on the first getInstance call.
         */
        private static BleScanManager instance = new BleScanManager();
    }

    /**
     * 延时开始扫描
     */
    @SuppressLint("LongLogTag")
    public void startTimer() {
        //确保上一次扫描结束并且定时器已取消订阅后再扫描
        if (!canStart || (timer != null && timerDisposable != null && !timerDisposable.isDisposed()))
            return;

        // The first tick fires after 1 ms and then every 10000 ms, counting 0, 1, 2 …; ticks are
        // emitted on the computation scheduler and handled on io threads, so cnt 0 arrives at
        // about 1 ms and cnt 1 at about 10 s.
        timer = Observable.interval(1, 10 * 1000, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(Schedulers.io());

        timerDisposable = timer
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long cnt) {
                        doScan(cnt);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // canStart is set first so the guard in startTimer lets the restart
                        // through after the 2 s pause on this io thread; the new interval counts
                        // from 0 again.
                        canStart = true;
                        Thread.sleep(2000);
                        startTimer();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        canStart = true;
                    }
                });
        // Set after subscribing, so a second call returns at the guard instead of starting another
        // interval.
        canStart = false;
    }
}
