/*
 * Turns Bluetooth LE broadcasts from a bound BluetoothService into calls on registered
 * GlucoseCallback listeners. The constructor binds the service and registers a receiver. When the
 * binding completes, the service is initialized and any device passed earlier to connectDevice is
 * connected. Each data broadcast is split into space-separated hex tokens and routed by its UUID
 * extra: measurement frames become numeric readings, response frames are dispatched by their
 * command token, and report fragments collect in receiveBuffer until a full lipid report can be
 * parsed. release undoes the constructor's receiver and service registrations.
 */
package com.obletia.doctor.bluetooth.dortano.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.obletia.doctor.bluetooth.dortano.receiver.DortanoBroadcastReceiver;
import com.obletia.doctor.utils.LogUtils2;
import callback.GlucoseCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DortanoBleManager {

    private Context context;
    private List<GlucoseCallback> listeners;
    /**
     * Set only after the bound service's initialize succeeds; connectDevice connects at once only
     * while it is true.
     */
    private boolean connected = false;
    private BluetoothService service;
    private BluetoothDevice device;
    /**
     * Last payload accepted on the measurement UUID; an identical next payload is dropped, so the
     * same reading is not reported twice in a row.
     */
    private String mLastData = "";
    DortanoBroadcastReceiver mReceiver = new DortanoBroadcastReceiver(new DortanoBroadcastReceiver.GattCallback() {
        @Override
        public void onGattDisconnected(Context context, Intent intent) {
            LogUtils2.error("失败actionGattDisconnected: ");
            // Listeners are notified in the order they were added.
            for (GlucoseCallback listener : listeners) {
                listener.onDisconnected(context, intent);
            }
        }

        @Override
        public void onGattConnected(Context context, Intent intent) {
            LogUtils2.error("成功: actionGattConnected");
            for (GlucoseCallback listener : listeners) {
                listener.onConnected(context, intent);
            }
        }

        @Override
        public void onServicesDiscovered(Context context, Intent intent) {
        }

        @Override
        public void onDataAvailable(Context context, Intent intent) {
            String dataUnExtra = intent.getStringExtra("com.obletia.doctor.bluetooth.dortano.le.EXTRA_DATA");
            String uuidUnExtra = intent.getStringExtra("com.obletia.doctor.bluetooth.dortano.le.BLUETOOTH_UUID");

            LogUtils2.debug("actionDataAvailable-->" + dataUnExtra);

            if (dataUnExtra != null) {
                // The payload is expected as hex byte tokens separated by single spaces, so "0F
                // 01" gives args[0]="0F" and args[1]="01"; the indexes below are token positions.
                String[] args = dataUnExtra.split(" ");
                if (TextUtils.equals(uuidUnExtra, BluetoothService.MEASUREMENT_UUID.toString())) {
                    // 重复的数据直接忽略
                    if (TextUtils.equals(mLastData, dataUnExtra)) {
                        return;
                    }
                    // Recorded before the length check, so a repeated payload of any length is
                    // dropped.
                    mLastData = dataUnExtra;
                    // Only 20-token frames reach notifyMeasurement from this UUID.
                    if (args.length == 20) {
                        notifyMeasurement(args);
                    } else if (args.length > 6) {
                        String measureFlag = args[6];
                        switch (measureFlag) {
                            case "":
                                break;
                        }
                    }

                } else if (TextUtils.equals(uuidUnExtra,
                        BluetoothService.RESPONSE_UUID.toString())) {
                    // 第6个字节是指令码
                    if (args.length >= 6) {
                        // Command codes 01, 02, 03, 04, 0B and 0A each go to their handler; any
                        // other code is ignored. Code 04 reuses notifyMeasurement, which reads its
                        // value from args[11] and args[12] when the frame is not 20 tokens long.
                        if (args[5].equals("01")) {
                            handleResponse01(args);
                        } else if (args[5].equals("02")) {
                            handleResponse02(args);
                        } else if (args[5].equals("03")) {
                            handleResponse03(args);
                        } else if (args[5].equals("04")) {
                            notifyMeasurement(args);
                        } else if (args[5].equals("0B")) {
                            handleResponse0B(args);
                        } else if (args[5].equals("0A")) {
                            handleResponse0A(args);
                        }
                    }
                } else if (TextUtils.equals(uuidUnExtra, "com.obletia.doctor.bluetooth.dortano.le.BLUETOOTH_UUID")) {
                    // Broadcasts with this UUID value carry pieces of a text report spread over
                    // several broadcasts.
                    accumulateFrame(dataUnExtra);
                }
            }
        }
    });
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils2.error("onServiceConnected");
            // The binder is a BluetoothService.LocalBinder, so the service object is used directly
            // in this process.
            DortanoBleManager.this.service = ((BluetoothService.LocalBinder) service).getService();
            if (!DortanoBleManager.this.service.initialize()) {
                LogUtils2.error("Unable to initialize Bluetooth");
            } else {
                connected = true;
                if (DortanoBleManager.this.device != null) {
                    // Connects the device saved by a connectDevice call made before binding
                    // finished.
                    DortanoBleManager.this.service.connect(DortanoBleManager.this.device.getAddress());
                }
                LogUtils2.error("mBluetoothLeService is okay");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process is lost; disconnectService does nothing until a
            // rebind sets the reference again.
            DortanoBleManager.this.service = null;
        }
    };


    public DortanoBleManager(Context context) {
        this.context = context;
        this.listeners = new ArrayList<>();
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later and
        // asynchronously, so service is null right after construction.
        this.context.bindService(new Intent(context, BluetoothService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out.
            this.context.registerReceiver(mReceiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(mReceiver, createIntentFilter());
        }
    }

    private void handleResponse01(String[] args) {
        for (GlucoseCallback listener : listeners) {
            // Token 2 is read as a hex byte, so "0F" gives 15.
            listener.onResponse01(Integer.parseInt(args[2], 16));
        }
    }

    private void handleResponse02(String[] args) {
        for (GlucoseCallback listener : listeners) {
            // The two bytes are written in decimal and joined as text, not combined as a number:
            // "01" and "0A" give "1" + "10" = "110".
            listener.onResponse02("" + Integer.parseInt(args[6], 16) + Integer.parseInt(args[7], 16));
        }

    }

    private void handleResponse03(String[] args) {
        for (GlucoseCallback listener : listeners) {
            listener.onResponse03(Integer.parseInt(args[6], 16));
        }
    }

    private String receiveBuffer = "";

    private void accumulateFrame(String dataUnExtra) {
        // Each fragment is appended once. The buffer is emptied only after a frame ending marker
        // is found.
        receiveBuffer += dataUnExtra.replace(" ", "");
        //每次检查是否已经有完整消息
        if (receiveBuffer.contains("20220A0A4E0A")) {
            // Each listener gets its own parse of the same buffer, and the buffer is cleared even
            // when no listener is registered.
            for (GlucoseCallback listener : listeners) {
                parseLipidReport(receiveBuffer, listener);
            }
            receiveBuffer = "";
        }
    }

    /**
     * 测量通知
     *
     * @param args
     */
    private void notifyMeasurement(String[] args) {
        for (GlucoseCallback listener : listeners) {
            if (args.length == 20) {
                // Bytes 17 and 18 are added, not combined as high and low bytes; each is 0 to 255,
                // so the sum is at most 510.
                int value_dia = Integer.parseInt(args[17], 16);
                int value_sys = Integer.parseInt(args[18], 16);
                if (TextUtils.equals("41", args[4])) {
                    // Bytes "00" and "5A" sum to 90; 90 / 18 = 5.0, rounded half up to one
                    // decimal.
                    listener.onMeasurement(new BigDecimal("" + (double) (value_dia + value_sys) / 18).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue(), "41");
                } else if (TextUtils.equals("51", args[4])) {
                    // The integer product comes first and is then divided: a sum of 90 gives 90000
                    // / 168.1 = 535.39..., rounded to 535.
                    listener.onMeasurement(new BigDecimal("" + (1000 * (value_dia + value_sys) / 168.1)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue(), "51");
                } else if (TextUtils.equals("61", args[4])) {
                    // A sum of 90 gives 90 / 38.66 = 2.328..., which is rounded to 2.3; an args[4]
                    // other than 41, 51 or 61 sends nothing.
                    double dataValidation = (double) (value_dia + value_sys) / 38.66;
                    LogUtils2.debug("胆固醇===" + dataValidation);
                    listener.onMeasurement(new BigDecimal("" + dataValidation).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue(), "61");
                }

            } else {
                // Tokens 11 and 12 are concatenated into one 16-bit hex number and scaled by a
                // tenth: "01" and "2C" give 0x012C = 300, reported as 30.0.
                listener.onMeasurement(Integer.parseInt(args[11] + args[12], 16) / 10.0, "sino");
            }
        }
    }

    /**
     * 血脂解析
     */
    private void parseLipidReport(String responseMeas, GlucoseCallback listener) {
        LogUtils2.error("CardioChek血脂仪返回数据:" + responseMeas);

        // Splitting the space-free hex text on "0A" yields one segment per report line.
        String[] results = responseMeas.split("0A");
        String[] lipidValue = new String[4];
        String[] lipidValueFixed = new String[4];
        boolean hasUnit = false;
        for (int i = 0; i < results.length; i++) {
            String segment = results[i];
            String hexStart = "22";
            String hexEnd = "22";
            // With no "22" in a segment, indexOf gives -1 so startIndex is 1 while endPos is -1,
            // and the check below skips the segment.
            int startIndex = segment.indexOf(hexStart) + hexStart.length();
            int endPos = segment.lastIndexOf(hexEnd);
            if (endPos < startIndex) continue; // a line without a quoted value (the report's closing lines)
            String content = segment.substring(startIndex, endPos);
            // The four markers fill fixed slots 0 to 3, which sets the order of the
            // comma-separated result. A segment matching none is ignored, and a later match for
            // the same slot overwrites an earlier one.
            if (segment.contains("2243484F4C")) {
                // The bytes are decoded with the platform default charset. The text after the
                // first colon is kept (all of it if there is no colon), and *, -, <, > and spaces
                // are removed, leaving the number with any unit.
                byte[] bs = BluetoothService.hexToBytes(content);
                String v = new String(bs);
                v = v.substring(v.indexOf(":") + 1);
                v = v.replaceAll("[\\*\\-<> ]", "");
                lipidValue[0] = v;
            } else if (segment.contains("2248444C2043484F4C")) {
                byte[] bs = BluetoothService.hexToBytes(content);
                String v = new String(bs);
                v = v.substring(v.indexOf(":") + 1);
                v = v.replaceAll("[\\*\\-<> ]", "");
                lipidValue[1] = v;
            } else if (segment.contains("225452494720202020")) {
                byte[] bs = BluetoothService.hexToBytes(content);
                String v = new String(bs);
                v = v.substring(v.indexOf(":") + 1);
                v = v.replaceAll("[\\*\\-<> ]", "");
                lipidValue[2] = v;
            } else if (segment.contains("2243414C43204C444C")) {
                byte[] bs = BluetoothService.hexToBytes(content);
                String v = new String(bs);
                v = v.substring(v.indexOf(":") + 1);
                v = v.replaceAll("[\\*\\-<> ]", "");
                lipidValue[3] = v;
            }
        }
        // 只接受 mmol/L 单位的结果
        for (int i = 0; i < lipidValue.length; i++) {
            LogUtils2.debug("lipidValue[" + i + "]" + lipidValue[i]);
            // A value missing from the report stays empty, as a single-value measurement sends
            // the others.
            if (lipidValue[i] == null) {
                lipidValueFixed[i] = "";
                continue;
            }
            // The first value with mg/dL or g/L stops the loop; later slots stay null, which has
            // no effect since only "-1" is sent then.
            if (lipidValue[i].contains("mg/dL") || lipidValue[i].contains("g/L")) {
                hasUnit = true;
                break;
            } else {
                // "4.5mmol/L" becomes "4.5".
                lipidValueFixed[i] = lipidValue[i].replace("mmol/L", "");
            }
        }
        // "-1" tells listeners the report used a unit other than mmol/L. Otherwise they get the
        // four values in array order, comma-separated, for example "4.5,1.2,1.0,2.8".
        if (hasUnit) {
            listener.onLipidResult("-1");
        } else {
            listener.onLipidResult(String.join(",", lipidValueFixed));
        }
    }


    private void handleResponse0A(String[] args) {
        for (GlucoseCallback listener : listeners) {
            // Token 6 is read as a hex byte, so "01" gives 1.
            int cholesterolUnit = Integer.parseInt(args[6], 16);
            listener.onResponse0A(cholesterolUnit);
        }
    }


    private void handleResponse0B(String[] args) {
        for (GlucoseCallback listener : listeners) {
            // Token 6 is read as a hex byte, so "0A" gives 10.
            int cholesterolComplete = Integer.parseInt(args[6], 16);
            listener.onResponse0B(cholesterolComplete);
        }
    }


    /**
     * 增加监听
     *
     * @param listener
     */
    public void addListener(GlucoseCallback listener) {
        // Duplicates are allowed; a listener added twice gets each callback twice.
        listeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    public void connectDevice(BluetoothDevice device) {
        // Before the service is bound and initialized the device is kept and connected in
        // onServiceConnected.
        this.device = device;
        if (connected) {
            LogUtils2.debug("连接成功");
            // The name is read only for logging and may be null.
            LogUtils2.debug("设备名字" + device.getName());
            // Reached only after the service was initialized, so the device is connected at once
            // instead of waiting for the binding.
            service.connect(device.getAddress());
        }
    }

    public void disconnectService() {
        if (service != null) {
            // Does nothing before binding completes or after the service is lost; the binding
            // itself stays until release.
            service.disconnect();
        }
    }

    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.obletia.doctor.bluetooth.dortano.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.obletia.doctor.bluetooth.dortano.le.ACTION_DATA_AVAILABLE");
        // This action is the same string that the UUID extra is compared with for report
        // fragments.
        intentFilter.addAction("com.obletia.doctor.bluetooth.dortano.le.BLUETOOTH_UUID");

        return intentFilter;
    }

    public void release() {
        // Calling release a second time makes unregisterReceiver throw IllegalArgumentException.
        context.unregisterReceiver(mReceiver);
        context.unbindService(mServiceConnection);
    }

    public void removeListener(GlucoseCallback listener) {
        // remove drops one matching entry, so a listener added twice stays registered once.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


}
