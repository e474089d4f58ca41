/*
 * Polls one Bluetooth ID card reader from its own thread. Every two seconds the run loop either
 * tries to open a socket to the device or, once connected, reads a card and broadcasts the result.
 * Connecting is asynchronous through BluetoothHelper.connect: success wraps the socket in an
 * IdCardReader and sends a connected status, and failure closes everything and sends a
 * disconnected status. The running flag ends the loop for good, while the inherited stopped flag
 * only pauses it, and card fields are decoded, aged and sent as JSON.
 */
package com.dortano.multicriteriasdk.otherbooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.google.android.material.snackbar.Snackbar;
import com.dortano.multicriteriasdk.DeviceScanner;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleScanManager;
import com.dortano.multicriteriasdk.bluebooth.BluetoothHelper;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimeUtils;

import idcard.IdCardReader;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import com.dortano.multicriteriasdk.constants.ResultStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

public class IdCardBoothTask extends BoothDeviceTask {

    private static final String TAG = IdCardBoothTask.class.getSimpleName();

    /**
     * Null until the first successful connect; each later connect replaces it.
     */
    private IdCardReader idCardReader = null;
    /**
     * Holds the pending connect subscription; it is cleared before each new attempt and on close.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set to false only by disconnect, after which run returns at its next check.
     */
    private boolean running = true;
    private int tickCount = 1;
    private final String mac;
    private final BluetoothHelper bluetoothHelper;
    private long connectStartTime;

    public IdCardBoothTask(Context context, SNDevice device) {
        super(context, device);
        this.mac = device.getMac();
        this.bluetoothHelper = new BluetoothHelper(context);
    }

    @Override
    public void disconnect() {
        // Cleared before closing so the run loop stops at its next check instead of reconnecting.
        running = false;
        LogUtils.info(TAG, "disConnect: ");
        closeConnection();
    }

    @Override
    public void onData(Object o) {
        System.out.printf("ok---" + (o instanceof Snackbar.Callback));
    }

    @Override
    public boolean isActive() {
        // Active means still live, not paused and not yet connected, so still trying to reach the
        // device; the manager's isAllIdle relies on this.
        return running && !stopped && !isConnected();
    }

    public void closeConnection() {
        // Only an existing reader is closed, but the pending connect is always disposed and a
        // disconnected status is always broadcast, even when nothing was open.
        if (idCardReader != null) {
            idCardReader.close();
            idCardReader.setRunning(false);
        }
        disposables.clear();
        SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_DISCONNECTED));
    }

    public int calculateAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Takes the year difference first, then subtracts one year if this year's birthday has not
        // come yet. For example, a 24-year difference with the same month and today's day 10
        // against birth day 11 gives 23. Calendar months are zero-based on both sides, so the
        // comparison still holds.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    public boolean isConnected() {
        return idCardReader != null && idCardReader.isConnected();
    }

    /**
     * Looks for this task's MAC among the adapter's bonded devices; an empty bonded set gives
     * false.
     */
    public boolean isDevicePaired() {
        BluetoothAdapter bluetoothAdapter = bluetoothHelper.adapter;
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice device : bondedDevices) {
                if (mac.equals(device.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Date parseBirthday(String birthdate) throws ParseException {
        // Expects eight digits, year then month then day, with no separators.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = format.parse(birthdate);
        return date;
    }

    public String formatBirthday(String birthdate) throws ParseException {

        // Takes the same eight-digit input and writes it back out as yyyy-MM-dd with dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = format.parse(birthdate);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = timeFormat.format(date);
        return dateStr;
    }


    public IndicatorResultsInfo readInfo() {
        IndicatorResultsInfo info = null;
        // idCardReader must already be set; run calls this only when it is non-null and connected.
        if (idCardReader.isConnected()) {
            try {
                // Fields are filled only when readCard returns 0; any other code leaves info null,
                // so nothing is broadcast on this tick.
                int result = idCardReader.readCard();
                if (result == 0) {
                    LogUtils.info(TAG, "（" + device.getName() + " ：" + device.getMac() + "）读取成功");
                    info = new IndicatorResultsInfo();
                    // Each field arrives as bytes and is decoded with the "Unicode" charset name,
                    // which Java resolves as an alias of UTF-16.
                    info.setName(new String(idCardReader.getName(), "Unicode"));
                    // Sex becomes "1" when the text contains 男 (male) and "2" for anything else,
                    // including an empty field.
                    info.setSex(new String(idCardReader.getSex(), "Unicode").contains("男") ? "1" : "2");
                    info.setIdCard(new String(idCardReader.getIdCard(), "Unicode"));
                    info.setAddress(new String(idCardReader.getAddress(), "Unicode"));
                    // The birthday bytes are decoded twice: once into a Date for the age and once
                    // into the dashed display string.
                    Date date = parseBirthday(new String(idCardReader.getBirthday(), "Unicode"));
                    info.setAge(calculateAge(date) + "");
                    info.setBirthday(formatBirthday(new String(idCardReader.getBirthday(), "Unicode")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.info(TAG, "（" + device.getName() + " ：" + device.getMac() + "）readInfo: error=" + e.toString());
                // Any read, decode or parse failure is treated as a lost link; closing here lets
                // the next tick reconnect.
                closeConnection();
            }
        }
        return info;
    }

    @Override
    public void run() {
        try {
            while (running) {
                // The sleep comes first, so every pass, the first one included, waits two seconds;
                // an interrupt here ends the task through the catch below.
                Thread.sleep(2000);
                tickCount++;

                // With Bluetooth off the loop only waits and retries, leaving any existing reader
                // untouched.
                if (!isBluetoothEnabled()) {
                    LogUtils.info(TAG, "run:  bluetooth is close");
                    continue;
                }
                // While paused, the connection is closed on every tick, which re-sends the
                // disconnected status each time; the loop keeps running, so clearing stopped
                // resumes it.
                if (stopped) {
                    closeConnection();
                    continue;
                }
                if (idCardReader == null || !idCardReader.isConnected()) {
                    // Checked again because disconnect may have run during the sleep.
                    if (!running) return;
                    // Disposes a connect still pending from an earlier tick, so only one attempt
                    // is in flight at a time.
                    disposables.clear();

                    // No attempt is made until the BLE scanner has seen this MAC.
                    if (!BleScanManager.getInstance().isDeviceScanned(device.getMac())) {
                        continue;
                    }

                    if (DeviceScanner.getInstance().isScanning()) {
                        DeviceScanner.getInstance().stopAllScans();
                    }

                    LogUtils.debug(TAG, "run: connect-----（" + device.getName() + " ：" + device.getMac() + "）");
                    BluetoothDevice remoteDevice = bluetoothHelper.adapter.getRemoteDevice(mac);

                    connectStartTime = System.currentTimeMillis();
                    // Until a callback runs, idCardReader stays null, so the next tick may dispose
                    // this attempt and start another.
                    disposables.add(bluetoothHelper.connect(remoteDevice, sppUuid)
                            .subscribe(
                                    new Consumer<BluetoothSocket>() {
                                        @Override
                                        public void accept(BluetoothSocket bluetoothSocket) throws Exception {
                                            HttpUtils.uploadSdkLog(device, "0", "连接成功: 耗时" + (System.currentTimeMillis() - connectStartTime) + "毫秒");
                                            // The new reader wraps the socket and is marked
                                            // running before the connected status goes out.
                                            idCardReader = new IdCardReader(bluetoothSocket);
                                            idCardReader.setRunning(true);
                                            LogUtils.info(TAG,
                                                    "openIDDevices （" + device.getName() + " ：" + device.getMac() + "）----success：" + true);
                                            SnDeviceReceiver.sendConnectStatus(context, device, new BoothDeviceConnectState(BoothDeviceConnectState.DEVICE_STATE_CONNECTED));
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                            LogUtils.logDevice(TAG, device, "连接失败 ConnectException" + throwable.toString());
                                            HttpUtils.uploadSdkLog(device, "", throwable.toString());
                                            LogUtils.info(TAG, "设备连接失败---" + throwable.toString());
                                            // Failure goes through closeConnection, so listeners
                                            // get a disconnected status and the next tick tries
                                            // again.
                                            closeConnection();
                                        }
                                    }));
                } else {
                    IndicatorResultsInfo indicatorResultsInfo = readInfo();
                    if (indicatorResultsInfo != null) {
                        BaseDetectionData baseDetectionData = new BaseDetectionData();
                        ResultStatus realtimestatus = ResultStatus.REALTIMESTATUS;
                        // Code and message come from ResultStatus.REALTIMESTATUS; the payload is
                        // the DeviceDetectionData, typed "IDCard", serialised to JSON without HTML
                        // escaping.
                        baseDetectionData.setCode(realtimestatus.getCode());
                        baseDetectionData.setMsg(realtimestatus.getMsg());
                        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
                        deviceDetectionData.setTestTime(TimeUtils.now());
                        deviceDetectionData.setResult(indicatorResultsInfo);
                        deviceDetectionData.setType("IDCard");
                        baseDetectionData.setData(JsonUtils.toJsonNoHtmlEscape(deviceDetectionData));
                        SnDeviceReceiver.sendDeviceData(context, device, null, baseDetectionData);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtils.info(TAG, "run: ----error=" + e.toString());
            // An interrupt during the sleep ends the task through disconnect, which clears running
            // and closes the reader.
            disconnect();
        }
    }
}
