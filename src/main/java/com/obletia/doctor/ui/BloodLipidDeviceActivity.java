/*
 * Drives a Bluetooth blood-lipid meter screen: it shows a result passed in from the previous page,
 * asks for Bluetooth or location permissions, starts the SnSdk authentication, scans and connects,
 * then shows each measurement and uploads it. Two callback objects feed it. The SinoCallback set
 * on SinoDetectionManager reports scan and connection status. bleCallback, registered on
 * DortanoBleManager, reports connection changes and readings. Both turn most events into messages
 * for one main-thread Handler, which updates the hint text, progress ring and timeouts. The flags
 * isReady, isSearching and isDeviceReady are shared by the handler, both callbacks and
 * startConnect, and stop a second scan while one is running or a device is connected. initView
 * must run before initData, because views are bound and intent extras read before the first
 * refresh and the permission request.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.bluetooth.SinoDetectionManager;
import com.obletia.doctor.bluetooth.dortano.service.DortanoBleManager;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.BloodLipidHistoryActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.obletia.doctor.widget.SnackbarHelper;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import sinocallback.SinoCallback;
import callback.GlucoseCallback;

public class BloodLipidDeviceActivity extends BaseActivity {
    /**
     * 展示指标说明图片
     *
     * @param resId 本地图片资源引用
     */
    private void showIntroImage(int resId) {
        mIvIntro.setVisibility(View.VISIBLE);
        mIvIntro.setImageResource(resId);
    }

    /**
     * 刷新血脂检测结果展示区
     * 当 {@code bloodLipidBean} 为 {@code null} 时保留原有显示, 不主动清空.
     */
    private void refreshBloodLipidViews() {
        // Returns early when no bean came in the intent or from an upload, so an empty screen
        // stays empty rather than failing on a null bean.
        if (bloodLipidBean == null) {
            return;
        }
        mTvTc.setText(bloodLipidBean.getTc());
        mTvTg.setText(bloodLipidBean.getTg());
        mTvHdl.setText(bloodLipidBean.getHdl());
        mTvLdl.setText(bloodLipidBean.getLdl());
        // Each level icon is set from its own type field, independent of the text; a null or empty
        // type hides only that one icon.
        setLevelIcon(bloodLipidBean.getTcType(), mIvTcLevel);
        setLevelIcon(bloodLipidBean.getTgType(), mIvTgLevel);
        setLevelIcon(bloodLipidBean.getLdlType(), mIvLdlLevel);
        setLevelIcon(bloodLipidBean.getHdlType(), mIvHdlLevel);
    }

    /** 根据某项指标的等级类型设置等级图标, 类型为空时隐藏图标 */
    private void setLevelIcon(String type, ImageView iconView) {
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // a level is missing.
        if (TextUtils.isEmpty(type)) {
            iconView.setVisibility(View.INVISIBLE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        // Types "0" to "3" pick one of four drawables. Any other non-empty value makes the icon
        // visible but keeps the image it already had.
        switch (type) {
            case "0":
                iconView.setImageResource(R.drawable.record_icon_small);
                break;
            case "1":
                iconView.setImageResource(R.drawable.record_icon_normal);
                break;
            case "2":
                iconView.setImageResource(R.drawable.record_icon_pian);
                break;
            case "3":
                iconView.setImageResource(R.drawable.record_icon_big);
                break;
            default:
                break;
        }
    }

    // 绑定控件
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.pb_bl_rotate)
    RoundProgressBar mPbBlRotate;
    @BindView(R.id.tv_bl_device_hint)
    TextView mTvHint;

    @BindView(R.id.ky_physique_each_index)
    ImageView mIvIntro;
    // 血脂检测数据展示区
    @BindView(R.id.tv_tc)
    TextView mTvTc;
    @BindView(R.id.tv_tg)
    TextView mTvTg;
    @BindView(R.id.tv_hdl)
    TextView mTvHdl;
    @BindView(R.id.tv_ldl)
    TextView mTvLdl;
    // 各项等级图标, 依次对应总胆固醇/甘油三酯/高密度脂蛋白/低密度脂蛋白
    @BindView(R.id.iv_tc_level)
    ImageView mIvTcLevel;
    @BindView(R.id.iv_tg_level)
    ImageView mIvTgLevel;
    @BindView(R.id.iv_hdl_level)
    ImageView mIvHdlLevel;
    @BindView(R.id.iv_ldl_level)
    ImageView mIvLdlLevel;

    /**
     * Created on first use and shared by the permission request in initData and the one behind the
     * start button.
     */
    private RxPermissions rxPermissions;

    /**
     * Matched in onActivityResult to recognise the system dialog that asks the user to turn
     * Bluetooth on.
     */
    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 100;
    /**
     * One shared instance is posted from startConnect, onActivityResult and the connect timeout,
     * so removeCallbacksAndMessages in release clears every pending restart.
     */
    private Runnable startSearchRunnable = new Runnable() {
        @Override
        public void run() {
            startSearch(true);
        }
    };
    /**
     * What codes for the handler below; codes 3 to 5 have no case there and fall to default.
     */
    private static final int MSG_CONNECTING = 1;
    private static final int MSG_CONNECTED = 2;
    private static final int MSG_RESERVED_3 = 3;
    private static final int MSG_RESERVED_4 = 4;
    private static final int MSG_RESERVED_5 = 5;
    private static final int MSG_SHOW_HINT = 6;
    private static final int MSG_SHOW_SEARCH_HINT = 7;
    private static final int MSG_NOT_FOUND = 8;
    private static final int MSG_DISCONNECTED = 9;

    /**
     * Used both as the scan timeout in startSearch and as the connect timeout in the
     * MSG_CONNECTING case.
     */
    private static final long TIMEOUT_MS = 10000;
    private String userId; // 客户userId(端上传递)
    /**
     * Sent with userId in the upload and passed on to the history, graph and manual-entry screens.
     */
    private String vipId;
    // 上一页传入的血脂实体, 也由上传结果和刷新事件更新
    private DeviceHomeEntity.BloodLipidBean bloodLipidBean;
    private KYunHealthApplication application;
    /**
     * True while no scan or connection attempt is under way. startConnect only starts a scan when
     * it is true and clears it first. It becomes true again after not-found, disconnect or a
     * successful upload.
     */
    private boolean isReady = true;
    private boolean unusedFlag = false;
    private DortanoBleManager dortanoService;
    private boolean isStopped = false;
    private boolean isDestroyed = false;
    private boolean isSearching;
    /**
     * Set once either callback path reports a connection; the connect timeout and startConnect
     * read it to decide between restarting a scan and just prompting for a measurement.
     */
    private boolean isDeviceReady = false;
    /**
     * Filled from the scan result in onResult and read by the MSG_CONNECTING case, which always
     * runs after that assignment because the message is sent afterwards.
     */
    private BluetoothDevice bluetoothDevice;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Clicks are routed through the ButterKnife-bound onViewClicked, so this override has no work
     * to do.
     */
    @Override
    public void onClick(View v) {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTING: // 开始连接
                    mTvHint.setText("正在连接设备...");
                    // Starts the connection, then schedules a check TIMEOUT_MS (10 s) later. If
                    // isDeviceReady is still false, the scan is stopped, the service is
                    // disconnected and a fresh scan is posted after 10 ms. The cycle repeats until
                    // a device connects or the activity is destroyed.
                    dortanoService.connectDevice(bluetoothDevice);

                    // 超时设置
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isDestroyed stops a timeout that was already dequeued from reviving
                            // the scan after onDestroy has begun.
                            if (!isDestroyed) {
                                if (!isDeviceReady) {
                                    startSearch(false);

                                    if (dortanoService != null) {
                                        dortanoService.disconnectService();
                                    }
                                    // 重新开始搜索
                                    handler.postDelayed(startSearchRunnable, 10);
                                }
                            }
                        }
                    }, TIMEOUT_MS);
                    break;
                case MSG_CONNECTED:
                    // 已连接
                    isDeviceReady = true;
                    lastResult = "";
                    mTvHint.setText("已连接,请开始测量");
                    mTvTc.setText("");
                    mTvTg.setText("");
                    mTvLdl.setText("");
                    mTvHdl.setText("");
                    break;
                case MSG_SHOW_HINT:
                    mTvHint.setText("" + msg.obj);
                    break;
                case MSG_SHOW_SEARCH_HINT:
                    // Starts the ring again because a scan may follow a not-found or disconnect
                    // that had hidden it.
                    startProgressAnimation();
                    mTvHint.setText("" + msg.obj);
                    break;
                case MSG_NOT_FOUND:
                    // 未找到设备
                    stopProgressWithHint("" + msg.obj);
                    // Re-arms startConnect so the next tap on the start button can scan again.
                    isReady = true;
                    break;
                case MSG_DISCONNECTED:
                    // 断开连接
                    stopProgressWithHint("蓝牙连接已断开");
                    isReady = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开始或停止搜索血脂设备
     */
    private void startSearch(boolean start) {
        // 搜索蓝牙
        if (start) {
            // The scanning hint goes through the handler rather than straight to the view, because
            // this method also runs from timeout runnables.
            Message message = handler.obtainMessage();
            message.what = MSG_SHOW_SEARCH_HINT;
            message.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            handler.sendMessage(message);

            isStopped = false;

            // Scan timeout. After 10 s, if isSearching is still true (no status code 2000 and no
            // connect yet), scanning stops and MSG_NOT_FOUND asks the user to retry or enter data
            // by hand. If the flag was cleared, the runnable does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSearching) {
                        // 搜索超时
                        SinoDetectionManager.getInstance().stopDetection();
                        Message message = handler.obtainMessage();
                        message.what = MSG_NOT_FOUND;
                        message.obj = "未找到血脂仪，请重新搜索或手动录入！";
                        isSearching = false;
                        isDeviceReady = false;
                        handler.sendMessage(message);
                    }
                }
            }, TIMEOUT_MS);
            // The flag is set before startScan so that a status callback arriving during the call
            // can clear it without being overwritten.
            isSearching = true;
            SinoDetectionManager.getInstance().startScan(true);
        } else {
            // Clearing the flag first also disarms any scan timeout still pending.
            isSearching = false;
            SinoDetectionManager.getInstance().stopDetection();
        }
    }

    /**
     * 结束进度条并提示
     */
    private void stopProgressWithHint(String hintStr) {
        // Stops the rotation and removes the ring from layout, so any later hint shows without a
        // spinner.
        mPbBlRotate.stopRotate();
        mPbBlRotate.setVisibility(View.GONE);
        mTvHint.setText(hintStr);
    }
    
    private void release() {
        // Pending messages and timeouts go first, so that no connect or scan timeout restarts the
        // scan after teardown.
        handler.removeCallbacksAndMessages(null);
        startSearch(false);
        SinoDetectionManager.getInstance().release();
        if (dortanoService != null) {
            // The listener is removed before disconnecting, so that bleCallback does not turn this
            // deliberate disconnect into a MSG_DISCONNECTED on a handler that has just been
            // cleared.
            dortanoService.removeListener(bleCallback);
            dortanoService.disconnectService();
            dortanoService.release();
        }
        // Resets the hint to the idle prompt; runs inside onDestroy before super.onDestroy, while
        // the views are still bound.
        stopProgressWithHint("点击开始,立即测量");
    }
    
    @Override
    protected void initData() {
        mActionbar.setTitle(R.string.blood_fat_title);

        mActionbar.setBackAction(new ActionBar.BackAction() {

            @Override
            public void onBackClick(View view) {
                // The back action just closes the screen, and onDestroy then releases Bluetooth
                // resources.
                finish();
            }

            @Override
            public int getIconRes() {
                // Passing -1 as the icon resource, as the ActionBar contract here expects from
                // getIconRes.
                return -1;
            }
        });
        // 展示上一页面传入的血脂检测结果
        refreshBloodLipidViews();
        // May be null on hardware without Bluetooth; startConnect checks for that before any other
        // use.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 申请蓝牙权限并初始化设备回调
        requestBluetoothPermissions();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_blood_lipid_device);
        // Views must be bound before initData, which writes to them through
        // refreshBloodLipidViews.
        ButterKnife.bind(this);
        // 注册成为订阅者
        EventBus.getDefault().register(this);
        application = KYunHealthApplication.getInstance();

        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        // The optional "bean" extra must be a DeviceHomeEntity.BloodLipidBean, or the cast throws.
        // When it is absent the field stays null and the result area is left as laid out.
        Serializable bean = getIntent().getSerializableExtra("bean");
        if (bean != null) {
            bloodLipidBean = (DeviceHomeEntity.BloodLipidBean) bean;
        }
        initData();
    }

    @SuppressLint("CheckResult")
    private void requestBluetoothPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // On API 31 and above, scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT,
        // so they are requested along with location; older versions only need location for BLE
        // scans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 华为手机弹出提示
            if (BrandUtil.isBrandHuawei()) {
                if (!rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                    SnackbarHelper.make(findViewById(R.id.cl_blood_lipid_root), "蓝牙搜索和连接权限使用说明:\n连接血脂设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                }
            }
            // RxPermissions emits a single true only when every listed permission is granted; on
            // true the SDK is initialised and authenticated, and on false nothing further happens.
            rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> initDortanoAuthAndroid12(granted));
        } else {
            if (BrandUtil.isBrandHuawei()) {
                if (!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    SnackbarHelper.make(findViewById(R.id.cl_blood_lipid_root), "定位权限使用说明:\n连接血脂设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                }
            }
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> initDortanoAuth(granted));
        }
        // This registration and the DortanoBleManager setup below run at once, whatever the
        // still-pending permission result, so both callback paths exist before the start button
        // can be used.
        SinoDetectionManager.getInstance().setCallback(new SinoCallback() {
            @Override
            public void onStatus(int code, String message) {
                super.onStatus(code, message);
                // Every status message is written to the hint directly from the callback, before
                // the code is inspected.
                mTvHint.setText(message);
                switch (code) {
                    case BoothDeviceConnectState.DEVICE_STATE_CONNECTING:
                        break;
                    case BoothDeviceConnectState.DEVICE_STATE_CONNECTED:
                        //连接成功
                        Message message1 = handler.obtainMessage();
                        message1.what = MSG_CONNECTED;
                        handler.sendMessage(message1);
                        break;
                    case 1001:
                        break;
                    // Clearing isSearching here disarms the 10-second scan timeout set in
                    // startSearch, so it will not report not-found.
                    case 2000:
                        isSearching = false;
                        break;
                    // Any code not listed above is treated as a disconnect, which hides the
                    // progress ring and re-arms isReady.
                    default:
                        Message message2 = handler.obtainMessage();
                        message2.what = MSG_DISCONNECTED;
                        handler.sendMessage(message2);
                        break;
                }
            }

            @Override
            public void onMessage(String s) {
                super.onMessage(s);
                mTvHint.setText(s);
            }

            @Override
            public void onResult(Object obj) {
                super.onResult(obj);
                // A BluetoothDevice result means the scan found a meter and connection starts
                // through the handler. Any other result is taken to be a comma-separated String
                // reading in the order tc,hdl,tg,ldl.
                if (obj instanceof BluetoothDevice) {
                    bluetoothDevice = (BluetoothDevice) obj;
                    // 开始连接设备
                    Message msgSearchResult = handler.obtainMessage();
                    msgSearchResult.what = MSG_CONNECTING;
                    handler.sendMessage(msgSearchResult);
                } else {
                    mTvHint.setText("上传数据中...");
                    // The split is not guarded here, so a reading with fewer than four fields
                    // throws in showMeasureResult.
                    String[] str = ((String) obj).split(",");
                    showMeasureResult(str);
                }

            }
        });
        //初始化血脂仪配置,开启蓝牙监听
        dortanoService = new DortanoBleManager(this);
        dortanoService.addListener(bleCallback);
    }

    /**
     * 需要按照指定的chars来格式化十六进制
     */
    private static final String hexString = "0123456789ABCDEF";

    /**
     * Hex字符串转byte
     *
     * @param inHex 待转换的Hex字符串
     * @return 转换后的byte
     */
    public static byte[] hexStringToBytes(String inHex) {
        // Pairs of characters become one byte each: "1A" gives 1*16 + 10 = 26. With odd length the
        // final character is dropped, since byteLen is length / 2.
        char[] chars = inHex.toCharArray();
        int byteLen = inHex.length() / 2;
        byte[] result = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            int j = i * 2;
            // The whole sum is masked to 0xff before the cast because & binds looser than + and *.
            result[i] = (byte) (hexString.indexOf(chars[j]) * 16 + hexString.indexOf(chars[j + 1]) & 0xff);
        }
        return result;
    }

    /**
     * Registered on DortanoBleManager in requestBluetoothPermissions and removed in release.
     */
    GlucoseCallback bleCallback = new GlucoseCallback() {

        // 断开与设备的连接
        @Override
        public void onDisconnected(Context context, Intent i) {
            // While isStopped is false, a disconnect marks the meter as not ready and re-arms
            // isReady, so the next start tap scans again.
            if (!isStopped) {
                isReady = true;
                isDeviceReady = false;
                Message message = new Message();
                message.what = MSG_DISCONNECTED;
                handler.sendMessage(message);
            }
        }

        // 连接成功
        @Override
        public void onConnected(Context context, Intent i) {
            isDeviceReady = true;
            // isReady is cleared so that startConnect does not begin a new scan while this
            // connection holds; it instead shows the connected prompt.
            isReady = false;
            Message message = new Message();
            message.what = MSG_CONNECTED;
            handler.sendMessage(message);
        }

        @Override
        public void onResponse03(int flog) {
        }

        @Override
        public void onResponse0B(int flog) {
        }

        @Override
        public void onResponse0A(int flag) {
        }

        // 测量结果回调
        @Override
        public void onLipidResult(String data) {
            try {
                // The meter reports "-1" when set to a unit other than mmol/L, and no values are
                // shown for it.
                if (TextUtils.equals("-1", data)) {
                    android.os.Message message = handler.obtainMessage();
                    message.what = MSG_SHOW_HINT;
                    message.obj = "请将测量单位设置为mmol/L！";
                    handler.sendMessage(message);
                } else {
                    // The split and showMeasureResult run inside the try, so a short or malformed
                    // reading ends in the retry hint rather than a crash.
                    String[] str = data.split(",");
                    showMeasureResult(str);

                }
            } catch (Exception e) {
                e.printStackTrace();
                android.os.Message message = handler.obtainMessage();
                message.what = MSG_SHOW_HINT;
                message.obj = "数据解析异常,请重新测量！";
                handler.sendMessage(message);
            }


        }

        // 单项测量结果回调, 仅接受胆固醇模式("61")
        @Override
        public void onMeasurement(double data, String unit) {
            // Only the unit code "61" is accepted. The single value goes into the tc slot and the
            // other three fields are uploaded as empty strings: 4.8 becomes {"4.8", "", "", ""}.
            if (TextUtils.equals("61", unit)) {
                String[] str = {String.valueOf(data), "", "", ""};
                showMeasureResult(str);
            } else {
                ToastUtils.showToast(getApplicationContext(), "请将设备调至胆固醇模式进行测试!");
            }

        }

        @Override
        public void onRawData(String data) {
        }

        @Override
        public void onResponse01(int flog) {
        }
    };
    private String lastResult = "";

    /**
     * Runs on the permission result: on true the SDK is initialised with the application context
     * and authentication is started. The auth status is only logged, and scanning does not wait
     * for it.
     */
    private void initDortanoAuthAndroid12(Boolean granted) throws Throwable {
        if (granted) {
            SnSdk.init(getApplication());
            SnSdk.authenticate(new AuthStatusListener() {
                @Override
                public void onAuthStatus(AuthStatus authStatus) {
                    LogUtils2.log("三诺鉴权结果:" + authStatus.toString());
                }
            });
        }
    }

    private void initDortanoAuth(Boolean granted) throws Throwable {
        if (granted) {
            SnSdk.init(getApplication());
            SnSdk.authenticate(new AuthStatusListener() {
                @Override
                public void onAuthStatus(AuthStatus authStatus) {
                    LogUtils2.log("三诺鉴权结果:" + authStatus.toString());
                }
            });
        }
    }

    /**
     * Called after the start button's permission request; startConnect runs only when every
     * requested permission was granted.
     */
    private void onScanPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startConnect();
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startConnect();
        }
    }


    /**
     * 获取血脂检测结果并回填到界面,上传后台
     */
    private void showMeasureResult(String[] str) {
        // Fields are read by position as tc, hdl, tg, ldl, so "5.2,1.3,1.7,3.1" gives tc 5.2, hdl
        // 1.3, tg 1.7 and ldl 3.1. The TG and HDL views therefore take the third and second items.
        String tc = str[0];
        String hdl = str[1];
        String tg = str[2];
        String ldl = str[3];

        // 这里将结果显示到textview
        mTvTc.setText(tc);
        mTvTg.setText(tg);
        mTvHdl.setText(hdl);
        mTvLdl.setText(ldl);

        lastResult = "";
        // The values are shown at once whatever the network state; the upload only runs when a
        // network is available, and otherwise the user is told to enable one.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // 血脂上传接口
            mTvHint.setText("数据正在上传中...");
            // Sends the four values along with userId, vipId, the doctor id from the application
            // and a fixed source of "30". The callbacks below update the hint, and the bean on
            // success.
            ApiHeaders.postWithHeaders("https://www.clinic-service.example/api/bloodLipid/device")
                    .addParams("tc", tc)
                    .addParams("tg", tg)
                    .addParams("ldl", ldl)
                    .addParams("hdl", hdl)
                    .addParams("userId", userId)
                    .addParams("vipId", vipId)
                    .addParams("doctorId", application.getId())
                    .addParams("source", "30")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            stopProgressWithHint("结果上传失败,请手动录入!");
                            e.printStackTrace();
                            ToastUtils.showToastRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils2.logDebug("BloodLipidDeviceActivity", "血脂Response==" + response);
                            // The response is parsed as an MBaseEntity wrapping a BloodLipidBean.
                            // Success is code "200", and the detail replaces the current bean.
                            MBaseEntity<DeviceHomeEntity.BloodLipidBean> mBaseEntity = new Gson().fromJson(response, new TypeToken<MBaseEntity<DeviceHomeEntity.BloodLipidBean>>() {
                            }.getType());
                            if ("200".equals(mBaseEntity.getCode())) {
                                bloodLipidBean = mBaseEntity.getDetail();
                                isReady = true;
                                // Type "0" shows the normal message; any other type shows the
                                // server's description as the possible condition.
                                if ("0".equals(bloodLipidBean.getType())) {
                                    stopProgressWithHint("您的血脂：正常");
                                } else {
                                    stopProgressWithHint("您可能患有：" + bloodLipidBean.getDescription());
                                }
                                // 刷新检测结果展示区
                                refreshBloodLipidViews();
                                // Tells other screens about the new result. This activity is
                                // subscribed as well, so onRefreshEvent redraws the same bean
                                // again.
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODLIPID, bloodLipidBean, true));
                            } else {
                                // A non-200 code ends the progress ring and shows the server's
                                // description as a toast.
                                stopProgressWithHint("上传失败,请手动录入");
                                ToastUtils.showToast(getApplicationContext(), mBaseEntity.getDescription());
                            }
                        }
                    });
        } else {
            ToastUtils.showToastRes(this, R.string.connect_failuer_toast);
            stopProgressWithHint("请开启网络连接");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onDestroy() {
        // Set first so that any runnable already running sees the screen as gone before release
        // clears the handler.
        isDestroyed = true;
        EventBus.getDefault().unregister(this);
        // 释放蓝牙资源
        release();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so views can be set directly; only TYPE_BLOODLIPID events with
     * non-null data replace the bean and redraw.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(UpdateHealthDataEvent event) {
        if (event != null) {
            LogUtils2.logInfo("UricAcidDeviceActivity", "EventBus刷新:" + event.getTag());
            Object data = event.getData();
            switch (event.getTag()) {
                case TYPE_BLOODLIPID:
                    if (data != null) {
                        // The data must be a BloodLipidBean for this tag, or the cast throws.
                        bloodLipidBean = (DeviceHomeEntity.BloodLipidBean) data;
                        refreshBloodLipidViews();
                    }
                    break;
                default:
                    // do nothing
            }
        }
    }

    @SuppressLint("CheckResult")
    @OnClick({R.id.iv_bl_device_introduce_info, R.id.ky_physique_each_index,
            R.id.tv_bl_start, R.id.rl_enter_data, R.id.ll_left_bottom,
            R.id.ll_right_bottom, R.id.cl_hdl, R.id.cl_ldl,
            R.id.cl_tc, R.id.cl_tg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 展示使用说明H5
            case R.id.iv_bl_device_introduce_info:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://cms.clinic-service.example/front/help/article/3");
                intent.putExtra("title", "胆固醇使用说明");
                startActivity(intent);
                break;
            // 移除【说明图】
            case R.id.ky_physique_each_index:
                mIvIntro.setVisibility(View.GONE);
                break;
            // 展示【说明图】 - 总胆固醇
            case R.id.cl_tc:
                showIntroImage(R.drawable.ky_toast_tc);
                break;
            // 展示【说明图】 - 甘油三酯
            case R.id.cl_tg:
                showIntroImage(R.drawable.ky_toast_tg);
                break;
            // 展示【说明图】 - 低密度脂蛋白
            case R.id.cl_ldl:
                showIntroImage(R.drawable.ky_toast_ldl);
                break;
            // 展示【说明图】 - 高密度脂蛋白
            case R.id.cl_hdl:
                showIntroImage(R.drawable.ky_toast_hdl);
                break;
            // 血脂检测历史数据界面
            case R.id.ll_left_bottom:
                // 点击"历史数据"按钮，跳转到对应的历史数据界面
                Intent historyIntent = new Intent(this, BloodLipidHistoryActivity.class);
                historyIntent.putExtra("userId", userId);
                historyIntent.putExtra("vipId", vipId);
                startActivity(historyIntent);
                break;
            // 血脂检测数据统计界面
            case R.id.ll_right_bottom:
                Intent graphIntent = new Intent(this, GraphActivity.class);
                Bundle bundle = new Bundle();
                // 图形标识符,用于判断展示哪个界面
                bundle.putInt("graph", 10);
                bundle.putString("title", "的血脂数据统计");
                bundle.putString("customerId", userId);
                bundle.putString("vipId", vipId);
                bundle.putBoolean("isSportOrSleep", false);
                graphIntent.putExtras(bundle);
                startActivity(graphIntent);
                break;
            // 血脂手动录入界面
            case R.id.rl_enter_data:
                Intent enterIntent = new Intent(this, BloodLipidInputActivity.class);
                enterIntent.putExtra("userId", userId);
                enterIntent.putExtra("vipId", vipId);
                startActivity(enterIntent);
                break;
            // 开始测量
            case R.id.tv_bl_start:
                // 动态权限
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // 华为手机弹出提示
                    if (BrandUtil.isBrandHuawei()) {
                        if (!rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                            SnackbarHelper.make(findViewById(R.id.cl_blood_lipid_root), "蓝牙搜索和连接权限使用说明:\n连接血脂设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                        }
                    }
                    rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(granted -> onScanPermissionResult(granted));
                } else {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            SnackbarHelper.make(findViewById(R.id.cl_blood_lipid_root), "定位权限使用说明:\n连接血脂设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                        }
                    }
                    rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(granted -> onLocationPermissionResult(granted));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed enable from the system dialog counts. The adapter is checked again
        // before the scan is posted, and this path starts a scan without checking isReady.
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            // 蓝牙开启回调
            ToastUtils.showToast(this, "蓝牙开启");
            if (bluetoothAdapter.isEnabled()) {
                handler.postDelayed(startSearchRunnable, 10);
            }
        }
    }

    /**
     * Checks run in order: adapter present, BLE supported, Bluetooth on. Only after all three does
     * it prompt for the connected device or start one scan.
     */
    private void startConnect() {
        if (bluetoothAdapter == null) {
            ToastUtils.showToast(this, "本机没有找到蓝牙硬件或驱动！");
            return;
        }
        // 检查设备上是否支持蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToastRes(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
            return;
        }
        // 判断是否打开蓝牙设备
        if (!bluetoothAdapter.isEnabled()) {
            // 弹出对话框提示用户是否打开
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // BLUETOOTH_CONNECT 仅在 Android 12 及以上存在
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivityForResult(enabler, REQUEST_CODE_ENABLE_BLUETOOTH);
        } else {
            // A meter that is already connected needs no new scan; the ring just spins while
            // waiting for a reading.
            if (isDeviceReady) {
                // 设备已连接
                mTvHint.setText("设备已连接，请开始测量");
                startProgressAnimation();
            } else {
                // isReady is cleared before posting, so repeated taps during a scan do not queue
                // more scans.
                if (isReady) {
                    isReady = false;
                    handler.post(startSearchRunnable);
                }
            }
        }
    }

    /**
     * 开始进度条动画
     */
    private void startProgressAnimation() {
        // Starts the rotation before showing the ring, so it is already moving when it appears.
        mPbBlRotate.startRotate();
        mPbBlRotate.setVisibility(View.VISIBLE);
    }


}
