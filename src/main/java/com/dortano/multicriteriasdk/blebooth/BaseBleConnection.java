/*
 * Manages one BLE device connection through the FastBle library and is itself the GATT callback it
 * registers. A connect request stores the device, closes any old GATT and connects by MAC. On
 * success it keeps the device and GATT, reports the connected state, and then opens the notify and
 * indicate channels on a background thread. Each channel has up to three retries; after that the
 * device is reported as disconnected and the GATT is shut down. The notify, indicate and write
 * paths all share the service UUID picked when a channel opens. Subclasses supply the UUIDs and
 * parse the frames, and get helpers for building packets and results.
 */
package com.dortano.multicriteriasdk.blebooth;

import com.clj.fastble.exception.TimeoutException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.GattException;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleGattCallback;
import io.reactivex.schedulers.Schedulers;
import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.clj.fastble.data.BleDevice;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.HexUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

import com.clj.fastble.callback.BleWriteCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.annotations.NonNull;

/**
 * Extends BleGattCallback so that connectDevice can pass this object to FastBle as the callback
 * for its own connection events.
 */
public abstract class BaseBleConnection   extends BleGattCallback implements BleOperator<DeviceDetectionData> {
    private final String tag = BaseBleConnection.class.getSimpleName();
    /**
     * Gives the Android context used for permission checks and state broadcasts.
     */
    protected BleManager host;
    private BleDevice bleDevice;
    /**
     * Guards connectThenStart against overlapping attempts. It is set when a connect starts and
     * cleared 2 s after a failure or disconnect, at once by stopConnect, or after the notify
     * retries run out.
     */
    private boolean connecting=false;
    /**
     * Empty until enableNotification or enableIndication stores the first service UUID. Every
     * write method sends to this service, so writes need one of those calls to have run first.
     */
    private String serviceUuid="";
    private SNDevice snDevice;
    /**
     * Counts retries of a failed notify subscription. It is reset on each connect, failure and
     * disconnect so that a new link starts with a full allowance.
     */
    private int notifyRetryCount =0;
    /**
     * Same as notifyRetryCount but for the indicate subscription; both counters are reset
     * together.
     */
    private int indicateRetryCount =0;

    /**
     * The last GATT passed to onConnectSuccess. Close and disconnect go through it, and it keeps
     * its value after the link drops.
     */
    private BluetoothGatt gatt;
    /** 连接发起时间，用于统计连接耗时。 */
    private long connectStartTime;

    public BaseBleConnection(BleManager host) {
        this.host = host;
    }

    @Override
    public void startMeasuring() {

    }

    /**
     * Closes the old GATT before reconnecting so that the Android client is not left open. Both
     * retry counters are cleared because the new link starts fresh.
     */
    private void resetConnection() {
        if (gatt != null) {
            // From Android 12 on, close needs the BLUETOOTH_CONNECT permission. Without it the
            // close is skipped and the reconnect still goes ahead.
            if (isAndroidSOrLater()){
                if (androidx.core.content.ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    gatt.close();
                }
            }else {
                gatt.close();
            }
        }
        notifyRetryCount =0;
        indicateRetryCount=0;
        connectDevice();
    }

    private boolean isAndroidSOrLater(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.S;
    }

    /**
     * Needs snDevice to be set, because its MAC is the connect target. connectThenStart sets it,
     * but reconnect does not.
     */
    private void connectDevice() {
        LogUtils.logDevice(tag,snDevice,"开始连接");
        LogUtils.info(tag,"setupConnection: 连接Ble设备："+"（"+ snDevice.getName()+"："+snDevice.getMac()+"）");
        connecting=true;
                // Stores the start time here; onConnectSuccess subtracts it to upload the connect
                // duration in milliseconds.
                connectStartTime = System.currentTimeMillis();
                com.clj.fastble.BleManager.getInstance().connect(snDevice.getMac(), this);
    }

    /**
     * Logs a FastBle failure locally and uploads it with a code string. ConnectException and
     * GattException upload their GATT status; the others upload getCode(). The checks run from the
     * specific types down to BleException, which catches any other kind.
     */
    private void reportBleException(BleException exception, String prefix) {
        if (exception instanceof ConnectException) {
            ConnectException connectException = (ConnectException) exception;
            LogUtils.logDevice(tag, snDevice, prefix + " ConnectException" + connectException.toString());
            HttpUtils.uploadSdkLog(snDevice, "" + connectException.getGattStatus(), prefix + " ConnectException" + connectException.toString());
            LogUtils.info(tag, snDevice.getName() + prefix + " ConnectException " + connectException.toString());
        } else if (exception instanceof OtherException) {
            OtherException otherException = (OtherException) exception;
            LogUtils.logDevice(tag, snDevice, prefix + "OtherException" + otherException.toString());
            HttpUtils.uploadSdkLog(snDevice, "" + otherException.getCode(), prefix + "OtherException:{" + otherException.getDescription() + "}");
            LogUtils.info(tag, snDevice.getName() + prefix + " OtherException " + otherException.toString());
        } else if (exception instanceof TimeoutException) {
            TimeoutException timeoutException = (TimeoutException) exception;
            LogUtils.logDevice(tag, snDevice, prefix + "TimeoutException" + timeoutException.toString());
            HttpUtils.uploadSdkLog(snDevice, "" + timeoutException.getCode(), prefix + "TimeoutException:{" + timeoutException.getDescription() + "}");
            LogUtils.info(tag, snDevice.getName() + prefix + " TimeoutException " + timeoutException.toString());
        } else if (exception instanceof GattException) {
            GattException gattException = (GattException) exception;
            LogUtils.logDevice(tag, snDevice, prefix + " gattException" + gattException.toString());
            HttpUtils.uploadSdkLog(snDevice, "" + gattException.getGattStatus(), prefix + "gattException:{" + gattException.toString() + "}");
            LogUtils.info(tag, snDevice.getName() + prefix + " GattException " + gattException.toString());
        } else {
            LogUtils.logDevice(tag, snDevice, prefix + " BleException" + exception.toString());
            HttpUtils.uploadSdkLog(snDevice, "" + exception.getCode(), prefix + "BleException:{" + exception.getDescription() + "}");
            LogUtils.info(tag, snDevice.getName() + prefix + " BleException " + exception.toString());
        }
    }

    /**
     * Runs on FastBle's failure callback. The GATT is closed and connecting is cleared only after
     * a 2 s sleep on an io thread, so connectThenStart keeps refusing during that pause.
     */
    @CallSuper
    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        notifyRetryCount =0;
        indicateRetryCount=0;
        // Copies the field into a final local for the background task. It may hold a GATT from an
        // earlier successful link, or null.
        final BluetoothGatt failedGatt = gatt;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                Thread.sleep(2000);
                if (failedGatt!=null){
                    if (isAndroidSOrLater()){
                        if (androidx.core.content.ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            failedGatt.close();
                        }
                    }else {
                        failedGatt.close();
                    }
                }
                connecting=false;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        notifyRetryCount =0;
        indicateRetryCount=0;
        if (this.gatt!=null){
            if (isAndroidSOrLater()){
                if (androidx.core.content.ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    this.gatt.close();
                }
            }else {
                this.gatt.close();
            }

        }
        LogUtils.info(tag,"onDisConnected Ble设备（"+snDevice.getName()+"----"+bleDevice.getName()+"："+bleDevice.getMac()+"）断开连接 是否是主动调用了断开:"+isActiveDisConnected);
        LogUtils.logDevice(tag,snDevice,"断开连接 status status "+status+" 是否是主动调用了断开:"+isActiveDisConnected);
        // Sends the disconnected state at once, even though connecting stays true for another 2 s.
        SnDeviceReceiver.sendConnectStatus(host.getContext(), snDevice, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                Thread.sleep(2000);
                connecting = false;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @CallSuper
    @Override
    public void onStartConnect(){
    }

    @CallSuper
    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        notifyRetryCount =0;
        indicateRetryCount=0;
        long costMs = System.currentTimeMillis() - connectStartTime;
        HttpUtils.uploadSdkLog(snDevice, "0", "连接成功: 耗时"+costMs+"毫秒");
        this.gatt=gatt;
        SnDeviceReceiver.sendConnectStatus(host.getContext(),snDevice, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
        LogUtils.info(tag,    "onConnectSuccess Ble设备（"+ snDevice.getName()+"----"+bleDevice.getName()+"："+bleDevice.getMac()+"）连接成功");
        LogUtils.logDevice(tag,snDevice,    "onConnectSuccess Ble设备（"+ snDevice.getName()+"----"+bleDevice.getName()+"："+bleDevice.getMac()+"）连接成功");
        this.bleDevice=bleDevice;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                // After a 500 ms pause on an io thread, notify is opened first and then indicate.
                // Each one returns quietly when the subclass gives no UUIDs for it.
                Thread.sleep(500);
                enableNotification();
                enableIndication();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Asks for an MTU of 512 on the saved device. Both callbacks are empty, so the result of the
     * request is not seen here.
     */
    protected void requestMtu() {
        com.clj.fastble.BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
            @Override
            public void onMtuChanged(int mtu) {
            }

            @Override
            public void onSetMTUFailure(BleException exception) {
            }
        });
    }

    @Override
    public void writeCharacteristic(UUID uuid, byte[] bytes) {
        try {
            com.clj.fastble.BleManager.getInstance().write(bleDevice, serviceUuid, uuid.toString(), bytes, new BleWriteCallback() {
                @Override
                public void onWriteFailure(BleException e) {
                    LogUtils.verbose(tag, "onWriteFailure: " + e.toString());
                }

                @Override
                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                    String resoultHex = HexUtils.bytesToHex(bytes);
                    LogUtils.verbose(tag, "onWriteSuccess: current:" + i + "==total:" + i1 + "==justWrite:" + resoultHex);
                }
            });
        } catch (Exception e) {
            LogUtils.debug(tag, "writeCharacteristic: " + e.getMessage());
        }
    }

    @Override
    public void enableIndication() {
        UUID[] indicateUuids = getIndicateUuids();
        UUID[] serviceUuids = getServiceUuids();
        // Uses only the first indicate UUID and the first service UUID. If either array is null or
        // empty, nothing happens and onDataReady is not triggered from this path.
        if (indicateUuids != null && indicateUuids.length != 0 && serviceUuids != null && serviceUuids.length != 0) {
            serviceUuid = serviceUuids[0].toString();
            com.clj.fastble.BleManager.getInstance().indicate(bleDevice, serviceUuid, indicateUuids[0].toString(), new BleIndicateCallback() {
                @Override
                public void onCharacteristicChanged(byte[] bytes) {
                    // Subclasses can turn off this hex log through isLogSuppressed. The frame is
                    // still passed to parseResponse with a null UUID.
                    if (!isLogSuppressed()) {
                        LogUtils.info(tag,"Indicate ：收到来自设备（"+snDevice.getName()+"----"+bleDevice.getName()+" ："+bleDevice.getMac()+"）的消息 ："+ HexUtils.bytesToHex(bytes));
                    }
                    parseResponse(null, bytes);
                }

                @Override
                public void onIndicateFailure(BleException exception) {
                    // Runs on a new thread, not the io scheduler used elsewhere. Three
                    // failures in a row send state 0, disconnect, wait 1 s and then close the
                    // GATT.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                            // With the count starting at 0, the first failure and two more each
                            // trigger a retry after 1 s. The fourth failure in a row falls through
                            // to the shutdown branch.
                            if (indicateRetryCount <3){
                                Thread.sleep(1000);
                                indicateRetryCount++;
                                // Retries indication, counting against indicateRetryCount.
                                enableIndication();
                            }else {
                                // Unlike the notify path, this branch leaves connecting unchanged.
                                indicateRetryCount=0;
                                SnDeviceReceiver.sendConnectStatus(host.getContext(),snDevice, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
                                if (gatt!=null){
                                    if (isAndroidSOrLater()){
                                        if (androidx.core.content.ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                            gatt.disconnect();
                                        }
                                    }else {
                                        gatt.disconnect();
                                    }
                                }
                                Thread.sleep(1000);
                                if (gatt!=null){
                                    if (isAndroidSOrLater()){
                                        if (androidx.core.content.ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                            gatt.close();
                                        }
                                    }else {
                                        gatt.close();
                                    }
                                }
                            }

                        }
                    }).subscribeOn(Schedulers.newThread()).subscribe();
                    // Runs at once on the callback thread while the retry or shutdown continues in
                    // the background. Each failure is uploaded, retries included.
                    reportBleException(exception, "通知Indicate打开失败:");
                }

                @Override
                public void onIndicateSuccess() {
                    LogUtils.info(tag,"onIndicateSuccess ：（"+snDevice.getName()+"）");
                    // After each successful subscription, onDataReady runs 1 s later on an io
                    // thread. If both notify and indicate succeed, it runs twice.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                            Thread.sleep(1000);
                            onDataReady();
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                }
            });
        }
    }

    @Override
    public void enableNotification() {
        LogUtils.debug(tag, "enableNotification: ");
        UUID[] notifyUuids = getNotifyUuids();
        UUID[] serviceUuids = getServiceUuids();
        // Returns when the notify UUID array or the service UUID array is null or empty, so no
        // subscription is attempted and no retry happens.
        if (notifyUuids == null || notifyUuids.length == 0 || serviceUuids == null || serviceUuids.length == 0) {
            return;
        }
        serviceUuid = serviceUuids[0].toString();
        com.clj.fastble.BleManager.getInstance().notify(bleDevice, serviceUuid, notifyUuids[0].toString(), new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] bytes) {
                // Logs only once onConnectSuccess has stored the device. The frame is parsed
                // either way.
                if (bleDevice!=null) {
                    LogUtils.info(tag, "Notify1 ：收到来自设备（" + snDevice.getName() + "----" + bleDevice.getName() + " ：" + bleDevice.getMac() + "）的消息 ："+ HexUtils.bytesToHex(bytes));
                }
                parseResponse(null,bytes);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                LogUtils.logDevice(tag,snDevice,"onNotifyFailure Ble设备通道打开失败");
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                        // The same retry plan as indicate: up to three retries 1 s apart, then
                        // shutdown. The counter is shared with the retries this branch starts,
                        // because each retry calls enableNotification again.
                        if (notifyRetryCount <3){
                            Thread.sleep(1000);
                            notifyRetryCount++;
                            enableNotification();
                        }else {
                            notifyRetryCount =0;
                            SnDeviceReceiver.sendConnectStatus(host.getContext(),snDevice, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
                            if (gatt!=null){
                                if (isAndroidSOrLater()){
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                        gatt.disconnect();
                                    }
                                }else {
                                    gatt.disconnect();
                                }
                            }
                            // Waits 1 s between disconnect and close, so the disconnect request is
                            // issued before the client is released.
                            Thread.sleep(1000);
                            if (gatt!=null){
                                if (isAndroidSOrLater()){
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                        gatt.close();
                                    }
                                }else {
                                    gatt.close();
                                }
                            }
                            // Clears connecting so that connectThenStart can try again without
                            // waiting for the 2 s onDisConnected delay.
                            connecting=false;
                        }
                    }
                }).subscribeOn(Schedulers.newThread()).subscribe();
                reportBleException(exception,"通知Notify打开失败:");
            }

            @Override
            public void onNotifySuccess() {
                LogUtils.info(tag,"onNotifySuccess1 ：通知成功（"+snDevice.getName()+"）");
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                        Thread.sleep(1000);
                        onDataReady();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
    }

    @Override
    public void writeCharacteristicWithCallback(UUID uuid, byte[] receivedData, int parseLen, BleStep step) {
        LogUtils.info(tag,"writeCharacteristic: ("+snDevice.getName()+"----"+snDevice.getMac()+"----"+uuid+"："+ HexUtils.toHexString(receivedData));
        try {
            com.clj.fastble.BleManager.getInstance().write(bleDevice, serviceUuid, uuid.toString(), receivedData, new BleWriteCallback() {
                @Override
                public void onWriteFailure(BleException e) {
                    Log.i("Notify1","写入失败" );
                }

                @Override
                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                    Log.i("Notify1","写入成功" );
                }
            });
        } catch (Exception e) {
            LogUtils.debug(tag, "writeCharacteristic: " + e.getMessage());

        }
    }

    @Override
    public void writeCharacteristicQuiet(UUID uuid, byte[] bytes, BleStep nextStep) {
        try {
            com.clj.fastble.BleManager.getInstance().write(bleDevice, serviceUuid, uuid.toString(), bytes, new BleWriteCallback() {
                @Override
                public void onWriteFailure(BleException e) {
                }

                @Override
                public void onWriteSuccess(int i, int i1, byte[] data) {
                }
            });
        } catch (Exception e) {
            LogUtils.debug(tag, "writeCharacteristic: " + e.getMessage());
        }
    }

    /**
     * Builds a hex string packet: the fixed "534E" prefix, a length, the fields, then one checksum
     * byte. The result is upper-cased.
     */
    protected String buildPacket(String cmdType, String areaUserID, String time) {
        StringBuffer resBuffer = new StringBuffer();
        resBuffer.append("534E");
        // The trailing "00" adds one byte for the checksum, so the length covers the fields plus
        // the checksum. For cmdType "01", areaUserID "02" and time "03" the length is 4.
        String dataLength = cmdType + areaUserID + time + "00";
        byte[] bytes1 = HexUtils.hexToBytes(dataLength);
        String dataLengthHex = HexUtils.intToHex(bytes1.length);
        resBuffer.append(dataLengthHex);
        resBuffer.append(cmdType);
        resBuffer.append(areaUserID);
        resBuffer.append(time);
        // The checksum covers the length and the fields but not the prefix. With a one-byte
        // length, the example sums 4+1+2+3=10.
        String originData = dataLengthHex + cmdType + areaUserID + time;
        byte[] originDataBytes = HexUtils.hexToBytes(originData);
        int includesSum = 0;
        for (byte originDataByte : originDataBytes) {
            // Java bytes are signed, so any byte from 0x80 upward lowers the sum.
            includesSum += originDataByte;
        }
        String includesSumHex = HexUtils.intToHex(includesSum);
        // When the hex of the sum is longer than two digits, only the last two are kept, which is
        // the sum modulo 256.
        if (includesSumHex.length() > 2) {
            includesSumHex = includesSumHex.substring(includesSumHex.length() - 2);
        }
        resBuffer.append(includesSumHex);
        return resBuffer.toString().toUpperCase();
    }

    @Override
    public void writeCharacteristicRetry(UUID writeUuid, byte[] data, int len, BleStep nextStep, int retryCount, TimeUnit unit) {
    }

    @Override
    public void writeCharacteristicNoResponse(UUID writeUuid, byte[] data, boolean split) {
        try {
            // Passes the boolean as FastBle's split flag. When it is true, data is sent in
            // packets, each after the last one succeeds, with a 1 ms gap between them.
            com.clj.fastble.BleManager.getInstance().write(bleDevice, serviceUuid, writeUuid.toString(), data, split, true, 1L, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                }

                @Override
                public void onWriteFailure(BleException e) {
                    LogUtils.debug(tag, "onWriteFailure: " + e.toString());
                }
            });
        } catch (Exception e) {
            LogUtils.debug(tag, "writeCharacteristic: " + e.getMessage());
        }
    }

    @Override
    public void connectThenStart(SNDevice cr50Device) {
        LogUtils.info(tag, "connectThenStart: " + cr50Device);
        if (connecting){
            LogUtils.info(tag,"connectThenStart: 连接未断开");
            return;
        }
        setSnDevice(cr50Device);
        resetConnection();
    }

    @Override
    public void stopConnect() {
        // Clears connecting right away instead of waiting for the delayed reset in onDisConnected.
        // A new connectThenStart can therefore start before that disconnect has been reported.
        disconnect();
        connecting = false;
    }

    public void setSnDevice(SNDevice snDevice) {
        this.snDevice = snDevice;
    }

    @Override
    public void setSoundEnabled(boolean soundOn) {
    }

    @Override
    public void reconnect() {
        LogUtils.debug(tag, "reConnect: ");

        resetConnection();
    }

    @Override
    public void requestHistoryByCount(String kind, int count) {

    }

    @Override
    public void requestHistoryOrderNumbers(String kind) {

    }

    @Override
    public void requestHistory(String kind) {
    }

    @Override
    public void requestDeviceTime() {
    }

    @Override
    public void requestVersionInfo() {
    }

    @Override
    public void stopUpgrade() {
    }

    @Override
    @Deprecated
    public void requestSerialNumber(String snCode) {
    }

    @Override
    public void disconnect() {
        LogUtils.debug(tag, "disconnect: ");
        // Does nothing until onConnectSuccess has stored a device. FastBle then reports the drop
        // through onDisConnected.
        if (bleDevice != null) {
                LogUtils.logDevice(tag,snDevice," 主动调用了断开:disconnect");
                com.clj.fastble.BleManager.getInstance().disconnect(bleDevice);
        }
    }

    @Override
    public void writeChunk(UUID uuid, byte[] data, int total) {
    }

    @Override
    public void clearAllHistory() {
    }

    @Override
    public void readCharacteristic(UUID uuid, BleStep bleCallback) {

    }

    @Override
    public void writeCharacteristicWithTimeout(UUID uuid, byte[] receivedData, int parseLen, int timeout, TimeUnit unit) {
    }

    @Override
    public void disableNotification(UUID uuid) {

    }

    @Override
    public void startUpgrade(File firmwareFile) {

    }

    @Override
    public void clearHistory(String kind) {

    }

    @Override
    public void setDeviceTime(long millis) {

    }

    @Override
    public void onFrame(byte[] payload, byte[] rawFrame) {

    }

      /**
       * Maps device error bytes 0 to 9 onto the message and the matching "E-n" code.
       */
      protected void applyErrorCode(DeviceDetectionData data, byte errorCode) {
        switch (errorCode) {
            case 0:
                data.setErrorMsg("仪器异常");
                data.setErrorCode("E-0");
                break;
            case 1:
                data.setErrorMsg("电力不足");
                data.setErrorCode("E-1");
                break;
            case 2:
                data.setErrorMsg("超过仪器测试温度范围");
                data.setErrorCode("E-2");
                break;
            case 3:
                data.setErrorMsg("错误操作，比如使用用过的试条");
                data.setErrorCode("E-3");
                break;
            case 4:
                data.setErrorMsg("校正码检测失败");
                data.setErrorCode("E-4");
                break;
            case 5:
                data.setErrorMsg("仪器吸入样本到测试完成之间，拔条");
                data.setErrorCode("E-5");
                break;
            case 6:
                data.setErrorMsg("仪器参数错误");
                data.setErrorCode("E-6");
                break;
            case 7:
                data.setErrorMsg("吸样不足");
                data.setErrorCode("E-7");
                break;
            case 8:
                data.setErrorMsg("吸样不畅");
                data.setErrorCode("E-8");
                break;
            case 9:
                data.setErrorMsg("红细胞压积异常");
                data.setErrorCode("E-9");
                break;
            // Any other byte, including every negative one, leaves data untouched.
            default:
                break;
        }
    }

    protected ResutInfo createResult(String value, String unit) {
        // 当值为空且单位也为空时，返回 null
        if (TextUtils.isEmpty(value) && unit == null) {
            return null;
        }
        ResutInfo info = new ResutInfo();
        info.setValue(value);
        // Returns null only when the value is null or empty and the unit is null. An empty value
        // with a non-null unit still gives a result.
        if (unit != null) {
            info.setUnit(unit);
        }
        return info;
    }

    /**
     * 与 createResult 相同，另外记录指标原始结果。
     */
    protected ResutInfo createResultWithOriginal(String value, String unit, String indicatorOriginalResult) {
        // Uses the same null rule as createResult. The original result string is stored even when
        // it is null.
        if (TextUtils.isEmpty(value) && unit == null) {
            return null;
        }
        ResutInfo info = new ResutInfo();
        info.setValue(value);
        info.setIndicatorOriginalResult(indicatorOriginalResult);
        if (unit != null) {
            info.setUnit(unit);
        }
        return info;
    }

    /**
     * 子类可覆盖并返回 true，以关闭 Indicate 收到数据时的日志。
     */
    protected boolean isLogSuppressed() {
        // Only the indicate path checks this flag. The notify path logs every frame once a device
        // is stored.
        return false;
    }

    /**
     * 通知或指示开启成功后调用，子类可覆盖以执行后续动作。
     */
    protected void onDataReady() throws EasyBleException {
    }
}
