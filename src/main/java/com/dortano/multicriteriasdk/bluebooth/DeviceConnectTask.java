/*
 * Runs on the ConnectionManager pool and keeps one classic Bluetooth device connected. Every 2
 * seconds the loop checks pause, an existing connection and whether BleScanManager's current scan
 * round has seen the MAC, then stops scanning and asks BluetoothHelper.connect for a socket using
 * the handler's UUID. On success the socket is wrapped in a BleCommandHandler, passed to the
 * handler, the connected state is broadcast, and incoming bytes go to handler.onDataReceived; an
 * error or end of that stream broadcasts disconnection. A failed connect counts toward the
 * handler's retry limit. running, paused, connecting and connection are shared between the loop
 * thread, the Rx callbacks and callers of stop, setPaused and isActive.
 */
package com.dortano.multicriteriasdk.bluebooth;

import io.reactivex.schedulers.Schedulers;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dortano.multicriteriasdk.blebooth.BleScanManager;
import com.dortano.multicriteriasdk.DeviceScanner;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Set;
import java.util.UUID;

public class DeviceConnectTask implements Runnable {
    private static final String TAG = DeviceConnectTask.class.getSimpleName();
    private final Context context;
    private final SNDevice device;
    private BluetoothHelper bluetoothHelper;
    private final BaseDeviceHandler handler;
    /**
     * Replaced by the handler's UUID whenever a handler is given.
     */
    private UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * True from the start of a connect attempt until failure or disconnection; isConnected also
     * needs connection.connected.
     */
    private Boolean connecting = false;
    private Boolean running = true;
    private BleCommandHandler connection;
    /**
     * Holds the pending connect subscription, disposed by clear before each attempt and in
     * closeConnection.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean paused = false;
    private long connectStartTime;

    private int loopCount = 1;

    public DeviceConnectTask(SNDevice device, BaseDeviceHandler handler, Context context) {
        this.device = device;
        this.context = context;
        this.handler = handler;
        if (handler != null) {
            this.uuid = handler.getUuid();
        }
        bluetoothHelper = new BluetoothHelper(context);
    }

    protected void onStart() {
        handler.onStart();
    }

    protected void onStatus(String status) {
        handler.onStatus(status);
    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        if (connection != null) {
            connection.disconnect();
        }
        // Disposing here cancels a connect attempt that has not finished yet.
        disposables.clear();
    }

    /**
     * 链接失败回调
     */
    public void onConnectFailed() {
        handler.countFailure();
        connecting = false;
    }

    /**
     * 连接断开 恢复状态并触发回调
     */
    public void onDisconnected() {
        this.connecting = false;
        SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
    }

    /**
     * 停止当前任务
     */
    public void stop() {
        closeConnection();
        // The loop sees this only after its current 2 s sleep, since the thread is not interrupted
        // here; paused is reset so the task no longer counts as paused.
        running = false;
        paused = false;
    }

    public void sendData(Object cmd) {
        handler.sendData(cmd);
    }

    protected void sendCommand(String cmd) {
        handler.onCommand(cmd);
    }

    /**
     * 当前设备是否已经连接
     */
    public boolean isConnected() {
        return this.connecting && this.connection != null && this.connection.connected;
    }

    public boolean isDeviceBonded() {
        Set<BluetoothDevice> devices = bluetoothHelper.adapter.getBondedDevices();

        if (devices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : devices) {
                // Plain equals on the address strings, so case must match exactly.
                if (device.getMac().equals(bluetoothDevice.getAddress())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void run() {
        while (running) {
            try {
                loopCount += 1;
                // Sleeping first means even the first attempt comes at least 2 s after the pool
                // delay.
                Thread.sleep(2000);

                if (paused) {
                    // While paused, any open connection is closed again on every pass.
                    closeConnection();
                    continue;
                }

                if (connecting && connection != null && connection.connected) {
                    continue;
                }

                // Waits until the current scan round has seen this MAC; because doScan clears
                // results each round, the device must still be reachable by scanning.
                if (!BleScanManager.getInstance().isDeviceScanned(device.getMac())) {
                    continue;
                }
                if (DeviceScanner.getInstance().isScanning()) {
                    // Scanning is stopped before connecting, since Android discovery slows classic
                    // connection setup.
                    DeviceScanner.getInstance().stopAllScans();
                }
                BluetoothDevice remoteDevice = bluetoothHelper.adapter.getRemoteDevice(device.getMac());
                connecting = true;
                disposables.clear();
                // stop may have run during the sleep, so running is checked again before a new
                // attempt.
                if (!running) {
                    break;
                }

                // With the adapter off, control reaches onConnectFailed below and counts a
                // failure.
                if (bluetoothHelper.isEnabled()) {
                    LogUtils.info(TAG, "执行经典蓝牙设备连接（" + device.getName() + " ：" + device.getMac() + "）");
                    connectStartTime = System.currentTimeMillis();
                    disposables.add(bluetoothHelper.connect(remoteDevice, uuid).subscribe(new Consumer<BluetoothSocket>() {
                        @Override
                        public void accept(BluetoothSocket bluetoothSocket) throws Exception {
                            connection = new BleCommandHandler(bluetoothSocket);
                            // If the task was stopped while connecting, the new connection is
                            // closed at once.
                            if (!running) {
                                stop();
                                return;
                            }
                            LogUtils.debug(TAG, "经典蓝牙设备连接成功（" + device.getName() + " ：" + device.getMac() + "）");
                            if (connection != null) {
                                handler.onConnected(connection);
                            }
                            if (handler.isDataPending()) {
                                return;
                            }
                            handler.resetRetry();
                            HttpUtils.uploadSdkLog(device, "0", "连接成功: 耗时" + (System.currentTimeMillis() - connectStartTime) + "毫秒");
                            SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
                            // Reads run on io threads; each chunk is logged as hex and then passed
                            // to the handler.
                            connection.observeData().observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Consumer<byte[]>() {
                                @Override
                                public void accept(byte[] bytes) throws Exception {
                                    LogUtils.debug(TAG, "经典蓝牙设备接收到数据（" + device.getName() + " ：" + device.getMac() + "）----" + HexUtils.bytesToHex(bytes));
                                    handler.onDataReceived(bytes);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    LogUtils.debug(TAG, "经典蓝牙设备数据流读取失败（" + device.getName() + " ：" + device.getMac() + "）----" + throwable.toString());
                                    // Error and completion both reset connecting, so a later pass
                                    // reconnects once the device is scanned again.
                                    onDisconnected();
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    onDisconnected();
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logDevice(TAG, device, "连接失败 ConnectException" + throwable.toString());
                            HttpUtils.uploadSdkLog(device, "", throwable.toString());
                            LogUtils.debug(TAG, "设备连接失败---" + throwable.toString());
                            throwable.printStackTrace();
                            LogUtils.debug(TAG, "经典蓝牙设备连接失败（" + device.getName() + " ：" + device.getMac() + "）----" + throwable.toString());
                            // Counts toward the handler's limit; past it the handler broadcasts
                            // the disconnected state.
                            onConnectFailed();
                        }
                    }));
                    // The loop does not wait for the result; success or failure arrives through
                    // the callbacks above.
                    continue;
                }

            } catch (InterruptedException exception) {
                exception.printStackTrace();
                // An interrupt, such as the one from ConnectionManager.shutdown's shutdownNow,
                // ends the task for good.
                running = false;
                return;
            }

            // Reached only when the adapter is not enabled.
            onConnectFailed();

        }
    }

    public boolean isActive() {
        // True while the task still waits for its device; ConnectionManager.isIdle uses this to
        // report pending classic work.
        return this.running && !this.paused && !this.isConnected();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected void onProgress(long progress) {
        handler.onProgress(progress);
    }

    protected void onFinish() {
        handler.onFinish();
    }
}
