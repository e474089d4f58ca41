/*
 * Runs one blood-glucose measurement against a Bluetooth LE meter and uploads the reading. A start
 * click requests runtime permissions, asks whether the reading is fasting or two hours after a
 * meal, then turns Bluetooth on if needed, scans for a meter by advertised name and connects to
 * the first match. The meter callbacks only post messages to uiHandler, which updates the screen
 * on the main thread and moves the shared flags idle, connecting, connected, manualStop and
 * resultSent. A result message calls postBloodSugar, and a successful upload posts an
 * UpdateHealthDataEvent that this activity also receives to redraw the last values. Scans and
 * connection attempts each time out after searchTimeoutMillis, and onDestroy cancels pending work,
 * disconnects and unregisters.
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
import android.widget.RelativeLayout;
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
import com.obletia.doctor.bluetooth.dortano.service.DortanoBleManager;
import com.obletia.doctor.bluetooth.dortano.service.DortanoScanner;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.PostResultEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.BloodSugarHistoryRecordsActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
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

import callback.GlucoseCallback;
import callback.GlucoseScanCallback;

/**
 * 血糖仪检测界面
 */

public class BloodSugarDeviceActivity extends BaseActivity {
    /**
     * Views are injected by ButterKnife.bind in initView and are null before it runs, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    /**
     * Shows the fasting value; msgResult writes it only when bloodSugarType is "emptyBloodSugar",
     * and showLastBloodSugar fills it from the stored bean.
     */
    @BindView(R.id.tv_bs_before)
    TextView mTvBsBefore;
    /**
     * Shows the after-meal value; msgResult writes it only when bloodSugarType is "bloodSugar".
     */
    @BindView(R.id.tv_bs_after)
    TextView mTvBsAfter;
    /**
     * Every ending state (result, meter error, not found, disconnect, reset) sets this label back
     * to "开始".
     */
    @BindView(R.id.tv_sugar_start)//开始测量
            TextView mTvStart;
    /**
     * Single status line; each handler case overwrites it, so the last message processed decides
     * what the user reads.
     */
    @BindView(R.id.ky_blood_sugar_result)
    TextView mTvResult;
    /**
     * Spinner that is shown and animated while searching or connecting, and hidden by every ending
     * state.
     */
    @BindView(R.id.rb_bs_num)
    RoundProgressBar mPbBs;
    /**
     * Overlay holding a reference-range image; showStandardImage makes it visible and a click on
     * it hides it again.
     */
    @BindView(R.id.ky_physique_device_each_index_introduce)
     RelativeLayout mRlStandard;
    @BindView(R.id.ky_physique_each_index)
    ImageView mIvStandard;

    /**
     * Supplies the doctor id sent with each upload.
     */
    private KYunHealthApplication application;
    /**
     * userId and vipId come from intent extras and may be null; both go into the upload and into
     * the history, statistics and manual-entry screens.
     */
    private String userId;
    private String vipId;
    /**
     * Created lazily on the first start click and then reused.
     */
    private RxPermissions rxPermissions;
    /**
     * Set in registerBluetoothReceiver and again in initBluetooth; stays null on a device with no
     * adapter, which startSearch checks first.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set only by the measure-time dialog; besides choosing the display field, it is sent as the
     * form field name of the upload.
     */
    private String bloodSugarType;//患者的血糖类型  //空腹血糖"emptyBloodSugar"或血糖"bloodSugar"
    /**
     * Last known values: taken from the "bean" extra, replaced by incoming events, and created on
     * the first successful upload when still null.
     */
    private DeviceHomeEntity.BloodSugarBean bloodSugarBean;
    private BluetoothDevice selectedDevice;
    /**
     * Scanner and connection manager are created together in initBluetooth and only on devices
     * with BLE, so both stay null otherwise.
     */
    private DortanoScanner bleScanner;
    private DortanoBleManager dortanoService;
    /**
     * The first start goes straight to initBluetooth; later starts pass through the idle and
     * connecting checks.
     */
    private boolean firstRun = true;
    /**
     * Tells the msgConnecting case whether to show the spinner; the handler clears it each time it
     * runs.
     */
    private boolean deviceFound = false;
    /**
     * True when a new measurement may begin; a start click returns at once while it is false.
     */
    private boolean idle = true;
    /**
     * Set by onConnectSuccess and cleared on disconnect or scan timeout; the connect timeout
     * checks it to decide whether to give up and rescan.
     */
    private boolean connected = false;
    /**
     * Set when a matching device is found; while true, startSearch only shows a toast.
     */
    private boolean connecting = false;
    /**
     * True between setScanning(true) and setScanning(false); the scan timeout acts only while it
     * is still true.
     */
    private boolean activityScanning;
    /**
     * Set by msgResetParam so the disconnect that follows a meter reset does not report a lost
     * connection; only setScanning(true) clears it.
     */
    private boolean manualStop = false;
    /**
     * Set first in onDestroy so a pending connect timeout does nothing after the activity is gone.
     */
    private boolean destroyed = false;
    /**
     * Starts a scan; initBluetooth posts it when the adapter is already on.
     */
    private Runnable connectTask;
    /**
     * Set after a successful upload so the later msgResetParam keeps the result text instead of
     * showing that the meter turned off.
     */
    private boolean resultSent = false;
    /**
     * Values of Message.what for uiHandler; they only need to differ from one another.
     */
    private final int msgConnecting = 0x01;
    private final int msgConnected = 0x02;
    private final int msgResult = 0x03;
    private final int msgDripping = 0x04;
    private final int msgSearching = 0x07;
    private final int msgNotFound = 0x08;
    private final int msgDisconnected = 0x09;//蓝牙断开
    private final int msgHighGlucose = 0x0B;
    private final int msgLowGlucose = 0x0C;
    private final int msgLowBattery = 0x0D;
    private final int msgTempError = 0x0E;
    private final int msgInsertStrip = 0x0F;
    private final int msgSelfTestOk = 0x11;
    private final int msgDeviceReady = 0x13;
    private final int msgResetParam = 0x14;
    /**
     * Request code for the system enable-Bluetooth dialog, matched in onActivityResult.
     */
    private final int requestEnableBluetooth = 0x64;
    /**
     * Ten seconds, used both as the scan timeout and as the connect timeout.
     */
    private final long searchTimeoutMillis = 10000;
    /**
     * Matching devices from the current scan, without duplicates; msgConnecting connects to the
     * one at index 0.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind so the bound views exist.
        setContentView(R.layout.activity_blood_sugar_decive);
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        // The "bean" extra is optional; when present it is cast to BloodSugarBean, so any other
        // Serializable type throws ClassCastException here.
        Serializable bean = getIntent().getSerializableExtra("bean");
        if (bean != null) {
            bloodSugarBean = (DeviceHomeEntity.BloodSugarBean) bean;
        }
        // initData is called directly from initView, after the views are bound.
        initData();
    }


    @Override
    protected void initData() {
        application = KYunHealthApplication.getInstance();
        mActionBar.setTitle(R.string.blood_sugar_title);
        // The back action uses -1 as its icon resource and simply finishes the activity.
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        // Shows the values passed in with the intent before any measurement runs.
        showLastBloodSugar();
        //广播监听蓝牙状态
        registerBluetoothReceiver();
    }

    /**
     * 通过广播 监听蓝牙状态改变
     */
    private void registerBluetoothReceiver() {
        // May be null; the receiver below is registered either way.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy; only adapter state changes are delivered.
        registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * 初始化蓝牙搜索和连接服务，不支持BLE时给出提示
     */
    @SuppressLint("MissingPermission")
    private void initBluetooth() {
        try {
            // Without BLE nothing is created, so bleScanner stays null and a later start reaches
            // the BLE check in startSearch again.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtils.showRes(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                mTvResult.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            } else {
                //提供蓝牙服务：
                bleScanner = new DortanoScanner(this);//搜索
                // The listener is added once per manager and removed in destroyMeasuring.
                dortanoService = new DortanoBleManager(BloodSugarDeviceActivity.this);//连接
                LogUtils2.error("连接");
                dortanoService.addListener(connectionCallback);
                // Calls setScanning(true) when run, which marks the screen busy and starts the
                // scan with its timeout.
                connectTask = new Runnable() {
                    @Override
                    public void run() {
                        LogUtils2.error("连接 raThread");
                        setScanning(true);
                    }
                };
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//检测蓝牙状态
                // A scan starts here only when the adapter reports STATE_ON; in any other state
                // nothing is scheduled from this method.
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    //蓝牙已开启，开始扫描
                    uiHandler.postDelayed(connectTask, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs whether or not setup succeeded, leaving the device list empty.
        foundDevices.clear();
    }

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is the fallback when the extra is missing, which falls through to the default
                // case.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                // Only STATE_OFF changes anything; the other states just break.
                switch (state) {
                    case BluetoothAdapter.STATE_ON: // 蓝牙已打开
                        // 只查询是否支持BLE，结果不使用
                        getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON: // 正在打开
                        break;
                    case BluetoothAdapter.STATE_OFF: // 蓝牙已关闭
                        LogUtils2.error("蓝牙已关闭");
                        // The status reset happens only on devices with BLE, the only ones where a
                        // scan could have started.
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            mPbBs.setVisibility(View.GONE);
                            mPbBs.stopAnimation();
                            mTvResult.setText("蓝牙已关闭");
                            connecting = false;
                            idle = true;
                            // Drops all queued messages and delayed runnables, so a pending scan
                            // or connect timeout cannot later overwrite the "Bluetooth off" text
                            // or start a rescan.
                            uiHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF: // 蓝牙正在关闭
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * RxPermissions emits one Boolean for the whole request, true only when every requested
     * permission is granted.
     */
    private void onScanPermissionResult(Boolean isGranted) throws Throwable {
        if (isGranted) {
            showMeasureTimeDialog();
        }
    }

    /**
     * Path for Android versions before 12, where only the location permissions are requested.
     */
    private void onLocationPermissionResult(Boolean isGranted) throws Throwable {
        if (isGranted) {
            showMeasureTimeDialog();
        }
    }

    /**
     * 选择空腹还是饭后2小时
     */
    private void showMeasureTimeDialog() {
        // Cleared before the dialog opens so a previous choice is not reused; it is set again only
        // by a button click.
        bloodSugarType = "";
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle("血糖测量时间");
        dialog.setConfirmText("空腹");
        dialog.setCancelText("饭后2小时");
        dialog.setCancelVisible(true);
        // The cancel button, labelled after-meal, selects "bloodSugar"; the confirm button,
        // labelled fasting, selects "emptyBloodSugar". Both start the search and then close the
        // dialog.
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                bloodSugarType = "bloodSugar";
                startSearch();
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                bloodSugarType = "emptyBloodSugar";
                startSearch();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 提交血糖
     *
     * @param bloodSugarType 提交的参数名
     * @param bs 血糖值
     */
    private void postBloodSugar(final String bloodSugarType, final double bs) {
        // The parameter bloodSugarType is the form field name: for example "emptyBloodSugar" with
        // 5.6 sends emptyBloodSugar=5.6, together with the user, vip and doctor ids and a fixed
        // source.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiHeaders.postWithHeaders("https://www.health-service.example/api/bloodSugar/device")
                    .addParams("userId", userId)//用户id
                    .addParams("vipId", vipId)
                    .addParams("doctorId", application.getId())
                    .addParams("source", "30")
                    .addParams(bloodSugarType, String.valueOf(bs)) //测量值
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtils.showRes(BloodSugarDeviceActivity.this.getApplicationContext(), R.string.default_toast_server_back_error);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The OkHttp callback delivers the body as a string; it is parsed with
                            // Gson into the generic MBaseEntity wrapper via a TypeToken.
                            LogUtils2.debug("BloodSugarDevice", "血糖提交结果:" + response);
                            if (!StringUtils.isEmpty(response)) {
                               MBaseEntity<PostResultEntity> d = new Gson().fromJson(response, new TypeToken<MBaseEntity<PostResultEntity>>() {
                                }.getType());
                                // The server's code is compared as the string "200"; any other
                                // code shows the server's description as a toast.
                                if ("200".equals(d.getCode())) { //成功返回
                                    // Set before the UI updates so a later msgResetParam keeps
                                    // this result on screen.
                                    resultSent=true;
                        PostResultEntity resultEntity = d.getDetail();
                                    mTvResult.setText("您的血糖:" + resultEntity.getDescription());
                                    if (bloodSugarBean==null){
                                        bloodSugarBean= new DeviceHomeEntity.BloodSugarBean();
                                    }
                                    // The qualified name reads the field, because the parameter of
                                    // the same name shadows it; the value is stored as the
                                    // matching field of the bean.
                                    if ("emptyBloodSugar".equals(BloodSugarDeviceActivity.this.bloodSugarType)) {
                                        bloodSugarBean.setEmptyBloodSugar(String.valueOf(bs));
                                    } else {
                                        bloodSugarBean.setBloodSugar(String.valueOf(bs));
                                    }
                                    bloodSugarBean.setDescription(resultEntity.getDescription());
                                    bloodSugarBean.setType(resultEntity.getType());

                                    // This activity is registered on the bus, so onRefreshEvent
                                    // receives this event too and redraws both last values from
                                    // the updated bean.
                                    EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODSUGAR, bloodSugarBean, true));
                                } else {
                                    ToastUtils.showText(BloodSugarDeviceActivity.this.getApplicationContext(), d.getDescription());
                                }
                            } else {
                                //返回为空
                                LogUtils2.debug("BloodPressDevice", "null");
                                ToastUtils.showRes(BloodSugarDeviceActivity.this.getApplicationContext(), R.string.toast_net_failed_again);
                            }
                        }
                    });
        } else {
            // No network: nothing is sent and the reading is not kept anywhere else.
            LogUtils2.debug("BloodPressDevice", "2");
            ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
        }
    }

    /**
     * Left empty; view clicks are handled by the ButterKnife method onViewClicked.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 开始检测
     */
    @SuppressLint("MissingPermission")
    private void startSearch() {
        // A null adapter means the device has no Bluetooth hardware, so no setup is attempted.
        if (bluetoothAdapter == null) {
            ToastUtils.showText(this, "本机没有找到蓝牙硬件或驱动！");
        } else {
            //首次检测：
            if (firstRun) {
                // Cleared before anything else, so even if the user declines to enable Bluetooth,
                // the next start takes the later branches.
                firstRun = false;
                LogUtils2.error("是否是第一个" + firstRun);
                // When Bluetooth is off, the system enable dialog opens and onActivityResult
                // continues with initBluetooth after the user agrees.
                if (!bluetoothAdapter.isEnabled()) {
                    //弹出框
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, requestEnableBluetooth);
                } else {
                    initBluetooth();
                }
            } else if (!bluetoothAdapter.isEnabled()) {
                //蓝牙未打开状态：
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Later starts with Bluetooth off also ask again instead of scanning.
                startActivityForResult(enableBtIntent, requestEnableBluetooth);

            } else {
                try {
                    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        ToastUtils.showRes(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                    } else if (connecting) {
                        deviceFound = true;
                        ToastUtils.showText(this, "正在连接设备中，请准备");
                    } else {
                        // Claims the busy state before posting, so a second click cannot queue
                        // another scan.
                        if (idle) {
                            idle = false;
                            // The scanner is still null when an earlier setup never ran, for
                            // example after the enable dialog was declined on the first start.
                            if (bleScanner == null) {
                                initBluetooth();
                            } else {
                                // Starts the scan from the main-thread handler after 10 ms.
                                uiHandler.postDelayed(scanStarter, 10);//开始搜索设备
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始扫描设备
     */
    Runnable scanStarter = new Runnable() {
        // Shared by startSearch and the connect-timeout retry; msgResetParam removes it so a
        // pending retry does not rescan after the meter resets.
        @Override
        public void run() {
            LogUtils2.error("扫描中");
            setScanning(true);
        }
    };

    /**
     * 检测状态  10秒关闭搜索
     *
     * @param enable
     */
    private void setScanning(boolean enable) {
        // Order within this branch: post the searching message, arm the timeout, mark scanning,
        // clear the list, then start the scan.
        if (enable) {
            idle = false;
            Message msg = uiHandler.obtainMessage();
            msg.what = msgSearching;
            msg.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            uiHandler.sendMessage(msg);
            manualStop = false;
            // Each call arms its own ten-second timeout. When it fires and scanning is still
            // marked active, no device triggered msgConnecting, so the scan is stopped and "not
            // found" is shown with idle set back to true.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(bleScanner!=null){
                        if (activityScanning) {
                            bleScanner.stopScan();
                            Message msg = uiHandler.obtainMessage();
                            msg.what = msgNotFound;
                            msg.obj = "没有找到设备，请重新搜索！";
                            idle = true;
                            connected=false;
                            uiHandler.sendMessage(msg);
                        }
                    }

                }
            }, searchTimeoutMillis);

            // The timeout reads this flag; msgConnecting clears it through setScanning(false),
            // which stops the timeout from reporting not found.
            activityScanning = true;
            // Emptied at each scan start so index 0 is always a device from this scan and the
            // contains check does not skip a device seen in an earlier scan.
            foundDevices.clear();
            if (bleScanner != null) {
                bleScanner.startScan(scanCallback);
            }
        } else {
            // Clearing the flag also disarms any pending timeout, which then does nothing when it
            // runs.
            activityScanning = false;
            if (bleScanner != null) {
                bleScanner.stopScan();
            }
        }
    }

    GlucoseScanCallback scanCallback = new GlucoseScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Null devices and devices that advertise no name are ignored.
            if(device!=null ){
                  if(device.getName()!=null){
                      // Only advertised names starting with "dortano" or "benecheck" are
                      // accepted; the match ignores case and surrounding spaces. Devices with no
                      // name are skipped.
                      if ((device.getName().toLowerCase().trim().startsWith("dortano") || device.getName().toLowerCase().trim().startsWith("benecheck"))) {//dortano  benecheck
                          // BluetoothDevice equality compares hardware addresses, so repeated
                          // advertisements from one meter post msgConnecting only once per scan.
                          if (!foundDevices.contains(device)) {
                              LogUtils2.verbose("设备名字"+device.getName().toLowerCase().trim());
                              foundDevices.add(device);
                              // connecting stays true until msgResetParam, the connect timeout or
                              // Bluetooth turning off clears it. While it is set, startSearch only shows a toast and
                              // never starts a new scan.
                              connecting = true;
                              deviceFound = true;
                              // Handled on the main thread by uiHandler, so UI updates and the
                              // connect call run there.
                              Message message = new Message();
                              message.what = msgConnecting;
                              uiHandler.sendMessage(message);
                          }
                      }
                  }

            }


        }
    };

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgConnecting:

                    // Connect step: show progress, stop the scan, connect to the first found
                    // device and arm a connect timeout.
                    mTvResult.setText("血糖仪连接中...");
                    if (deviceFound) {
                        mPbBs.setVisibility(View.VISIBLE);
                        mPbBs.startAnimation();
                    }
                    deviceFound = false;
                    // Stopping the scan clears activityScanning, so the scan timeout will not
                    // report "not found" during the connection attempt.
                    if (bleScanner != null) {
                        setScanning(false);
                    }
                    // foundDevices is cleared when each scan starts, so get(0) is always the
                    // first device seen in the current scan.
                    if (foundDevices.size() > 0) {
                        selectedDevice = foundDevices.get(0);
                        dortanoService.connectDevice(selectedDevice);
                        // Ten seconds after the connect call, if the activity is alive and
                        // onConnectSuccess has not run, the attempt is abandoned and a new scan is
                        // posted. For example, a meter found at 2 s that never connects is dropped
                        // at 12 s and a rescan starts 10 ms later, repeating until a connect, a
                        // reset or Bluetooth off.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && !connected) {
                                    connecting = false;
                                    if (bleScanner != null) {
                                        setScanning(false);
                                    }
                                    // idle is reset only when a manager exists to disconnect.
                                    if (dortanoService != null) {
                                        dortanoService.disconnectService();
                                        LogUtils2.error("断开连接: disconnect()");
                                        idle = true;
                                    }
                                    uiHandler.postDelayed(scanStarter, 10);
                                }
                            }
                        }, searchTimeoutMillis);

                    }

                    break;
                // A new connection clears resultSent and blanks both value fields, so only the
                // coming reading is shown.
                case msgConnected: {
                    LogUtils2.info("连接成功...");
                    mTvResult.setText("连接成功...");
                    resultSent=false;
                    //连接成功
                    mTvBsBefore.setText("");
                    mTvBsAfter.setText("");
                    LogUtils2.info("发命令111");
                }
                break;
                // msg.obj is the Double boxed in onQuitPureGuestMode; the cast unboxes it.
                case msgResult: // 测量结果
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    mTvResult.setText("测量结束");
                    LogUtils2.verbose("血糖值" + msg.obj);
                    mTvStart.setText("开始");
                    idle = true;
                    //发送数据
                    //bloodSugarType   //空腹血糖"emptyBloodSugar"或血糖"bloodSugar"
                    String  bloodSugar = Double.toString((double) msg.obj);
                    LogUtils2.verbose("上传结果前的数据"+bloodSugarType+"----"+bloodSugar);
                    // Only the field matching the chosen type is updated; the other keeps its
                    // earlier value.
                    if ("emptyBloodSugar".equals(bloodSugarType)) {
                        mTvBsBefore.setText(bloodSugar);
                    }
                    if ("bloodSugar".equals(bloodSugarType)) {
                        mTvBsAfter.setText(bloodSugar);
                    }
                    // The upload runs for every result message, using the type chosen in the
                    // dialog.
                    postBloodSugar(bloodSugarType,(double) msg.obj);
                    break;
                case msgDripping: // 滴血完成，正在测量中。。。
                    LogUtils2.info("滴血完成，正在测量中...");
                    mTvResult.setText("滴血完成，正在测量中...");
                    break;
                // The meter error cases share one pattern: reset the start label, show the reason,
                // hide the spinner and set idle so a new start is accepted.
                case msgHighGlucose://血糖高于最大量程
                    mTvStart.setText("开始");
                    mTvResult.setText("血糖浓度高于33.3mmol/l");
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    idle = true;
                    break;

                case msgLowGlucose://血糖低于最小量程
                    mTvStart.setText("开始");
                    mTvResult.setText("血糖浓度低于1.1mmol/l");
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    idle = true;
                    break;
                case msgLowBattery://电池电量不足
                    mTvStart.setText("开始");
                    mTvResult.setText("电池电量不足");
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    idle = true;
                    break;
                case msgTempError://测试环境温度过高或过低
                    mTvStart.setText("开始");
                    mTvResult.setText("测试环境温度过高或过低");
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    idle = true;
                    break;

                case msgInsertStrip://请先插入试条，后吸入样本
                    mTvStart.setText("开始");
                    mTvResult.setText("请先插入试条，后吸入样本");
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    idle = true;
                    break;

                // msg.obj carries the searching text that setScanning puts in from resources.
                case msgSearching:
                    mPbBs.setVisibility(View.VISIBLE);
                    mPbBs.startAnimation();
                    mTvStart.setText("开始");
                    mTvResult.setText("" + msg.obj);
                    break;
                // Reached from the scan timeout; idle was already set back to true there.
                case msgNotFound:
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    mTvResult.setText("" + msg.obj);
                    mTvStart.setText("开始");
                    break;
                // The callback already set idle and cleared connected; stopping the scan here also
                // disarms any pending scan timeout.
                case msgDisconnected:
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    mTvStart.setText("开始");
                    mTvResult.setText("血糖仪和蓝牙连接已断开");
                    setScanning(false);
                    break;
                // Posted by onPureGuestMode when the meter reports it is ready for a blood sample.
                case msgDeviceReady:
                    LogUtils2.info("设备正常,请滴入血液...");
                    mTvResult.setText("设备正常,请滴入血液...");
                    break;
                // Self-test success is only logged; the screen does not change.
                case msgSelfTestOk:
                    LogUtils2.error("测试连接成功");
                    break;
                // Meter reset or power-off: manualStop makes the following onDisconnected do
                // nothing, connecting is cleared so a new start can scan, and any pending
                // scanStarter retry is removed. The "meter off" text appears only when no result
                // was uploaded since the last connect.
                case msgResetParam:
                    manualStop = true;
                    if (bleScanner != null) {
                        bleScanner.stopScan();
                    }
                    idle = true;
                    mTvStart.setText("开始");

                    if(!resultSent){
                        mTvResult.setText("血糖仪已关闭!");
                    }
                    connecting = false;
                    uiHandler.removeCallbacks(scanStarter);
                    mPbBs.setVisibility(View.GONE);
                    mPbBs.stopAnimation();
                    break;
            }
        }
    };

    /**
     * 展示图片
     *
     * @param resId
     */
    private void showStandardImage(int resId) {
        mRlStandard.setVisibility(View.VISIBLE);
        mIvStandard.setImageResource(resId);
    }

    /**
     * 显示上次测血糖
     */
    private void showLastBloodSugar() {
        // With no bean, both fields keep their current text.
        if (bloodSugarBean != null) {
            mTvBsBefore.setText(bloodSugarBean.getEmptyBloodSugar());
            mTvBsAfter.setText(bloodSugarBean.getBloodSugar());
        }
    }

    /**
     * 接收更新值
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(UpdateHealthDataEvent event) {
        if (event != null) {
            LogUtils2.warn("BloodSugarActivity", "EventBus刷新:" + event.getTag());
            Object data = event.getData();
            switch (event.getTag()) {
                case TYPE_BLOODSUGAR: //血糖
                    if (data != null) {
                        bloodSugarBean = (DeviceHomeEntity.BloodSugarBean) data;
                        showLastBloodSugar();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles every clickable view of this screen by id; only the start button begins a
     * measurement.
     */
    @OnClick({
            R.id.ky_blood_sugar_device_introduce_info//血糖仪使用说明
            , R.id.rl_left//标准范围 左
            , R.id.rl_right//标准范围 右
            , R.id.ky_physique_device_each_index_introduce//标准范围父容器
            , R.id.ll_left_bottom//测量历史记录
            , R.id.ll_right_bottom//测量数据统计
            , R.id.rl_enter_data//手动录入数据
            , R.id.tv_sugar_start})//开始检测
    @SuppressLint("CheckResult")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sugar_start://开始测量
                // Clicks are ignored while a search, connection or measurement is in progress.
                if (!idle) {
                    return;
                }
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
                // From Android 12, scanning and connecting need the BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT runtime permissions; location is requested as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On the brand that BrandUtil checks, a snackbar explains the permission
                    // before the system prompt, but only while scan permission is not yet granted.
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                        SnackbarHelper.make(findViewById(R.id.cl_blood_sugar_content),
                                "蓝牙搜索和连接权限使用说明:\n连接血糖设备同步数据",
                                4, SnackbarHelper.POSITION_TOP).show();
                    }
                    // A single combined result goes to onScanPermissionResult; if any permission
                    // is refused, nothing happens and idle stays true.
                    rxPermissions.request(
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.ACCESS_COARSE_LOCATION,//是否开启位置服务
                            Manifest.permission.ACCESS_FINE_LOCATION//权限
                    ).subscribe(isGranted -> onScanPermissionResult(isGranted));
                } else {
                    // Before Android 12, BLE scanning needs location permission, so only the two
                    // location permissions are requested.
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        SnackbarHelper.make(findViewById(R.id.cl_blood_sugar_content),
                                "定位权限使用说明:\n连接血糖设备同步数据",
                                4, SnackbarHelper.POSITION_TOP).show();
                    }
                    rxPermissions.request(                                Manifest.permission.ACCESS_FINE_LOCATION
                                    , Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            .subscribe(isGranted -> onLocationPermissionResult(isGranted));
                }

                break;
            case R.id.ll_right_bottom://血糖数据统计
                //血糖数据统计
                Intent intent2 = new Intent(BloodSugarDeviceActivity.this, GraphActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 7);
                bundle.putString("title", "的血糖数据统计");
                bundle.putString("customerId", userId);
                bundle.putString("vipId", vipId);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
            //测量历史记录
            case R.id.ll_left_bottom:
                // History screen for the same user and vip ids.
                Intent intent3 = new Intent(BloodSugarDeviceActivity.this, BloodSugarHistoryRecordsActivity.class);
                intent3.putExtra("userId", userId);
                intent3.putExtra("vipId", vipId);
                startActivity(intent3);
                break;
            // Both range buttons show a different image in the same overlay.
            case R.id.rl_left://显示左侧空腹范围
                showStandardImage(R.drawable.pic_xietang_kongfu);
                break;
            case R.id.rl_right://显示右侧饭后2小时范围
                showStandardImage(R.drawable.pic_xietang_2xiaoshi);
                break;
            case R.id.ky_physique_device_each_index_introduce://点击父容器隐藏
                mRlStandard.setVisibility(View.GONE);
                break;
            case R.id.rl_enter_data:
                //手动录入数据
                Intent intent4 = new Intent(BloodSugarDeviceActivity.this, BloodSugarInputActivity.class);
                intent4.putExtra("userId", userId);
                intent4.putExtra("vipId", vipId);
                startActivity(intent4);
                break;
            case R.id.ky_blood_sugar_device_introduce_info://血糖仪使用说明
                    // Opens the meter instructions page in WebActivity.
                    Intent doc = new Intent(BloodSugarDeviceActivity.this, WebActivity.class);
                    doc.putExtra("url", "https://cms.health-service.example/front/help/article/2");
                    doc.putExtra("title", "血糖仪使用说明");
                    startActivity(doc);
                break;
        }
    }

    @Override
    @SuppressLint( "MissingPermission")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK as well.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only an accepted enable-Bluetooth request continues; a refusal leaves idle true so the
        // user can press start again.
        if (requestCode == requestEnableBluetooth && resultCode == RESULT_OK) {
            ToastUtils.showText(this, "蓝牙开启");
            // Setup runs only if the adapter already reports STATE_ON; otherwise nothing starts
            // here and the receiver does not start a scan either.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                initBluetooth();
            }
        }
    }

    GlucoseCallback connectionCallback = new GlucoseCallback() {
        @Override
        public void onDisconnected(Context context, Intent intent) {
            LogUtils2.error("失败onDisconnected: ");
            // After msgResetParam the disconnect is expected and ignored; otherwise the flags are
            // reset and the lost connection is reported.
            if (!manualStop) {
                connected = false;
              idle = true;
                Message msg = new Message();
                msg.what = msgDisconnected;
                uiHandler.sendMessage(msg);
            }

        }

        @Override//连接成功
        public void onConnectSuccess(Context context, Intent intent) {
            LogUtils2.error("onConnectSuccess: ");
            idle = false;
            connected = true;
            Message m = new Message();
            m.what = msgConnected;
            uiHandler.sendMessage(m);
        }

        @Override
        public void onResetScaleParam(int value) {
            LogUtils2.debug("血糖", "onResetScaleParam==" + value);
            Message msg = new Message();
            msg.what = msgResetParam;
            msg.obj = value;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onMakingResult(int value) {
            LogUtils2.error("onMakingResult==" + value);
            Message msg = new Message();
            msg.what = msgDripping;
            msg.obj = value;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onQuitPureGuestMode(double value, String kind) {
            LogUtils2.debug("血糖", "onQuitPureGuestMode==" + value);
            if (TextUtils.equals("41", kind) || TextUtils.equals("sino", kind)) {
                Message msg = new Message();
                msg.what = msgResult;
                // Boxed as Double, which msgResult casts back to double.
                msg.obj = value;
                uiHandler.sendMessage(msg);
            } else {
                ToastUtils.showText(BloodSugarDeviceActivity.this.getApplicationContext(), "请将设备调至血糖模式进行测试!");
            }
        }

        @Override
        public void onTestConnection(int value) {
            Message msg = new Message();
            msg.what = msgSelfTestOk;
            msg.obj = value;
            uiHandler.sendMessage(msg);

        }

        @Override
        public void onDataReceived(String data) {
        }

        @Override
        public void onError(String error) {
            LogUtils2.error("错误数据 " + error);
            //        01电池电量不足
//        02测试环境温度过高或过低
//        03请先插入试条，后吸入血液
            if ("03".equals(error)) {
                Message msg = new Message();
                msg.what = msgInsertStrip;
                uiHandler.sendMessage(msg);
            } else if ("01".equals(error)) {
                Message msg = new Message();
                msg.what = msgLowBattery;
                uiHandler.sendMessage(msg);
            } else if ("02".equals(error)) {
                Message msg = new Message();
                msg.what = msgTempError;
                uiHandler.sendMessage(msg);
            } else if ("11".equals(error)) {
                Message msg = new Message();
                msg.what = msgHighGlucose;
                uiHandler.sendMessage(msg);
            } else if ("12".equals(error)) {
                Message msg = new Message();
                msg.what = msgLowGlucose;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onPureGuestMode(int value) {
            LogUtils2.debug("血糖", "onPureGuestMode==" + value);
            Message msg = new Message();
            msg.what = msgDeviceReady;
            msg.obj = value;
            uiHandler.sendMessage(msg);
        }
    };


    /**
     * 释放资源
     */
    private void destroyMeasuring() {
        uiHandler.removeCallbacksAndMessages(null);
        //停止扫描
        setScanning(false);

        if (dortanoService != null) {
            // The listener is removed before disconnecting, so the disconnect does not call back
            // into this activity.
            dortanoService.removeListener(connectionCallback);
            LogUtils2.info("destroyMessuring: disconnect");
            dortanoService.disconnectService();
            dortanoService.release();
        }

        mPbBs.setVisibility(View.GONE);
        mPbBs.stopAnimation();

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        destroyMeasuring();
        unregisterReceiver(bluetoothStateReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
