/*
 * Runs one blood-pressure measurement at a time, guarded by the measuring flag. A tap checks
 * permissions, then Bluetooth, then scans with a timeout. The first device reported is connected
 * to, and the start command is sent, each step retried on the main-thread handler until the
 * controller accepts it. Meter callbacks are posted to that handler: the live value, the result
 * (shown, then uploaded) or an error. stopMeasuring ends any attempt by clearing every pending
 * handler task, and onDestroy tears down the scanner and controller.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.bluetooth.ble.BleScanner;
import com.obletia.doctor.bluetooth.ble.BpBluetoothController;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.PostResultEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.KYHistoryBloodPressureActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;

import blecallback.BleCallback;
import blecallback.BleScanCallback;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 血压计: measures a member's blood pressure with the BLE meter ("MENG GUO" / "Bluetooth BP", found by
 * BleScanner, driven by BpBluetoothController), shows the live cuff pressure and the result, and uploads
 * the result. Started by DeviceHomeActivity with "userId", "vipId" and the last reading as "bean".
 * Links: manual entry (BloodPressInputActivity), history, statistics and the meter's help page.
 */
public class BloodPressDeviceActivity extends BaseActivity {
    ActionBar mActionBar;
    RoundProgressBar mPbRotate;
    /**
     * Doubles as the start button label and the live cuff-pressure readout during a measurement.
     */
    TextView mTvStart;
    TextView mTvDeviceState;
    /**
     * These three show systolic, diastolic and pulse, or "--" when a value is empty.
     */
    TextView mHighNum;
    TextView mLowNum;
    TextView mPulseNum;
    ImageView mIvIntroduce;

    /** Start measuring (the same frame PatrolCheckInActivity sends). */
    private static final String MEASURE_COMMAND = "FDFDFA050D0A";
    /**
     * With RETRY_MS and RETRIES, a connect or command step makes 21 attempts 500 ms apart, giving
     * up after about 10 s, the same span as the scan timeout.
     */
    private static final long SCAN_TIMEOUT_MS = 10_000L;
    private static final long RETRY_MS = 500L;
    private static final int RETRIES = 20;

    /**
     * Main-looper handler: BLE callbacks post their UI work here, and it also holds the scan
     * timeout and the retries, so one removeCallbacksAndMessages(null) cancels them all.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;
    private String vipId;
    private BleScanner scanner;
    private BpBluetoothController controller;
    private boolean measuring;
    /**
     * Set in onDestroy; callbacks that arrive afterwards can still post work, and connect and
     * sendMeasureCommand check this flag and return.
     */
    private boolean destroyed;
    private RxPermissions permissions;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_blood_press_device);
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        mActionBar.setTitle("血压检测");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The last reading passed in by the caller; when present it fills the three values and a
        // "上次测量" line with its record date, or a blank line if the date is empty.
        Serializable bean = getIntent().getSerializableExtra("bean");
        if (bean != null) {
            DeviceHomeEntity.BloodPressBean b = (DeviceHomeEntity.BloodPressBean) bean;
            showValues(b.getHighPress(), b.getLowPress(), b.getPulse());
            mTvDeviceState.setText(TextUtils.isEmpty(b.getRecordDate()) ? "" : "上次测量：" + b.getRecordDate());
        }
    }

    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_press_num:
                // Taps are ignored while a measurement runs.
                if (measuring) break;
                // Created on first tap and reused afterwards.
                if (permissions == null) permissions = new RxPermissions(this);
                // as the other device screens: Bluetooth scan/connect from Android 12, location before it
                String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
                        : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                // RxPermissions emits true only when every requested permission is granted.
                permissions.request(needed).subscribe(granted -> {
                    if (granted) startMeasuring();
                    else ToastUtils.show(this, "请允许蓝牙和定位权限后再测量");
                });
                break;
            // The three value tiles show a reference chart in mIvIntroduce, and tapping
            // ky_physique_each_index hides it again.
            case R.id.rl_left:
                showStandard(R.drawable.hub_bp_standard_high);
                break;
            case R.id.rl_midlle:
                showStandard(R.drawable.hub_bp_standard_low);
                break;
            case R.id.rl_right:
                showStandard(R.drawable.hub_bp_standard_pulse);
                break;
            case R.id.ky_physique_each_index:
                mIvIntroduce.setVisibility(View.GONE);
                break;
            case R.id.ky_blood_press_device_introduce_info:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://cms.health-app.example/front/help/article/1");
                intent.putExtra("title", "血压计使用说明");
                startActivity(intent);
                break;
            case R.id.rl_enter_data:
                intent = new Intent(this, BloodPressInputActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            case R.id.ll_left_bottom:
                intent = new Intent(this, KYHistoryBloodPressureActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            case R.id.ll_right_bottom:
                // GraphActivity receives the member as "customerId" rather than "userId".
                intent = new Intent(this, GraphActivity.class);
                intent.putExtra("graph", 0);
                intent.putExtra("title", "的血压数据统计");
                intent.putExtra("customerId", userId);
                intent.putExtra("vipId", vipId);
                intent.putExtra("isSportOrSleep", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showStandard(int drawable) {
        mIvIntroduce.setImageResource(drawable);
        mIvIntroduce.setVisibility(View.VISIBLE);
    }

    private void showValues(String high, String low, String pulse) {
        mHighNum.setText(TextUtils.isEmpty(high) ? "--" : high);
        mLowNum.setText(TextUtils.isEmpty(low) ? "--" : low);
        mPulseNum.setText(TextUtils.isEmpty(pulse) ? "--" : pulse);
    }

    @SuppressLint("MissingPermission")
    private void startMeasuring() {
        // The checks run in order, and each failure returns before measuring is set, so the next
        // tap starts over. When Bluetooth is off, the system enable dialog opens and the user must
        // tap again afterwards.
        if (measuring) return;
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.show(this, "本机不支持蓝牙4.0，无法连接血压计");
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            ToastUtils.show(this, "本机没有找到蓝牙硬件或驱动！");
            return;
        }
        if (!adapter.isEnabled()) {
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        // Scanner and controller are created together on the first measurement and reused. They
        // are released only in onDestroy.
        if (scanner == null) {
            scanner = new BleScanner(this);
            controller = new BpBluetoothController(this);
        }
        measuring = true;
        mTvStart.setText("搜索中");
        mTvDeviceState.setText("正在搜索蓝牙设备...");
        mPbRotate.setVisibility(View.VISIBLE);
        mPbRotate.startRotate();
        scanner.startScan(scanCallback);
        // Armed only after the scan starts. It is cancelled by the first reported device or by
        // stopMeasuring.
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            scanner.stopScan();
            stopMeasuring("没有找到设备，请重新搜索！");
        }
    };

    private void stopMeasuring(String state) {
        measuring = false;
        // Clearing every callback cancels the scan timeout and any pending connect or command
        // retry, so nothing resumes after a stop.
        handler.removeCallbacksAndMessages(null);
        mPbRotate.stopRotate();
        mTvStart.setText("开始测量");
        mTvDeviceState.setText(state);
    }

    private final BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Any device the scanner reports is taken as the meter. The timeout is cancelled and
            // scanning stopped before connecting, so a later scan result does not restart the
            // timer.
            handler.post(() -> {
                handler.removeCallbacks(scanTimeout);
                scanner.stopScan();
                mTvDeviceState.setText("已发现设备，正在连接...");
                connect(device, RETRIES);
            });
        }
    };

    /** The controller's service binds asynchronously: connect() is false until it has, so it is tried again. */
    private void connect(final BluetoothDevice device, final int triesLeft) {
        if (destroyed || !measuring) return;
        // Example: if the service binds after 1.2 s, the attempts at 0, 0.5 and 1.0 s fail and the
        // attempt at 1.5 s succeeds. When triesLeft reaches 0 with no success, the attempt ends.
        if (!controller.connect(device, bleCallback)) {
            if (triesLeft > 0) handler.postDelayed(() -> connect(device, triesLeft - 1), RETRY_MS);
            else stopMeasuring("连接失败，请重新测量");
        }
    }

    /** After the link comes up the meter's services are discovered; the start command is sent once they are. */
    private void sendMeasureCommand(final int triesLeft) {
        if (destroyed || !measuring) return;
        // Uses the same retry scheme as connect, because the command is refused until service
        // discovery has finished.
        if (controller.sendCommand(MEASURE_COMMAND)) {
            mTvDeviceState.setText("正在测量，请调整呼吸...");
        } else if (triesLeft > 0) {
            handler.postDelayed(() -> sendMeasureCommand(triesLeft - 1), RETRY_MS);
        } else {
            stopMeasuring("连接失败，请重新测量");
        }
    }

    private final BleCallback bleCallback = new BleCallback() {
        @Override
        public void onConnected(Context context, Intent intent) {
            handler.post(() -> {
                mTvDeviceState.setText("连接成功...");
                // The command retries start only once the link reports connected.
                sendMeasureCommand(RETRIES);
            });
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            handler.post(() -> {
                // stopMeasuring clears measuring before the result and error paths call
                // disconnect(), so their own disconnect does not overwrite "测量结束" or the error
                // text with "设备已断开".
                if (measuring) stopMeasuring("设备已断开");
            });
        }

        @Override
        public void onPressed(String data) {
        }

        @Override
        public void onPowerOn() {
        }

        @Override
        public void onRealValue(final String value) {
            // The live value is written into the start button's text, and stopMeasuring later
            // restores "开始测量".
            handler.post(() -> mTvStart.setText(value));
        }

        @Override
        public void onResult(final String result) {
            handler.post(() -> {
                // "systolic,diastolic,pulse", e.g. "120,80,72"
                String[] v = result.split(",");
                showValues(v[0], v[1], v[2]);
                // The order is show, stop, disconnect, upload. Measuring is already false when the
                // link drops, and the upload uses the same three strings that were displayed.
                stopMeasuring("测量结束");
                controller.disconnect();
                upload(v[0], v[1], v[2]);
            });
        }

        @Override
        public void onError(final String errorType) {
            handler.post(() -> {
                // The controller's error type is shown in brackets, and the link is then closed.
                stopMeasuring("测量出错(" + errorType + ")，请重新测量");
                controller.disconnect();
            });
        }
    };

    private void upload(final String high, final String low, final String pulse) {
        // Posts the meter's raw strings with the member's userId and vipId and the logged-in
        // doctor's ID. A network failure only toasts, and the reading stays on screen.
        ApiHeaders.postWithHeaders("https://www.health-app.example/api/bloodPressure/device")
                .addParams("userId", userId)
                .addParams("vipId", vipId)
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .addParams("highPress", high)
                .addParams("lowPress", low)
                .addParams("pulse", pulse)
                .addParams("source", "30")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showRes(BloodPressDeviceActivity.this, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.info("BloodPressDeviceActivity", "血压上传结果:" + response);
                        // Gson returns null for an empty body, which gives the server-error toast.
                        MBaseEntity<PostResultEntity> entity = new Gson().fromJson(response, new TypeToken<MBaseEntity<PostResultEntity>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtils.showRes(BloodPressDeviceActivity.this, R.string.default_toast_server_back_error);
                        } else if ("200".equals(entity.getCode()) && entity.getDetail() != null) {
                            PostResultEntity result = entity.getDetail();
                            mTvDeviceState.setText("您的血压：" + result.getDescription());
                            // A fresh bean carries the reading and the server's classification to
                            // UpdateHealthDataEvent subscribers.
                            DeviceHomeEntity.BloodPressBean bean = new DeviceHomeEntity.BloodPressBean();
                            bean.setHighPress(high);
                            bean.setLowPress(low);
                            bean.setPulse(pulse);
                            bean.setDescription(result.getDescription());
                            bean.setType(result.getType());
                            EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODPRESS, bean, true));
                        } else {
                            ToastUtils.show(BloodPressDeviceActivity.this, entity.getDescription());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first so late callbacks stop at their checks. scanner and controller
        // may still be null if no measurement was ever started, hence the guards.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (scanner != null) scanner.stopScan();
        if (controller != null) {
            controller.disconnect();
            controller.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
