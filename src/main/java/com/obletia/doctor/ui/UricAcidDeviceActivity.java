/*
 * Runs a Bluetooth LE uric acid meter screen: tapping the start button requests runtime
 * permissions, then checkBluetooth either asks the user to enable the adapter or starts a scan,
 * building the scanner and connector on the first pass. Scan hits whose name starts with
 * "benecheck" are collected and posted to the Handler, which connects to the first one and arms a
 * timeout that rescans if no connection follows. Connector callbacks turn meter events into
 * message codes, and handleMessage updates the progress ring and status text. A result is shown
 * and uploaded, and a successful upload is posted on EventBus, which this activity also receives
 * to refresh its stored value. Boolean fields such as ready, scanning, connecting, connected and
 * scaleReset are written from the callbacks and the handler; ready decides whether a tap on the
 * start button does anything.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.ApiEndpoints;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.bluetooth.dortano.service.DortanoBleManager;
import com.obletia.doctor.bluetooth.dortano.service.DortanoScanner;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.PostResultEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.UricHistoryRecordsActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.obletia.doctor.widget.SnackbarHelper;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.GlucoseCallback;
import callback.GlucoseScanCallback;

/**
 * @file 尿酸仪Activity
 */
public class UricAcidDeviceActivity extends BaseActivity {
    /**
     * This override from the base class does nothing; the bound views' taps are handled in
     * onViewClicked.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Made visible by tapping ll_show_num and hidden again by tapping the image itself.
     */
    @BindView(R.id.iv_ua_norm)
    ImageView iv_norm;
    @BindView(R.id.pb_ua_rotate)
    RoundProgressBar pbUARotate;
    /**
     * Bound to tv_ua_num, which onViewClicked treats as the start button for the permission and
     * scan flow.
     */
    @BindView(R.id.tv_ua_num)
    TextView tvStart;
    /**
     * Status line that handleMessage, the Bluetooth state receiver and initBluetooth overwrite
     * with the current step or error.
     */
    @BindView(R.id.ky_ua_bluetooth_device_comment)
    TextView tvInfo;
    @BindView(R.id.tv_ua_result)
    TextView tvResult;
    /**
     * Shows the latest value, either from the stored bean or from a meter result. It is cleared
     * when a new connection succeeds.
     */
    @BindView(R.id.tv_ua)
    TextView tv_deviceResult;
    @BindView(R.id.actionBar)
    ActionBar actionBar;
    private KYunHealthApplication app;
    private BluetoothAdapter bluetoothAdapter;
    private DortanoScanner scanner;
    private DortanoBleManager connector;
    /**
     * Message codes for the handler. They are not contiguous, and each must stay distinct because
     * handleMessage switches on them.
     */
    private static final int MSG_DEVICE_FOUND = 1; //搜索到设备
    private static final int MSG_CONNECTED = 2; //设备已连接
    private static final int MSG_RESULT = 3; //尿酸结果
    private static final int MSG_BLOOD_DROPPED = 4; //滴血成功，正在测量
    private static final int MSG_SEARCHING = 7; //正在搜索设备
    /**
     * Request code passed to startActivityForResult when checkBluetooth asks the system to enable
     * the adapter.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 100; //请求启用蓝牙
    private static final int MSG_NO_DEVICE = 8; //未找到设备
    private static final int MSG_DISCONNECTED = 9; //断开设备连接
    private static final int MSG_HIGH_CONCENTRATION = 11; //尿酸浓度过高
    /**
     * How long MSG_DEVICE_FOUND waits after connectDevice before it gives up and schedules a new
     * scan. The 10-second scan timeout in setScanning uses its own literal.
     */
    private static final long SCAN_TIMEOUT_MS = 10_000L;
    private static final int MSG_LOW_CONCENTRATION = 12; //尿酸浓度过低
    private static final int MSG_LOW_BATTERY = 13; //电池电量不足
    private static final int MSG_BAD_TEMPERATURE = 14; //测试环境温度过高或过低
    private static final int MSG_INSERT_STRIP = 15; //请插入试条
    private static final int MSG_TEST_CONNECTED = 17; //测试连接成功
    private static final int MSG_DEVICE_NORMAL = 19; //仪器正常
    private static final int MSG_RESET_PARAM = 20; //重置参数
    /**
     * Starts a scan. initBluetooth posts it with zero delay, and only when the adapter is already
     * on.
     */
    private Runnable reconnectTask;
    /**
     * Set when a matching device is found. It is cleared on disconnect, on reset, or when
     * Bluetooth turns off. While true, checkBluetooth does not start another scan.
     */
    private boolean connecting = false;
    /**
     * Stays true until checkBluetooth finds the adapter enabled and calls initBluetooth. If the
     * enable dialog is shown instead, the next tap tries the first-time path again.
     */
    private boolean firstTime = true; //是否是第一次进入
    /**
     * Decides whether MSG_DEVICE_FOUND shows the spinner. It is set by onLeScan or by a tap while
     * connecting, and cleared in the handler.
     */
    private boolean deviceFound = false; // 发现设备标记
    /**
     * While false, taps on the start button are ignored. It becomes false when a scan starts or a
     * connection succeeds, and true again on upload finish, disconnect, reset, scan timeout or
     * Bluetooth off.
     */
    private boolean ready = true; //准备就绪
    private boolean resultReceived = false; //已获取测量结果
    /**
     * Read by the connect timeout in MSG_DEVICE_FOUND. If it is still false after SCAN_TIMEOUT_MS,
     * the connection is dropped and a rescan is scheduled.
     */
    private boolean connected = false; //设备已连接

    private String userId;
    private String vipId;
    /**
     * Set by MSG_RESET_PARAM so that onDisconnected ignores the disconnects that follow. The next
     * setScanning(true) clears it.
     */
    private boolean scaleReset = false; //设备已重置
    private BluetoothDevice device;
    /**
     * Read by the 10-second runnable in setScanning, so that it only reports no device while a
     * scan is still running.
     */
    private boolean scanning = false; //判断是否在搜索中
    /**
     * Set first in onDestroy so that a pending connect timeout does nothing once the screen is
     * gone.
     */
    private boolean destroyed = false;//界面已销毁
    /**
     * MSG_CONNECTED clears it. MSG_RESET_PARAM shows the closed-device text only while it is
     * false.
     */
    private boolean deviceNormal = false;//判断仪器是否正常
    /**
     * Matching devices from the current scan, deduplicated with contains. setScanning(true) and
     * initBluetooth clear it. MSG_DEVICE_FOUND connects to index 0.
     */
    private List<BluetoothDevice> scannedDevices = new ArrayList<>(); //存放已扫描的设备

    private RxPermissions rxPermissions;

    /**
     * ButterKnife.bind must run before initView, because initView touches actionBar and
     * tv_deviceResult. The optional "bean" extra is cast to UricAcidBean and stored before
     * initView, so showLocalData can display it. The EventBus registration here is undone in
     * onDestroy.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_uric_acid_device);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        app = KYunHealthApplication.getInstance();
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        Serializable serializable = getIntent().getSerializableExtra("bean");
        if (serializable != null) {
            uricAcidBean = (DeviceHomeEntity.UricAcidBean) serializable;
        }
        initView();
    }

    /**
     * Sets the back action to finish and shows any stored value. It registers the adapter state
     * receiver and caches the default adapter, which is null on devices without Bluetooth;
     * checkBluetooth reports that case.
     */
    @Override
    protected void initView() {
        actionBar.setTitle(R.string.uric_acid_title);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        showLocalData();
        registerBluetoothReceiver();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }


    /**
     * Removing every handler callback first stops pending scans and timeouts from running after
     * teardown. The listener is detached before disconnectService and release, so measureCallback
     * is off the connector before it is shut down.
     */
    private void destroyMeasuring() { //销毁测量
        //先移除计时器
        handler.removeCallbacksAndMessages(null);
        setScanning(false);
        if (connector != null) {
            connector.removeListener(measureCallback);
            LogUtils2.debug("UricAcidDeviceActivity", "destroyMessuring: disconnect");
            connector.disconnectService();
            connector.release();
        }
        pbUARotate.stopRotate();
        pbUARotate.setVisibility(View.GONE);
    }

    /**
     * Reached only from the first-time branch of checkBluetooth. Without LE support it only shows
     * a message and leaves scanner and connector null. Otherwise it builds both, attaches
     * measureCallback, and starts a scan at once if the adapter state is STATE_ON. Any exception
     * is printed, and the device list is cleared in every case.
     */
    private void initBluetooth() {
        try {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtils.showRes(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                tvInfo.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            } else {
                scanner = new DortanoScanner(this);// 扫描
                connector = new DortanoBleManager(this);// 连接
                LogUtils2.info("UricAcidDeviceActivity", "连接");
                connector.addListener(measureCallback);
                reconnectTask = new Runnable() {
                    @Override
                    public void run() {
                        LogUtils2.info("UricAcidDeviceActivity", "连接 raThread");
                        setScanning(true);
                    }
                };
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            handler.postDelayed(reconnectTask, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scannedDevices.clear();
    }

    @SuppressLint("CheckResult")
    @OnClick({R.id.iv_ua_norm, R.id.ky_ua_device_introduce_info, R.id.ll_left_bottom, R.id.ll_right_bottom, R.id.ll_show_num, R.id.rl_enter_data, R.id.tv_ua_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ua_num:
                // ready is false while a scan, connection or upload is in progress, so a repeated
                // tap is dropped.
                if (!ready) return;
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
                // On API 31 (S) and later, scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT in
                // addition to location. Older versions request only the location permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On devices matched by the brand check, an explanation snackbar is shown
                    // before the request, and only if the scan permission is not yet granted.
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                        SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.rl_ua_root), "蓝牙搜索和连接权限使用说明:\n连接尿酸设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                    }
                    // RxPermissions.request emits one Boolean that is true only when every listed
                    // permission is granted. A denial leaves ready true and starts nothing.
                    rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(this::onBluetoothPermissionResult);
                } else {
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.rl_ua_root), "定位权限使用说明:\n连接尿酸设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                    }
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(this::onLocationPermissionResult);
                }
                break;
            case R.id.iv_ua_norm:
                iv_norm.setVisibility(View.GONE);
                break;
            case R.id.ky_ua_device_introduce_info:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://cms.vendor.example/front/help/article/12");
                intent.putExtra("title", "尿酸使用说明");
                startActivity(intent);
                break;
            case R.id.ll_left_bottom://历史记录
                intent = new Intent(this, UricHistoryRecordsActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            case R.id.ll_right_bottom://统计
                intent = new Intent(this, GraphActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 12);
                bundle.putString("title", "的尿酸数据统计");
                bundle.putString("customerId", userId);
                bundle.putString("vipId", vipId);
                bundle.putBoolean("isSportOrSleep", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_show_num:
                iv_norm.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_enter_data: //手动录入界面
                intent = new Intent(this, WeightWriteActivity.class);
                intent.putExtra("title", "尿酸录入");
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                intent.putExtra("type", UpdateHealthDataEvent.TypeEnum.TYPE_URICACID);
                startActivity(intent);
                break;
        }
    }

    /**
     * Clearing lastResult lets the first result of this attempt through even if it equals the
     * previous value. The same applies to onLocationPermissionResult.
     */
    private void onBluetoothPermissionResult(Boolean x) throws Throwable {
        if (x) {
            lastResult = "";
            checkBluetooth();
        }
    }

    private void onLocationPermissionResult(Boolean x) throws Throwable {
        if (x) {
            lastResult = "";
            checkBluetooth();
        }
    }

    /**
     * MSG_RESULT drops a value equal to this one. For example, if the meter reports 0.42 twice,
     * the second report is neither shown nor uploaded until a permission grant resets this to "".
     */
    private String lastResult = "";

    //上传尿酸
    private void uploadUricAcid(final String uricAcid) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiHeaders.post("https://www.vendor.example/api/uricAcid/manual")
                    .addParams("doctorId", app.getId())
                    .addParams("userId", userId)
                    .addParams("vipId", vipId)
                    .addParams("serverAddress", ApiEndpoints.restServerFallbackUrl)
                    .addParams("uricAcid", uricAcid)
                    .addParams("source", "30")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ready = true;
                            tvResult.setVisibility(View.GONE);
                            ToastUtils.showRes(UricAcidDeviceActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ready = true;
                            LogUtils2.debug("UricAcidDeviceActivity", "尿酸上传结果:" + response);
                            Gson gson = new Gson();
                            // A null result takes the server-error branch. Gson returns null for
                            // an empty body.
                            MBaseEntity<PostResultEntity> baseEntity = gson.fromJson(response, new TypeToken<MBaseEntity<PostResultEntity>>() {
                            }.getType());
                            if (baseEntity == null) {
                                tvResult.setVisibility(View.GONE);
                                ToastUtils.showRes(UricAcidDeviceActivity.this, R.string.default_toast_server_back_error);
                            } else if ("200".equals(baseEntity.getCode())) {
                                PostResultEntity postResult = baseEntity.getDetail();
                                String type = postResult.getType();
                                tvResult.setVisibility(View.VISIBLE);
                                tvResult.setText("您的尿酸:" + postResult.getDescription());
                                // Types "0", "1" and "2" each choose a color. Any other type keeps
                                // the text's current color.
                                if ("0".equals(type)) {
                                    tvResult.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_69CF31));
                                } else if ("1".equals(type)) {
                                    tvResult.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
                                } else if ("2".equals(type)) {
                                    tvResult.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_0091ff));
                                }

                                // The bean is created here if the screen was opened without one.
                                // It then holds the uploaded value and the server's description
                                // and type.
                                if (uricAcidBean == null) {
                                    uricAcidBean = new DeviceHomeEntity.UricAcidBean();
                                }
                                uricAcidBean.setUricAcid(uricAcid);
                                uricAcidBean.setDescription(postResult.getDescription());
                                uricAcidBean.setType(type);
                                // This activity also subscribes to UpdateHealthDataEvent, so
                                // onRefreshEvent receives this same bean and redraws
                                // tv_deviceResult.
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_URICACID, uricAcidBean, true));
                            } else {
                                tvResult.setVisibility(View.GONE);
                                ToastUtils.showText(UricAcidDeviceActivity.this, baseEntity.getDescription());
                            }
                        }
                    });
        } else {
            ToastUtils.showRes(this, R.string.connect_failuer_toast);
            ready = true;
        }
    }

    /**
     * Holds the displayed record. It comes from the "bean" extra, is replaced by onRefreshEvent,
     * and is filled in after a successful upload.
     */
    private DeviceHomeEntity.UricAcidBean uricAcidBean;

    //显示已有的尿酸数据
    private void showLocalData() {
        if (uricAcidBean != null) {
            tv_deviceResult.setText(uricAcidBean.getUricAcid());
        }
    }

    /**
     * The receiver registered here is unregistered in onDestroy. The two calls must stay paired.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
    }

    /**
     * When the adapter turns off on an LE-capable device, the spinner stops, connecting is
     * cleared, ready is restored, and every pending handler task is removed. Turning back on does
     * nothing by itself; a new scan needs another tap.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        LogUtils2.debug("UricAcidDeviceActivity", "蓝牙已关闭");
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            pbUARotate.stopRotate();
                            pbUARotate.setVisibility(View.GONE);
                            tvInfo.setText("蓝牙已关闭");
                            connecting = false;
                            ready = true;
                            handler.removeCallbacksAndMessages(null);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        LogUtils2.debug("UricAcidDeviceActivity", "STATE_TURNING_OFF");
                        break;
                }
            }
        }
    };

    /**
     * Created without a Looper argument during activity construction, so it is bound to the main
     * thread. Every UI change for the meter goes through handleMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once per new matching device from onLeScan. It stops scanning, connects to
                // the first collected device, and starts the connect timeout.
                case MSG_DEVICE_FOUND:
                    tvInfo.setText("设备连接中...");
                    // The spinner is shown only if a device was reported by onLeScan or by a tap
                    // while connecting. The flag is then cleared.
                    if (deviceFound) {
                        pbUARotate.setVisibility(View.VISIBLE);
                        pbUARotate.startRotate();
                    }
                    deviceFound = false;
                    if (scanner != null) {
                        setScanning(false); //停止搜索设备
                    }
                    // Only the first device found is ever connected. The list is cleared at the
                    // start of each scan, so a new scan can find the same device again.
                    if (scannedDevices.size() > 0) {
                        device = scannedDevices.get(0);
                        connector.connectDevice(device);

                        // After SCAN_TIMEOUT_MS, if the screen is alive and onConnectSuccess has
                        // not run, it disconnects, restores ready, and schedules scanTask 10 ms
                        // later. This loops until a connection succeeds or the callbacks are
                        // removed.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && connected == false) {
                                    if (scanner != null) {
                                        setScanning(false);
                                    }
                                    if (connector != null) {
                                        connector.disconnectService();
                                        LogUtils2.debug("UricAcidDeviceActivity", "断开连接: disconnect()");
                                        ready = true;
                                    }
                                    handler.postDelayed(scanTask, 10);
                                }
                            }
                        }, SCAN_TIMEOUT_MS);
                    }
                    break;
                case MSG_CONNECTED: //连接成功
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    tvInfo.setText("连接成功,请测量...");
                    // Clearing the old value here means the next MSG_RESULT writes into an empty
                    // field.
                    deviceNormal = false;
                    tv_deviceResult.setText("");
                    break;
                case MSG_RESULT: //获取到尿酸结果
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    resultReceived = true;
                    tvInfo.setText("测量结束");
                    // msg.obj is the boxed double from onQuitPureGuestMode. Double.toString gives,
                    // for example, "0.42" or "420.0", and that string is both displayed and
                    // uploaded.
                    String data = Double.toString((Double) msg.obj);
                    LogUtils2.debug("UricAcidDeviceActivity", "上传结果前的数据----" + data);
                    // A duplicate still updates the status text and resultReceived above, but
                    // skips display and upload.
                    if (TextUtils.equals(lastResult, data)) {
                        break;
                    }
                    lastResult = data;
                    tv_deviceResult.setText(data);
                    uploadUricAcid(data);
                    break;
                case MSG_BLOOD_DROPPED:
                    LogUtils2.debug("UricAcidDeviceActivity", "滴血完成，正在测量中...");
                    tvInfo.setText("滴血完成，正在测量中...");
                    break;
                case MSG_SEARCHING:
                    pbUARotate.setVisibility(View.VISIBLE);
                    pbUARotate.startRotate();
                    // String concatenation turns the message object into text. A null obj would
                    // show "null".
                    tvInfo.setText("" + msg.obj);
                    break;
                case MSG_NO_DEVICE:
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    tvInfo.setText("" + msg.obj);
                    break;
                case MSG_DISCONNECTED: //蓝牙连接断开
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    // Resets the connection flags and stops any scan, so the next tap takes the
                    // scanning path of checkBluetooth.
                    connecting = false;
                    tvInfo.setText("蓝牙连接已断开");
                    setScanning(false);
                    ready = true;
                    break;
                // The meter error codes below only stop the spinner and show a status. They leave
                // ready and the connection flags unchanged.
                case MSG_HIGH_CONCENTRATION: //尿酸浓度过高
                    tvInfo.setText("尿酸浓度高于33.3mmol/l");
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    break;
                case MSG_LOW_CONCENTRATION://尿酸浓度过低
                    tvInfo.setText("尿酸浓度低于1.1mmol/l");
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    break;
                case MSG_LOW_BATTERY:
                    tvInfo.setText("电池电量不足");
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    break;
                case MSG_BAD_TEMPERATURE:
                    tvInfo.setText("测试环境温度过高或过低");
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    break;
                case MSG_INSERT_STRIP:
                    tvInfo.setText("请先插入试条，后吸入样本");
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    break;
                case MSG_TEST_CONNECTED:
                    LogUtils2.debug("UricAcidDeviceActivity", "测试连接成功");
                    break;
                case MSG_DEVICE_NORMAL:
                    tvInfo.setText("设备正常,请滴入血液...");
                    break;
                case MSG_RESET_PARAM:  //重置参数
                    // While scaleReset is true, onDisconnected sends nothing, so the status text
                    // set here is not replaced by the disconnect message.
                    scaleReset = true;
                    if (scanner != null) {
                        scanner.stopScan();
                    }
                    ready = true;
                    if (!deviceNormal) {
                        tvInfo.setText("设备已关闭!");
                    }
                    connecting = false;
                    // Only a pending scanTask is removed. Other posted runnables, such as the
                    // timeouts, remain queued and check their own flags.
                    handler.removeCallbacks(scanTask);
                    pbUARotate.stopRotate();
                    pbUARotate.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Posted with a 10 ms delay by checkBluetooth and by the connect timeout. MSG_RESET_PARAM
     * removes it.
     */
    private Runnable scanTask = new Runnable() {
        public void run() {
            setScanning(true);
        }
    };
    //扫描回调
    GlucoseScanCallback scanCallback = new GlucoseScanCallback() {
        //扫描到设备
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogUtils2.info("UricAcidDeviceActivity", "设备名字" + device.getName());
            // The name is lowercased and trimmed before the prefix check. For example, "
            // BeneCheck-01" becomes "benecheck-01" and matches. Devices with no name are ignored.
            if (device.getName() != null && device.getName().toLowerCase().trim().startsWith("benecheck")) { //扫描到目标设备
                // contains relies on BluetoothDevice equality, which compares hardware addresses.
                // A device seen again during the same scan sends no second message.
                if (!scannedDevices.contains(device)) { //去重
                    scannedDevices.add(device);
                    connecting = true;
                    deviceFound = true;
                    Message message = new Message();
                    message.what = MSG_DEVICE_FOUND;
                    handler.sendMessage(message);
                }
            }
        }
    };

    //连接回调
    GlucoseCallback measureCallback = new GlucoseCallback() {
        @Override
        public void onConnectSuccess(Context mContext, Intent mIntent) {
            LogUtils2.info("UricAcidDeviceActivity", "onConnectSuccess: ");
            // Keeps the start button disabled for as long as the connection lasts.
            ready = false;
            connected = true;
            Message message = new Message();
            message.what = MSG_CONNECTED;
            handler.sendMessage(message);
        }

        @Override
        public void onDisconnected(Context mContext, Intent mIntent) {
            LogUtils2.info("UricAcidDeviceActivity", "失败onDisconnected: ");
            // After a reset message, disconnects are ignored. The reset handler has already
            // restored ready and cleared connecting.
            if (!scaleReset) {
                connected = false;
                ready = true;
                Message message = new Message();
                message.what = MSG_DISCONNECTED;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onMakingResult(int flag) {
            LogUtils2.info("UricAcidDeviceActivity", "尿酸onMakingResult==" + flag);
            Message message = new Message();
            message.what = MSG_BLOOD_DROPPED;
            message.obj = flag;
            handler.sendMessage(message);
        }

        @Override
        public void onResetScaleParam(int flag) {
            LogUtils2.info("UricAcidDeviceActivity", "尿酸onResetScaleParam==" + flag);
            Message message = new Message();
            message.what = MSG_RESET_PARAM;
            message.obj = flag;
            handler.sendMessage(message);
        }

        @Override
        public void onQuitPureGuestMode(double uricAcid, String kind) {
            LogUtils2.info("UricAcidDeviceActivity", "尿酸onQuitPureGuestMode==" + uricAcid);
            // Only kind "51" is treated as a uric acid result. Any other code means the meter
            // is in another mode, so the user gets a toast and nothing reaches the handler.
            if (TextUtils.equals("51", kind)) {
                Message message = new Message();
                message.what = MSG_RESULT;
                message.obj = uricAcid;
                handler.sendMessage(message);
            } else {
                ToastUtils.showText(getApplicationContext(), "请将设备调至尿酸模式进行测试!");
            }
        }

        @Override
        public void onPureGuestMode(int value) {
            LogUtils2.info("UricAcidDeviceActivity", "尿酸onPureGuestMode==" + value);
            Message message = new Message();
            message.what = MSG_DEVICE_NORMAL;
            message.obj = value;
            handler.sendMessage(message);
        }

        // The chip value goes out as MSG_TEST_CONNECTED, whose handler only logs. The value in obj
        // is not read.
        @Override
        public void setChipValue(int chipValue) {
            //芯片值
            Message message = new Message();
            message.what = MSG_TEST_CONNECTED;
            message.obj = chipValue;
            handler.sendMessage(message);
        }

        @Override
        public void receiverErrorData(String receiverErrorData) {
            LogUtils2.debug("UricAcidDeviceActivity", "错误数据 " + receiverErrorData);
            if ("03".equals(receiverErrorData)) {
                Message message = new Message();
                message.what = MSG_INSERT_STRIP;
                handler.sendMessage(message);
            } else if ("01".equals(receiverErrorData)) {
                Message message = new Message();
                message.what = MSG_LOW_BATTERY;
                handler.sendMessage(message);
            } else if ("02".equals(receiverErrorData)) {
                Message message = new Message();
                message.what = MSG_BAD_TEMPERATURE;
                handler.sendMessage(message);
            } else if ("11".equals(receiverErrorData)) {
                Message message = new Message();
                message.what = MSG_HIGH_CONCENTRATION;
                handler.sendMessage(message);
            } else if ("12".equals(receiverErrorData)) {
                Message message = new Message();
                message.what = MSG_LOW_CONCENTRATION;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onData(String s) {

        }
    };


    /**
     * true clears scaleReset, shows the searching status, sets ready false, and arms a 10-second
     * check. It then sets the scanning flag and clears the list before startScan, so hits from
     * this scan start a fresh list. false clears the flag and stops the scanner.
     */
    private void setScanning(boolean scanning) { //设置扫描状态
        if (scanning) {
            ready = false;
            Message message = handler.obtainMessage();
            message.what = MSG_SEARCHING;
            message.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            handler.sendMessage(message);
            scaleReset = false;
            // The runnable is never removed when a scan stops early. It reads the field instead.
            // For example, if a device is found at 3 s, setScanning(false) runs, and at 10 s this
            // check does nothing.
            handler.postDelayed(new Runnable() { //10秒无回调
                @Override
                public void run() {
                    // The qualified name reads the field, because the parameter of the same name
                    // shadows it.
                    if (scanner != null && UricAcidDeviceActivity.this.scanning) { //仍在搜索中
                        scanner.stopScan();
                        Message message = handler.obtainMessage();
                        message.what = MSG_NO_DEVICE;
                        message.obj = "没有找到设备，请重新搜索！";
                        ready = true;
                        connected = false;
                        handler.sendMessage(message);
                    }
                }
            }, 10_000);
            this.scanning = true;
            scannedDevices.clear();
            if (scanner != null) {
                scanner.startScan(scanCallback);
            }
        } else {
            this.scanning = false;
            if (scanner != null) {
                scanner.stopScan();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so that a connect timeout still queued cannot act.
        // destroyMeasuring then clears the handler queue anyway.
        destroyed = true;
        destroyMeasuring();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(stateReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 判断蓝牙是否开启，没有则提示启用
     */
    private void checkBluetooth(){
        if (bluetoothAdapter == null) {
            ToastUtils.showText(this, "本机没有找到蓝牙硬件或驱动！");
        } else if (firstTime) {
            LogUtils2.debug("UricAcidDeviceActivity", "是否是第一个" + firstTime);
            if (!bluetoothAdapter.isEnabled()) { //请求启用
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
            } else { //连接
                    firstTime = false;
                    initBluetooth();
            }
        } else if (!bluetoothAdapter.isEnabled()) { //已经进入了，直接启用
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
        } else {
            try {
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) { //判断是否支持蓝牙4.0
                    ToastUtils.showRes(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                } else {
                    // Set before scheduling, so a second tap during the 10 ms delay is ignored.
                    ready = false;
                    if (connecting) { //当前连接中
                        // No new scan is started. The next MSG_DEVICE_FOUND will show the spinner
                        // because of this flag.
                        deviceFound = true; //模拟发现设备
                        ToastUtils.showText(this, "正在连接设备中，请准备");
                    } else { //触发扫描
                        handler.postDelayed(scanTask, 10);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Delivered on the main thread. Only TYPE_URICACID events with data are used, and the data is
     * cast to UricAcidBean before being displayed.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(UpdateHealthDataEvent e) {
        if (e != null) {
            LogUtils2.info("UricAcidDeviceActivity", "EventBus刷新:" + e.getTag());
            Object o = e.getData();
            switch (e.getTag()) {
                case TYPE_URICACID:
                    if (o != null) {
                        uricAcidBean = (DeviceHomeEntity.UricAcidBean) o;
                        showLocalData();
                    }
                    break;
            }
        }
    }
}
