/*
 * Runs a finger-oximeter measurement screen over Bluetooth LE: a start click requests runtime
 * permissions, asks to turn Bluetooth on if needed, and has HealForseManager scan for the device.
 * The manager's broadcasts reach the receiver, which posts messages to the main-thread handler
 * that drives the hint text and spinner. Once notifications are ready, an OximeterController is
 * built on the static HealForseManager.connection, and its callback posts readings back through
 * the same handler. When the device reports a stop, or the link drops while a reading is held, the
 * handler posts MSG_MEASURE_END, which uploads the last values once and then broadcasts an
 * EventBus update that this screen also receives. The flags connected, isScan, measureTrue, finish
 * and isFirst are shared by the click, receiver and handler paths and decide whether a new scan
 * may begin.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.bluetooth.healforse.HealForseChannel;
import com.obletia.doctor.bluetooth.healforse.HealForseConnection;
import com.obletia.doctor.bluetooth.healforse.HealForseManager;
import com.obletia.doctor.bluetooth.healforse.HealForseSession;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.PostResultEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.HistoryOxygenRecordsActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.obletia.doctor.widget.SnackbarHelper;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Started with the userId, vipId and optional serializable bean extras; all three are read in
 * initContent and reused for uploads and for the screens opened from here.
 */
public class BloodOxygenDeviceActivity extends BaseActivity {
    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    @BindView(R.id.tv_bo_hint)
    TextView mTvBoHint;
    @BindView(R.id.rb_bo_cycle)
    RoundProgressBar mRpbBoCycle;
    @BindView(R.id.tv_spo2)
    TextView mTvSpo2;
    @BindView(R.id.tv_pr)
    TextView mTvPr;
    @BindView(R.id.tv_pi)
    TextView mTvPi;
    @BindView(R.id.iv_physique_each_intro)
    ImageView mIvPhysiqueEachIntro;
    /**
     * Matched in onActivityResult to tell the enable-Bluetooth dialog's result from other results.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 100;

    /**
     * Values for Message.what; every code shares one switch in the handler, so each must stay
     * distinct from the others, including the private 0x11 and 0x12 codes below.
     */
    public static final byte MSG_MEASURE_DATA = 1;
    public static final byte MSG_SPARE_2 = 2;
    public static final byte MSG_SPARE_3 = 3;
    public static final byte MSG_PULSE_OFF = 4;
    public static final byte MSG_CONNECT_LOST = 5;
    //结束测量
    public static final byte MSG_MEASURE_END = 6;
    private static final byte MSG_GATT_DISCONNECTED = 0x11;
    private static final byte MSG_NOTIFY_READY = 0x12;
    public static final byte MSG_SCAN_START = 0x07;
    public static final byte MSG_DEVICE_FOUND = 0x08;
    public static final byte MSG_SEARCH_TIMEOUT = 0x09;
    public static final byte MSG_GATT_CONNECTED = 0x10;

    //实时数据
    public static List<com.fennolor.base.OximeterRecordHolder.OximeterRecord> spo2Records = new ArrayList<>();
    /**
     * Both lists are static, so they outlive this activity; onRecords appends to both, and the
     * handler clears both when the device reports a stop or the link is lost.
     */
    public static List<com.fennolor.base.OximeterRecordHolder.OximeterRecord> pendingSpo2Records = new ArrayList<>();

    /**
     * Set true by find_device, by notification success and by a stop reading, and set false by
     * disconnect or search timeout; while it is true, a later start click only shows a toast
     * instead of scanning.
     */
    private boolean connected = false;//是否连接上了
    //是否第一次点击开始
    private boolean isFirst = true;
    /**
     * Lets only the first scan-start or device-found message after it is set update the spinner,
     * because both handlers reset it to false.
     */
    private boolean measureTrue = false;

    /**
     * The start button returns at once while this is false; it is cleared when a scan begins and
     * set back to true by disconnect or search timeout.
     */
    private boolean isScan = true;

    /**
     * Only after notification success does onDestroy call closeService on the manager.
     */
    private boolean isNotified = false;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Last reading as text; an empty spo2 means no reading is held, and that check decides whether
     * a stop or a disconnect triggers an upload.
     */
    private String spo2 = "", pulseRate = "", perfusionIndex = "";
    private HealForseManager healForseManager;
    private HealForseSession healForseSession;
    private HealForseChannel healForseChannel;
    private RxPermissions permissionRequester;

    /**
     * Created in initFingerOximeter, then released and set to null on disconnect and in onDestroy.
     */
    private com.fennolor.FingerOximeter.OximeterController fingerOximeter;
    private int count = 0;
    /**
     * True while an upload is in flight, so a second MSG_MEASURE_END cannot start another upload;
     * cleared in the request's onAfter and on MSG_NOTIFY_READY.
     */
    private boolean loading = false;
    private String userId;
    private String vipId;
    private KYunHealthApplication application;
    /**
     * Lets the "measuring" hint be set only on the first reading after a connection; the
     * disconnect broadcast sets it back to true.
     */
    private boolean finish = true;

    /**
     * A Handler built with no Looper argument binds to the creating thread's looper; the activity
     * is built on the main thread, so every case here may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //连接成功，开始测量
                case MSG_NOTIFY_READY:
                    // Builds the controller only if HealForseManager.connection is non-null;
                    // otherwise no readings ever arrive for this connection.
                    initFingerOximeter();
                    loading = false;
                    mTvBoHint.setText((String) msg.obj);
                    break;
                //开始扫描
                case MSG_SCAN_START:
                    //描述界面
                    if (measureTrue) {
                        mRpbBoCycle.setVisibility(View.VISIBLE);
                        mRpbBoCycle.startSpin();
                        mTvBoHint.setText((String) msg.obj);
                    }
                    measureTrue = false;
                    break;
                //找到设备
                case MSG_DEVICE_FOUND:
                    //描述界面
                    if (measureTrue) {
                        LogUtils2.log("handle：连接中");
                        mRpbBoCycle.setVisibility(View.VISIBLE);
                        mRpbBoCycle.startSpin();
                        mTvBoHint.setText((String) msg.obj);

                    }
                    measureTrue = false;
                    break;
                //结束测量
                case MSG_MEASURE_END:

                    // count is used only for logging how many end messages have arrived.
                    count++;
                    LogUtils2.log("关闭的次数" + count + loading);
                    //调用接口
                    if (!loading) {
                        mTvBoHint.setText("测量结束,上传数据中...");
                        uploadBloodOxygen();
                        // stopMeasure runs right after the asynchronous upload is queued, so it
                        // does not wait for the server response.
                        healForseManager.stopMeasure();
                    }
                    LogUtils2.log("测量结束" + pulseRate + perfusionIndex + spo2);
                    break;
                //未找到设备
                case MSG_SEARCH_TIMEOUT:
                    //描述界面
                    mRpbBoCycle.stopSpin();
                    mRpbBoCycle.setVisibility(View.GONE);
                    mTvBoHint.setText((String) msg.obj);
                    break;
                //断开连接
                case MSG_GATT_DISCONNECTED:
                    mRpbBoCycle.stopSpin();
                    mRpbBoCycle.setVisibility(View.GONE);
                    mTvBoHint.setText((String) msg.obj);
                    break;
                //蓝牙连接成功
                case MSG_GATT_CONNECTED:
                    break;
                // onInfo and onComplete both post this code with different texts; only text
                // containing 断开, with a held spo2 value and no upload running, ends the
                // measurement.
                case MSG_CONNECT_LOST:
                    //描述界面
                    String text = (String) msg.obj;
                    mTvBoHint.setText(text);
                    if (!loading && !TextUtils.isEmpty(spo2) && text.contains("断开")) {
                        // Clearing the record lists before posting the end message means the
                        // upload relies only on the spo2, pulseRate and perfusionIndex strings.
                        spo2Records.clear();
                        pendingSpo2Records.clear();
                        //调用结束
                        handler.sendEmptyMessage(MSG_MEASURE_END);
                    }
                    break;
                case MSG_PULSE_OFF:
                    LogUtils2.log("RECEIVEMSG_PULSE_OFF");
                    break;
                //测量数据
                case MSG_MEASURE_DATA:
                    // Only the first reading after a connection sets the hint, so later readings
                    // do not overwrite upload or result messages.
                    if (finish) {
                        mTvBoHint.setText("测量中...");
                    }
                    finish = false;
                    // The nStatus flag put in by onMeasure picks the branch: false treats the
                    // packet as a stop, true as a live reading.
                    boolean isMeasure = msg.getData().getBoolean("nStatus");
                    if (!isMeasure) {
                        // The stop branch marks the device connected and keeps isScan false, so
                        // start clicks stay ignored until a disconnect or timeout resets them.
                        connected = true;
                        isScan = false;
                        spo2Records.clear();
                        pendingSpo2Records.clear();
                        //结束测量并更新界面
                        if (!TextUtils.isEmpty(spo2)) {
                            handler.sendEmptyMessage(MSG_MEASURE_END);
                        }
                    } else {
                        LogUtils2.log("测量数据" + msg.getData());
                        // These keys must match the ones onMeasure puts in the Bundle; a missing
                        // key reads as 0 or 0.0.
                        int nSpO2Value = msg.getData().getInt("nSpO2");
                        int nPRValue = msg.getData().getInt("nPR");
                        float fPIValue = msg.getData().getFloat("fPI");
                        float fPowerValue = msg.getData().getFloat("nPower");//电量数据
                        // Example: nSpO2 98, nPR 72 and fPI 2.5f become "98", "72" and "2.5"; an
                        // fPI of 0f becomes "0.0", which showValueOrDash shows as "--".
                        spo2 = nSpO2Value + "";
                        pulseRate = nPRValue + "";
                        perfusionIndex = fPIValue + "";
                        showValueOrDash(mTvSpo2, spo2);
                        showValueOrDash(mTvPr, pulseRate);
                        showValueOrDash(mTvPi, perfusionIndex);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private DeviceHomeEntity.BloodOxygenBean bloodOxygenEntity;
    /**
     * Registered in initViews with HealForseManager.makeIntentFilter and unregistered in
     * onDestroy; onReceive runs on the main thread, yet it still posts to the handler so all view
     * updates go through one switch.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                handler.obtainMessage(MSG_GATT_CONNECTED, "血氧仪连接成功").sendToTarget();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                LogUtils2.log("断开连接");
                // Resetting connected, isScan and finish here is what lets the next start click
                // scan again and show the "measuring" hint again.
                connected = false;
                isScan = true;
                finish = true;
                handler.obtainMessage(MSG_GATT_DISCONNECTED, "断开连接").sendToTarget();
                // The controller is released and dropped so that the next MSG_NOTIFY_READY builds
                // a fresh one on the new connection.
                if (fingerOximeter != null) {
                    fingerOximeter.release();
                }
                fingerOximeter = null;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                LogUtils2.log("ACTION_GATT_SERVICES_DISCOVERED");
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                LogUtils2.log("ACTION_DATA_AVAILABLE");
            } else if ("com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {
                LogUtils2.log("ACTION_SPO2_DATA_AVAILABLE");
            } else if ("com.example.bluetooth.le.notification.success".equals(action)) {
                // isNotified is what later permits closeService in onDestroy.
                isNotified = true;
                handler.obtainMessage(MSG_NOTIFY_READY, "连接成功，开始测量").sendToTarget();
                LogUtils2.log("准备发测试命令");
                connected = true;
                measureTrue = true;
            } else if ("find_device".equals(action)) {
                // Marks the device connected as soon as it is found, so a start click during
                // pairing shows a toast instead of starting a second scan.
                connected = true;
                measureTrue = true;
                handler.obtainMessage(MSG_DEVICE_FOUND, "发现设备，准备连接").sendToTarget();
                LogUtils2.log("发现设备，准备连接");
            } else if ("search_timeout".equals(action)) {
                // A timeout re-enables the start button by setting isScan back to true.
                connected = false;
                isScan = true;
                handler.obtainMessage(MSG_SEARCH_TIMEOUT, "未找到设备").sendToTarget();
            } else if ("start_scan".equals(action)) {
                handler.obtainMessage(MSG_SCAN_START, "扫描中").sendToTarget();
                LogUtils2.log("扫描中");
            }
        }
    };

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_blood_oxygen_device);
        ButterKnife.bind(this);
        // The registration matches the unregister in onDestroy; onRefreshEvent also receives the
        // event this activity posts after a successful upload.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        vipId = intent.getStringExtra("vipId");
        // The bean extra is optional; without it the value fields stay as laid out until a
        // reading, an upload or an event fills them.
        Serializable bean = intent.getSerializableExtra("bean");
        if (bean != null) {
            bloodOxygenEntity = (DeviceHomeEntity.BloodOxygenBean) bean;
        }
        // initViews is called directly here, after binding and after reading the extras that
        // refreshData needs.
        initViews();
    }

    @Override
    protected void initViews() {
        application = KYunHealthApplication.getInstance();
        mActionBar.setTitle(R.string.blood_oxygen_title);
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                BloodOxygenDeviceActivity.this.finish();
            }
        });
        // Shows the values from the bean extra, if one was passed, before any device work starts.
        refreshData();
        registerReceiver(this.receiver, HealForseManager.makeIntentFilter());
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // The adapter can be null on hardware without Bluetooth; startScan checks for that before
        // any use.
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Scans only if the device supports Bluetooth LE; it is reached from the first start click or
     * after the enable dialog returns OK, and each call builds a new HealForseManager.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initBluetoothDevice() {
        try {
            if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtils.showResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                mTvBoHint.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            } else {
                LogUtils2.log("initBluetoothDevice");
                // isScan is cleared before the scan, so repeated start clicks are ignored until a
                // timeout or a disconnect.
                isScan = false;
                healForseManager = new HealForseManager(this, bluetoothAdapter);
                LogUtils2.log("开始扫描血氧仪22222");
                mTvBoHint.setText("扫描中");
                mRpbBoCycle.setVisibility(View.VISIBLE);
                mRpbBoCycle.startSpin();
                LogUtils2.log("开始扫描血氧仪1111");
                healForseManager.scanDevice(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.rl_enter_data, R.id.ll_left_bottom, R.id.ll_right_bottom, R.id.tv_bo_start,
            R.id.ky_bo_device_introduce_info, R.id.rl_left, R.id.rl_midlle, R.id.rl_right,
            R.id.iv_physique_each_intro})
    @SuppressLint("CheckResult")
    public void onViewClicked(View view) {
        // The nine bound views share this one handler; the three tiles and the full-screen image
        // toggle one explanation picture.
        Intent intent;
        switch (view.getId()) {
            case R.id.ky_bo_device_introduce_info:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://cms.medcare.example/front/help/article/11");
                intent.putExtra("title", "血氧仪使用说明");
                startActivity(intent);
                break;
            //数据录入
            case R.id.rl_enter_data:
                intent = new Intent(this, BloodOxygenInputActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            //记录
            case R.id.ll_left_bottom:
                intent = new Intent(BloodOxygenDeviceActivity.this, HistoryOxygenRecordsActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            //数据统计
            case R.id.ll_right_bottom:
                intent = new Intent(this, GraphActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 11);
                bundle.putString("title", "的血氧数据统计");
                bundle.putString("customerId", userId);
                bundle.putString("vipId", vipId);
                bundle.putBoolean("isSportOrSleep", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_bo_start:
                // Ignores start clicks while a scan, connection or measurement is under way.
                if (!isScan) {
                    return;
                }
                if (permissionRequester == null) {
                    permissionRequester = new RxPermissions(this);
                }
                // From API level S, scanning and connecting need the BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT runtime permissions, so these are requested along with both
                // location permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On that brand, a snackbar explaining the need is shown at the top before the
                    // system prompt if the scan permission is not yet granted.
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissionRequester.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                            SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.cl_blood_oxygen_root),
                                    "蓝牙搜索和连接权限使用说明:\n连接血氧设备同步数据",
                                    4, SnackbarHelper.POSITION_TOP).show();
                        }
                    }
                    // RxPermissions emits one combined Boolean, true only when every requested
                    // permission is granted; that value goes to onBluetoothPermissionResult.
                    permissionRequester.request(Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(this::onBluetoothPermissionResult);
                } else {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissionRequester.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.cl_blood_oxygen_root),
                                    "定位权限使用说明:\n连接血氧设备同步数据",
                                    4, SnackbarHelper.POSITION_TOP).show();
                        }
                    }
                    // Below API level S, location permission alone gates BLE scanning, so only the
                    // two location permissions are requested.
                    permissionRequester.request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(this::onLocationPermissionResult);
                }
                break;
            case R.id.rl_left:
                mIvPhysiqueEachIntro.setImageResource(R.drawable.intro_spo2);
                mIvPhysiqueEachIntro.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_midlle:
                mIvPhysiqueEachIntro.setImageResource(R.drawable.ky_blood_press_pulse_introduce);
                mIvPhysiqueEachIntro.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_right:
                mIvPhysiqueEachIntro.setImageResource(R.drawable.intro_pi);
                mIvPhysiqueEachIntro.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_physique_each_intro:
                mIvPhysiqueEachIntro.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Denial does nothing, leaving the hint and the flags unchanged, so the user can tap start
     * again.
     */
    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startScan();
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startScan();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startScan() {
        if (bluetoothAdapter == null) {
            ToastUtils.showText(this, "本机没有找到蓝牙硬件或驱动！");
        } else {
            LogUtils2.log("受否是第一个" + isFirst);
            // The first click goes straight to initBluetoothDevice; later clicks take the second
            // path, which also checks connected and isScan.
            if (isFirst) {
                isFirst = false;
                //第一次获取数据的话需要连接蓝牙
                if (!bluetoothAdapter.isEnabled()) {
                    //弹出对话框提示用户是后打开
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The scan continues in onActivityResult only if the user turns Bluetooth on;
                    // isFirst is already false, so the next click takes the later path.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
                } else {
                    //扫描设备并连接
                    initBluetoothDevice();
                }
            } else {
                //不是第一次就是直接点了开始但还是要判断蓝牙开没开
                if (!bluetoothAdapter.isEnabled()) {
                    //弹出对话框提示用户是后打开
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
                } else {// 所有条件都达到 ，可以扫描设备
                    try {
                        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            ToastUtils.showResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                        } else {
                            // While a device is found or connected, the click only sets
                            // measureTrue so the next scan or found message updates the spinner.
                            if (connected) { // 连接中，不能开始。
                                measureTrue = true;
                                ToastUtils.showText(this, "正在连接设备中，请准备");
                            } else if (isScan) {
                                LogUtils2.log("二次搜索中");
                                isScan = false;
                                // A second scan gets its own manager, so later stopMeasure and
                                // closeService calls go to this newest instance.
                                healForseManager = new HealForseManager(this, bluetoothAdapter);
                                mTvBoHint.setText("扫描中");
                                mRpbBoCycle.setVisibility(View.VISIBLE);
                                mRpbBoCycle.startSpin();
                                healForseManager.scanDevice(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are first passed to the share SDK, which may have started its own activities.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 用户收到蓝牙开启的对话框后，用户选择了开，或者关，我们就在此回调中做相应处理。
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            ToastUtils.showText(this, "蓝牙开启");
            // The adapter state is checked again so the scan starts only once Bluetooth is fully
            // on.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                initBluetoothDevice();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils2.trace("onDestroy");
        // Pending messages are removed first, so no queued message updates views after teardown.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(this.receiver);
        EventBus.getDefault().unregister(this);
        // The session and channel exist only if initFingerOximeter ran with a live connection.
        if (healForseSession != null) {
            healForseSession.stop();
            healForseSession.close();
        }
        if (healForseChannel != null) {
            healForseChannel.close();
        }
        // The service is closed only if notification success was seen.
        if (healForseManager != null && isNotified) {
            LogUtils2.trace("closeService");
            healForseManager.closeService(this);
        }
        if (fingerOximeter != null) {
            fingerOximeter.release();
        }
        fingerOximeter = null;

        mRpbBoCycle.setVisibility(View.GONE);
        mRpbBoCycle.stopSpin();
    }

    /**
     * Runs on the main thread; it receives events posted by other screens and by this screen's own
     * upload.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(UpdateHealthDataEvent event) {
        if (event == null) {
            return;
        }
        LogUtils2.traceWithTag("BloodOxygenActivity", "EventBus刷新:" + event.getTag());
        Object data = event.getData();
        switch (event.getTag()) {
            // Only the blood-oxygen tag is handled, and its data must be a BloodOxygenBean or the
            // cast fails.
            case TYPE_BLOODOXYGEN:
                if (data != null) {
                    bloodOxygenEntity = (DeviceHomeEntity.BloodOxygenBean) data;
                    refreshData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Does nothing without a bean, so values shown from a live reading stay on screen.
        if (bloodOxygenEntity != null) {
            showValueOrDash(mTvSpo2, bloodOxygenEntity.getSpo2());
            showValueOrDash(mTvPr, bloodOxygenEntity.getPr());
            showValueOrDash(mTvPi, bloodOxygenEntity.getPi());
        }
    }

    /**
     * 设置血氧相关数值，0 显示为 --
     */
    private void showValueOrDash(TextView text, String content) {
        // Null or empty text leaves the view's current value in place instead of blanking it.
        if (text == null || content == null || content.equals("")) {
            return;
        }
        // Only the exact strings "0" and "0.0" become "--"; for example, "0.00" would be shown as
        // written.
        if (content.equals("0") || content.equals("0.0")) {
            text.setText("--");
        } else {
            text.setText(content);
        }
    }

    /**
     * 连接建立后创建血氧仪读写通道并开始测量
     */
    private void initFingerOximeter() {
        // Session and channel both wrap the same static connection set by HealForseManager, so
        // this must run after the notification-success broadcast.
        HealForseConnection connection = HealForseManager.connection;
        if (connection != null) {
            healForseSession = new HealForseSession(connection);
            healForseChannel = new HealForseChannel(HealForseManager.connection);
            fingerOximeter = new com.fennolor.FingerOximeter.OximeterController(healForseSession, healForseChannel, new OximeterCallback());
            fingerOximeter.setSpo2Mode(false);
            fingerOximeter.setHeartbeat(false);
            // After start, the controller reports through OximeterCallback, which forwards
            // everything to the handler except the record lists.
            fingerOximeter.start();
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The callbacks post to the handler for all view work; onRecords alone writes the static lists
     * directly from the calling thread.
     */
    class OximeterCallback implements com.fennolor.FingerOximeter.MeasureCallback, com.fennolor.FingerOximeter.PulseListener {

        @Override
        public void onInfo(String hardware, String firmware, String serial) {
            // This posts the connected text under MSG_CONNECT_LOST; that text lacks 断开, so the
            // handler only shows it.
            handler.obtainMessage(MSG_CONNECT_LOST, "连接成功,等待测量").sendToTarget();
        }

        @Override
        public void onRecords(List<com.fennolor.base.OximeterRecordHolder.OximeterRecord> list) {
            // Records go into both lists and build up until the handler clears them on a stop or a
            // lost link.
            spo2Records.addAll(list);
            pendingSpo2Records.addAll(list);
        }

        @Override
        public void onPulse(int heartRate, int saturation, int wave, int sensorStatus) {

        }

        @Override
        public void onMeasure(int nSpO2, int nPR, float fPI, boolean nStatus, int nMode, float nPower, int powerPercent) {
            Message msg = handler.obtainMessage(MSG_MEASURE_DATA);
            Bundle bundle = new Bundle();
            bundle.putInt("nSpO2", nSpO2);
            bundle.putInt("nPR", nPR);
            bundle.putFloat("fPI", fPI);
            bundle.putBoolean("nStatus", nStatus);
            bundle.putInt("nMode", nMode);
            bundle.putFloat("nPower", nPower);
            msg.setData(bundle);
            handler.sendMessage(msg);
            LogUtils2.log("数据callback" + bundle);
        }

        @Override
        public void onComplete() {
            LogUtils2.warnWithTag("OnConnectLose", "蓝牙已断开");
            handler.obtainMessage(MSG_CONNECT_LOST, "蓝牙已断开").sendToTarget();
        }
    }

    /**
     * 上传血氧
     */
    private void uploadBloodOxygen() {
        boolean netConnected = NetworkUtils.isConnected(this);
        if (netConnected) {
            // Setting loading before the request blocks a duplicate upload from a later end
            // message until onAfter runs.
            loading = true;
            ApiHeaders.post("https://www.medcare.example/api/bloodOxygen/device")
                    .addParams("userId", userId)
                    .addParams("vipId", vipId)
                    .addParams("doctorId", application.getDoctorId())
                    .addParams("pr", pulseRate)
                    .addParams("spo2", spo2)
                    .addParams("pi", perfusionIndex)
                    .addParams("source", "30")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mTvBoHint.setText("数据上传失败，请手动输入");
                            e.printStackTrace();
                            ToastUtils.showResource(getApplicationContext(), R.string.default_toast_server_back_error);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils2.logWithTag("BloodOxygenDevice", "血氧提交结果:" + response);
                            if (!StringUtils.isEmpty(response)) {
                                // The body is parsed into MBaseEntity with PostResultEntity
                                // detail; the code field is compared as the string "200".
                                MBaseEntity<PostResultEntity> baseEntity = new Gson().fromJson(response, new TypeToken<MBaseEntity<PostResultEntity>>() {
                                }.getType());
                                if ("200".equals(baseEntity.getCode())) {
                                    PostResultEntity result = baseEntity.getDetail();
                                    //提交成功
                                    mTvBoHint.setText("您的血氧:" + result.getDescription());
                                    // Without a bean from the intent or an event, a new one is
                                    // created so the result can still be stored and broadcast.
                                    if (bloodOxygenEntity == null) {
                                        bloodOxygenEntity = new DeviceHomeEntity.BloodOxygenBean();
                                    }
                                    bloodOxygenEntity.setDescription(result.getDescription());
                                    bloodOxygenEntity.setSpo2(spo2);
                                    bloodOxygenEntity.setPr(pulseRate);
                                    bloodOxygenEntity.setPi(perfusionIndex);
                                    bloodOxygenEntity.setType(result.getType());
                                    // Clearing the readings means a disconnect arriving after this
                                    // success finds spo2 empty and does not upload again.
                                    spo2 = "";
                                    perfusionIndex = "";
                                    pulseRate = "";
                                    //通知页面刷新
                                    EventBus.getDefault().post(new UpdateHealthDataEvent(
                                            UpdateHealthDataEvent.TypeEnum.TYPE_BLOODOXYGEN, bloodOxygenEntity, true));
                                } else {
                                    mTvBoHint.setText("数据上传失败，请手动输入");
                                    ToastUtils.showText(getApplicationContext(), baseEntity.getDescription());
                                }
                            } else {
                                mTvBoHint.setText("数据上传失败，请手动输入");
                                ToastUtils.showResource(getApplicationContext(), R.string.toast_net_failed_again);
                            }
                        }

                        // Runs after both success and error, hiding the spinner and clearing
                        // loading so a later measurement can upload.
                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            mRpbBoCycle.setVisibility(View.GONE);
                            mRpbBoCycle.stopSpin();
                            loading = false;
                        }
                    });
        } else {
            // No network: loading stays false and the readings are kept, so a later end message
            // can still upload them.
            mTvBoHint.setText("点击开始，立即测量");
            ToastUtils.showResource(getApplicationContext(), R.string.default_toast_net_request_failed);
        }
    }
}
