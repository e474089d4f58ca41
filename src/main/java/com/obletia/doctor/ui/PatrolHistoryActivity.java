/*
 * Shows one archive's visit records as a paged, date-filterable list and, in check-in mode, a
 * bottom-sheet form for adding a record. The checkin and patrolType extras pick the list endpoint
 * and which form is built. One form takes vital signs and can fill blood pressure or glucose from
 * Bluetooth meters; the other takes a doctor's note with optional text templates. Bluetooth
 * callbacks only post Messages, and the handler then updates the loading text, the form fields and
 * the shared flags canScan, connecting and scanning. Saving posts the form and sends a tag "7"
 * ConversationEvent for the caller's row. It then either finishes or opens an alarm selection
 * dialog.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.bluetooth.ble.BleScanner;
import com.obletia.doctor.bluetooth.ble.BpBluetoothController;
import com.obletia.doctor.bluetooth.dortano.service.DortanoBleManager;
import com.obletia.doctor.bluetooth.dortano.service.DortanoScanner;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.HealthAlarmEntity;
import com.obletia.doctor.entity.PatrolHistoryEntity;
import com.obletia.doctor.entity.PatrolTemplateEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import api.ApiEndpoints;

import blecallback.BleCallback;
import blecallback.BleScanCallback;

import callback.GlucoseCallback;
import callback.GlucoseScanCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 巡诊历史
 */
public class PatrolHistoryActivity extends BaseActivity {
    private static final String TAG = "PatrolHistoryActivity";

    @BindView(R.id.fb_patrol)
    FloatingActionButton mFBtn;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.coor_patrol_history)
    CoordinatorLayout mCoordLayout;
    @BindView(R.id.tv_patrol_history_date)
    TextView mTvPatrolHistoryDate;
    @BindView(R.id.tv_patrol_history_reset)
    TextView mTvPatrolHistoryReset;

    //巡检即时登记视图
    @BindView(R.id.space)
    Space mSpace;
    @BindView(R.id.v_checkin_top_bg)
    View mCheckinTopBg;
    @BindView(R.id.tv_checkin_title)
    View mTvCheckinTitle;
    @BindView(R.id.iv_patrol_history_date)
    ImageView mIvPatrolHistoryDate;
    @BindView(R.id.cl_patrol_history_outside)
    ConstraintLayout mPatrolHistoryOutside;
    @BindView(R.id.ll_patrol_check)
    ConstraintLayout mLLPatrol;
    @BindView(R.id.rg_checkin_leave)
    RadioGroup mRgCheckinLeave;
    @BindView(R.id.group_checkin_form)
    Group mGroupCheckinForm;
    @BindView(R.id.et_checkin_bloodPressure_systolic)
    EditText mEtCheckinBloodPressureSystolic;
    @BindView(R.id.et_checkin_bloodPressure_diastolic)
    EditText mEtCheckinBloodPressureDiastolic;
    @BindView(R.id.et_checkin_pulse)
    EditText mEtCheckinPulse;
    @BindView(R.id.et_checkin_breath)
    EditText mEtCheckinBreath;
    @BindView(R.id.et_checkin_temperature)
    EditText mEtCheckinTemperature;
    @BindView(R.id.et_checkin_pipeline)
    EditText mEtCheckinPipeline;
    @BindView(R.id.et_checkin_illness)
    EditText mEtCheckinIllness;
    @BindView(R.id.et_checkin_bloodSugar)
    EditText mEtCheckinBloodSugar;
    @BindView(R.id.rg_checkin_bloodSugar)
    RadioGroup mRgCheckinBloodSugar;
    @BindView(R.id.btn_checkin_save)
    AppCompatButton mBtnCheckinSave;
    @BindView(R.id.tv_checkin_illness_unit)
    TextView mTvCheckinIllness;

    //医生登记
    @BindView(R.id.rg_doctor_checkin_leave)
    RadioGroup mRgDoctorCheckinLeave;
    @BindView(R.id.group_doctor_checkin_form)
    Group mGroupDoctorForm;
    @BindView(R.id.ll_patrol_doctor)
    LinearLayout mLLDoctor;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.et_doctor_checkin_illness)
    EditText mEtDoctorCheckinIllness;
    @BindView(R.id.tv_doctor_checkin_illness_unit)
    TextView mTvDoctorCheckinIllness;

    /**
     * Binds records to item_patrol_history. The same instance receives the notifyItemChanged and
     * notifyItemRemoved calls, so records is changed in place and never swapped for another list.
     */
    private SlimAdapter adapter;
    SlimAdapter alarmAdapter;
    /**
     * Backing list of the adapter. A page 1 response clears it and later pages append to it.
     * EventBus updates and deletes change single positions.
     */
    private List<PatrolHistoryEntity> records = new ArrayList<>();
    /**
     * Templates from the server for the doctor form. Entry i is shown at spinner position i + 1,
     * because templateNames starts with a placeholder entry.
     */
    private List<PatrolTemplateEntity> templates = new ArrayList<>();
    private List<String> templateNames = new ArrayList<>();
    private BottomSheetBehavior<ConstraintLayout> checkinSheet;
    private BottomSheetBehavior<LinearLayout> doctorSheet;
    /**
     * Becomes true after the vital-signs sheet has been resized in onWindowFocusChanged, so the
     * resize runs on the first focus gain only.
     */
    private boolean layoutMeasured;
    /**
     * Read from the intent. When true, every row shows its edit and delete actions.
     */
    private boolean edit;
    private boolean checkin;
    private int patrolType;
    /**
     * Set once in setupViews from checkin and patrolType, and used by every loadRecords call.
     */
    private String requestUrl;
    private String vipId;
    private String templateName;
    //先默认没有选择
    private int leaveType = -1;
    //10=空腹;20=餐后
    private int intervalType = -1;
    /**
     * An empty string means no date filter. Otherwise it holds the picked day, formatted by
     * DateUtil and sent as visitTime_.
     */
    private String visitTime = "";
    /**
     * The next page to request. onRefresh resets it to 1, and loadRecords advances it only after a
     * full page of 20 arrives.
     */
    private int page = 1;
    private TimePickerView pickerView;
    private String archivesId;
    private KYunHealthApplication app;
    private SimpleAlertDialog dialog;
    //上个页面索引
    private int pos;
    //健康预警集合
    List<HealthAlarmEntity> selectedRecords;
    /**
     * Alarm-dialog selection state: checkedTotal is the alarm count, checkedCount is how many are
     * ticked, and allChecked mirrors the select-all box. submitCheckin resets all three before the
     * dialog opens.
     */
    private int checkedTotal;
    int checkedCount;
    boolean allChecked;
    private RxPermissions permissionHelper;
    //血压计=1，血糖仪=2
    private int deviceType;
    //是否可扫描设备
    private boolean canScan = true;
    //是否已经连接
    private boolean connecting = false;

    private BluetoothAdapter bluetoothAdapter;
    private BleScanner bleScanner;
    private DortanoScanner glucoseScanner;
    private DortanoBleManager glucoseService;
    private BpBluetoothController bpController;

    /**
     * True from the start of a scan until it is stopped. The 10-second scan watchdog reports "not
     * found" only if this is still true when it fires.
     */
    private boolean scanning;
    /**
     * Set in onDestroy and read by the delayed glucose connect timeout, so the timeout does
     * nothing after the activity is gone.
     */
    private boolean destroyed = false;
    private boolean connected = false;
    // 找到的设备列表
    private List<BluetoothDevice> scannedDevices = new ArrayList<>();

    /**
     * The meter to connect. For blood pressure it is overwritten by every scan result; for glucose
     * it is set to the first scanned device.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Built fresh by each connectDevice call. It posts a disconnect unless onPressed or the
     * measure button removes it first.
     */
    private Runnable timeoutTask;

    /**
     * "what" codes for the handler switch, which is keyed on these values, so each must stay
     * distinct. msgDismissProgress is also a message code; requestEnableBluetooth is an activity
     * request code, not a message.
     */
    private final int msgDeviceFound = 1;
    private final int msgConnected = 2;
    private final int msgData = 3;
    private final int msgMeasuring = 4;
    private final int msgSearching = 7;
    private final int msgNotFound = 8;
    private final int msgDisconnected = 9;
    private final int msgGlucoseHigh = 11;
    private final int msgGlucoseLow = 12;
    private final int msgBatteryLow = 13;
    private final int msgTempError = 14;
    private final int msgInsertStrip = 15;
    private final int msgTestOk = 17;
    private final int msgDeviceNormal = 19;
    private final int msgResetScale = 20;
    private final int msgRawData = 21;
    private final int msgPayload = 22;
    private final int requestEnableBluetooth = 100;
    private final int msgDismissProgress = 200;

    /**
     * Command written to the blood-pressure meter in the msgConnected step. Whether sendCommand
     * accepts it decides between the measuring and disconnected messages.
     */
    private static final String frameHeader = "FDFDFA050D0A";

    /**
     * How long the handler waits after asking a glucose meter to connect before it disconnects and
     * rescans. The scan watchdog in updateScanState uses its own 10-second literal.
     */
    private final long scanTimeoutMs = 10000;

    /**
     * 各参数来源标识，依次为体温、血压、血糖（0：未测量，20：手动录入，30：设备测量）
     */
    private String[] sourceFlags = {"0", "0", "0"};

    /**
     * 请求蓝牙扫描和连接所需的权限
     */
    @SuppressLint("CheckResult")
    private void requestBluetoothPermissions() {
        // Created once and reused for every later tap on a measure button.
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }

        // From API 31 the scan and connect runtime permissions are requested along with location;
        // older versions request only location, which BLE scanning needs there.
        boolean isAndroid12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

        if (isAndroid12) {
            // On the brand BrandUtil checks for, an explanatory snackbar is shown first if the
            // permission is not yet held. The request itself is made either way.
            if (BrandUtil.isBrandHuawei() && !permissionHelper.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                SnackbarHelper.makeSnackbarAtPosition(mCoordLayout, "蓝牙搜索和连接权限使用说明:\n连接血压计和血糖设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
            }
            // RxPermissions emits true only when every listed permission is granted. Either result
            // handler then moves on to checkBluetoothAndScan.
            permissionHelper.request(Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(this::onBluetoothPermissionResult);
        } else {
            if (BrandUtil.isBrandHuawei() && !permissionHelper.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                SnackbarHelper.makeSnackbarAtPosition(mCoordLayout, "定位权限使用说明:\n连接血压计和血糖设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
            }
            permissionHelper.request(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe(this::onLocationPermissionResult);
        }
    }

    /**
     * Keeps the select-all box in step with single ticks. With checkedTotal 3 and checkedCount 2,
     * ticking one more makes the count 3; 3 < 3 is false, so allChecked becomes true. Any untick
     * lowers the count and clears allChecked.
     */
    void toggleCheck(boolean isChecked, CheckBox box) {
        boolean checkBox;
        if (isChecked) {
            ++checkedCount;
            checkBox = checkedCount < checkedTotal;
        } else {
            --checkedCount;
            checkBox = true;
        }
        allChecked = !checkBox;
        box.setChecked(allChecked);
    }


    /**
     * Applies the select-all state to every alarm and redraws the list. When allChecked is true
     * the count jumps to checkedTotal; otherwise checkedCount is left as it is.
     */
    void updateSelection() {
        for (HealthAlarmEntity item : selectedRecords) {
            item.setChecked(allChecked);
        }
        checkedCount = allChecked ? checkedTotal : checkedCount;
        alarmAdapter.notifyDataSetChanged();
    }


    /**
     * 处理蓝牙扫描、连接和测量过程中的消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the main thread, so this switch is where the device flow
            // touches views. The meter and scan callbacks only post here.
            int w = msg.what;
            switch (w) {
                case msgDeviceFound:
                    // Stopping the scan first sets scanning to false, so the pending 10-second
                    // watchdog does not also report "not found".
                    updateScanState(false);
                    LoadingDialog.showText("正在连接设备");
                    if (deviceType == 1) {
                        connectDevice();
                    } else if (deviceType == 2) {
                        // Connects the first glucose meter in the list. If the connection is not
                        // confirmed within scanTimeoutMs, the runnable below stops scanning,
                        // disconnects and schedules a fresh scan.
                        if (scannedDevices.size() > 0) {
                            bluetoothDevice = scannedDevices.get(0);
                            glucoseService.connectDevice(bluetoothDevice);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!destroyed) {
                                        if (!connecting) {
                                            if (glucoseScanner != null) {
                                                updateScanState(false);
                                            }
                                            if (glucoseService != null) {
                                                glucoseService.disconnectService();
                                                LogUtils2.error("断开连接: disconnect()");
                                                canScan = true;
                                            }
                                            // A 10 ms post rather than a direct call, so the
                                            // rescan runs after the disconnect and can still be
                                            // cancelled with removeCallbacks.
                                            handler.postDelayed(scanRunnable, 10);
                                        }
                                    }
                                }
                            }, scanTimeoutMs);
                        }
                    }
                    break;
                case msgConnected:
                    LogUtils2.warn("连接成功...");
                    LoadingDialog.showText("连接成功...");
                    connected = false;
                    if (deviceType == 1) {
                        Message msg1 = handler.obtainMessage();
                        // Only the blood-pressure meter needs a start command after connecting.
                        // The glucose meter reports its own progress through glucoseCallback.
                        if (bpController.sendCommand(frameHeader)) {
                            msg1.what = msgMeasuring;
                        } else {
                            msg1.what = msgDisconnected;
                        }
                        handler.sendMessage(msg1);
                    }
                    break;
                case msgDismissProgress:
                    LoadingDialog.dismiss();
                    break;
                case msgData:
                    LoadingDialog.dismiss();
                    ToastUtils.showLongToast(getApplicationContext(), "测量结束");
                    LogUtils2.debug("测量结果:" + msg.obj);
                    canScan = true;
                    if (deviceType == 1) {
                        if (msg.obj != null) {
                            sourceFlags[1] = "30";
                            // Blood-pressure data is a comma string such as "120,80,72", which
                            // splits into systolic, diastolic and pulse. Flag index 1 becomes "30"
                            // so the save marks the values as device-measured.
                            String[] ss = msg.obj.toString().split(",");
                            mEtCheckinBloodPressureSystolic.setText(ss[0]);
                            mEtCheckinBloodPressureDiastolic.setText(ss[1]);
                            mEtCheckinPulse.setText(ss[2]);
                        }
                    } else {
                        sourceFlags[2] = "30";
                        // Glucose data is the Double from onQuitPureGuestMode; for example 5.6 is
                        // written as "5.6", and flag index 2 becomes "30".
                        mEtCheckinBloodSugar.setText(Double.toString((Double) msg.obj));
                    }
                    break;
                case msgMeasuring:
                    LogUtils2.warn("正在测量中...");
                    if (deviceType == 1) {
                        LoadingDialog.showText("正在测量，请调整呼吸...");
                    } else {
                        LoadingDialog.showText("滴血完成，正在测量中...");
                    }
                    break;
                case msgSearching:
                    // Shows a non-cancelable loading dialog with the "searching" string that
                    // updateScanState places in obj.
                    showLoading("" + msg.obj, false);
                    break;
                case msgNotFound:
                    LoadingDialog.showText("" + msg.obj);
                    // Clears every device flag so the next button tap starts a fresh scan, then
                    // dismisses the message after the reset delay.
                    connecting = false;
                    scanning = false;
                    canScan = true;
                    scheduleReset();
                    break;
                case msgDisconnected:
                    connecting = false;
                    canScan = true;
                    updateScanState(false);
                    LoadingDialog.showText("设备蓝牙连接已断开");
                    scheduleReset();
                    break;
                // Each glucose meter error below shows its text, queues the dismissal and allows a
                // new scan. The connecting flag is left as it is.
                case msgGlucoseHigh:
                    LoadingDialog.showText("血糖浓度高于33.3mmol/l");
                    scheduleReset();
                    canScan = true;
                    break;
                case msgGlucoseLow:
                    LoadingDialog.showText("血糖浓度低于1.1mmol/l");
                    scheduleReset();
                    canScan = true;
                    break;
                case msgBatteryLow:
                    //电量不足
                    LoadingDialog.showText("电池电量不足");
                    scheduleReset();
                    canScan = true;
                    break;
                case msgTempError:
                    LoadingDialog.showText("测试环境温度过高或过低");
                    scheduleReset();
                    canScan = true;
                    break;
                case msgInsertStrip:
                    LoadingDialog.showText("请先插入试条，后吸入样本");
                    scheduleReset();
                    canScan = true;
                    break;
                case msgTestOk:
                    LogUtils2.error("测试连接成功");
                    break;
                case msgDeviceNormal:
                    LogUtils2.warn("设备正常,请滴入血液...");
                    LoadingDialog.showText("设备正常,请滴入血液...");
                    break;
                case msgResetScale:
                    connecting = false;
                    canScan = true;
                    updateScanState(false);
                    if (!connected) {
                        LoadingDialog.showText("血糖仪已关闭!");
                    }
                    scheduleReset();
                    break;
                case msgRawData:
                    LoadingDialog.showText(String.valueOf(msg.obj));
                    break;

                case msgPayload:
                    // The blood-pressure error code is turned into text, and the meter is
                    // disconnected, in handleErrorCode.
                    handleErrorCode((String) msg.obj);
                default:
            }

        }
    };

    /**
     * Dismisses the loading dialog 1.5 s later through msgDismissProgress, so the status text
     * stays readable for that long. The runnable is built once and reused; each call queues one
     * more post.
     */
    private void scheduleReset() {
        if (resetTask == null) {
            resetTask = new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    msg.what = msgDismissProgress;
                    handler.sendMessage(msg);
                }
            };
        }
        handler.postDelayed(resetTask, 1500);
    }

    private Runnable resetTask;

    /**
     * Registered on glucoseService in startBluetoothScan. Each callback turns a meter event into a
     * handler message, with the reported value in obj where one exists.
     */
    GlucoseCallback glucoseCallback = new GlucoseCallback() {
        @Override
        public void onData(String data) {
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            LogUtils2.error("失败onDisconnected: ");
            Message msg = handler.obtainMessage();
            msg.what = msgDisconnected;
            handler.sendMessage(msg);
        }

        @Override
        public void onConnectSuccess(Context context, Intent intent) {
            LogUtils2.error("onConnectSuccess: ");
            // The flags are set before the message is posted, so the pending connect timeout sees
            // connecting as true and does not disconnect.
            canScan = false;
            connecting = true;
            Message msg = handler.obtainMessage();
            msg.what = msgConnected;
            handler.sendMessage(msg);
        }

        @Override
        public void onResetScaleParam(int value) {
            LogUtils2.debug("血糖", "onResetScaleParam==" + value);
            Message msg = handler.obtainMessage();
            msg.what = msgResetScale;
            msg.obj = value;
            handler.sendMessage(msg);
        }

        @Override
        public void onMakingResult(int value) {
            LogUtils2.error("onMakingResult==" + value);
            Message msg = handler.obtainMessage();
            msg.what = msgMeasuring;
            msg.obj = value;
            handler.sendMessage(msg);
        }

        @Override
        public void onQuitPureGuestMode(double value, String type) {
            LogUtils2.debug("血糖", "onQuitPureGuestMode==" + value);
            // Only the two type values "41" and "sino" are taken as a glucose reading. Any other
            // type shows a toast asking to switch the meter to glucose mode.
            if (TextUtils.equals("41", type) || TextUtils.equals("sino", type)) {
                Message msg = handler.obtainMessage();
                msg.what = msgData;
                msg.obj = value;
                handler.sendMessage(msg);
            } else ToastUtils.showToast(getApplicationContext(), "请将设备调至血糖模式进行测试!");
        }

        @Override
        public void onTestOk(int value) {
            Message msg = handler.obtainMessage();
            msg.what = msgTestOk;
            msg.obj = value;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(String errorCode) {
            LogUtils2.error("错误数据 " + errorCode);
            // Maps the meter's error codes "03", "01", "02", "11" and "12" to their messages. Any
            // other code is only logged.
            if ("03".equals(errorCode)) {
                //血糖条没放置
                Message msg = handler.obtainMessage();
                msg.what = msgInsertStrip;
                handler.sendMessage(msg);
            } else if ("01".equals(errorCode)) {
                //电量不足
                Message msg = handler.obtainMessage();
                msg.what = msgBatteryLow;
                handler.sendMessage(msg);
            } else if ("02".equals(errorCode)) {
                //测试环境温度异常
                Message msg = handler.obtainMessage();
                msg.what = msgTempError;
                handler.sendMessage(msg);
            } else if ("11".equals(errorCode)) {
                //浓度高
                Message msg = handler.obtainMessage();
                msg.what = msgGlucoseHigh;
                handler.sendMessage(msg);
            } else if ("12".equals(errorCode)) {
                //浓度低
                Message msg = handler.obtainMessage();
                msg.what = msgGlucoseLow;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onPureGuestMode(int value) {
            LogUtils2.debug("血糖", "onPureGuestMode==" + value);
            Message msg = handler.obtainMessage();
            msg.what = msgDeviceNormal;
            msg.obj = value;
            handler.sendMessage(msg);
        }
    };

    /**
     * Passed to bpController.connect in connectDevice. Connection, readings, live values and
     * errors all flow back to the handler through it.
     */
    BleCallback bpCallback = new BleCallback() {
        @Override
        public void onResult(String data) {
            Message msg = handler.obtainMessage();
            msg.what = msgData;
            msg.obj = data;
            LogUtils2.debug("BloodPressDevice", "data" + msg.obj);
            handler.sendMessage(msg);
        }

        @Override
        public void onRealValue(String data) {
            Message msg = handler.obtainMessage();
            msg.what = msgRawData;
            msg.obj = data;
            LogUtils2.debug("BloodPressDevice", "RealDatamessage" + msg.obj);
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            LogUtils2.verbose("BloodPressDevice", "失败onDisconnected: ");
            Message msg = handler.obtainMessage();
            msg.what = msgDisconnected;
            handler.sendMessage(msg);
        }

        @Override
        public void onConnected(Context context, Intent intent) {
            LogUtils2.verbose("BloodPressDevice", "onConnectSuccess: startDiscoverServices");
            // Marks the link as up and asks the controller to check its service. Measuring starts
            // only after onPressed posts msgConnected.
            connecting = true;
            bpController.isServiceAvailable();
        }

        @Override
        public void onPowerOn() {
        }

        @Override
        public void onPressed(String data) {
            Message msg = handler.obtainMessage();
            msg.what = msgConnected;
            handler.sendMessage(msg);
            // Cancels the 30-second timeout from connectDevice, because the meter has answered.
            handler.removeCallbacks(timeoutTask);
        }

        @Override
        public void onError(String data) {
            Message msg = handler.obtainMessage();
            msg.what = msgPayload;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    /**
     * Starts a scan when run. It is posted rather than called so that stopping a scan can cancel a
     * pending start with removeCallbacks.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils2.error("扫描中");
            updateScanState(true);
        }
    };

    /**
     * Used for blood-pressure scans. Every result overwrites bluetoothDevice and posts a found
     * message, with no name filter here.
     */
    BleScanCallback bleScanCallback = new BleScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogUtils2.verbose("BloodPressDevice", "callBack设备名字" + device.getName().toLowerCase().trim());
            bluetoothDevice = device;
            Message msg = handler.obtainMessage();
            msg.what = msgDeviceFound;
            handler.sendMessage(msg);
        }
    };

    /**
     * 扫描设备的回调
     * 只记录血糖仪设备
     */
    GlucoseScanCallback glucoseScanCallback = new GlucoseScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Unnamed devices are skipped before the name prefix check.
            if (device != null && device.getName() != null) {
                String name = device.getName().toLowerCase().trim();
                // Only names starting with dortano or benecheck count. A device already in the
                // list is not added again, so repeated advertisements do not post more found
                // messages.
                if ((name.startsWith("dortano") || name.startsWith("benecheck")) && !scannedDevices.contains(device)) {
                    LogUtils2.debug("设备名字" + name);
                    scannedDevices.add(device);
                    Message msg = handler.obtainMessage();
                    msg.what = msgDeviceFound;
                    handler.sendMessage(msg);
                }
            }

        }
    };


    /**
     * 蓝牙权限请求结果
     */
    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        // A denial does nothing, and the measure button can be tapped again to ask once more.
        if (granted) {
            checkBluetoothAndScan();
        }
    }

    /**
     * 定位权限
     */
    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            checkBluetoothAndScan();
        }
    }

    /**
     * 初始化蓝牙相关变量
     */
    private void initBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth, which
        // checkBluetoothAndScan reports. The state receiver is registered only here, so it exists
        // only for the vital-signs form.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter blueIntent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, blueIntent);
    }

    /**
     * 蓝牙开关状态广播
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Among the adapter states, only STATE_OFF with BLE support acts: it shows a loading
            // dialog and drops every pending handler message and runnable, including the connect
            // timeouts and the scheduled dismissal.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                int prestate = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                switch (blueState) {

                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        LogUtils2.error("蓝牙已关闭");
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            showLoading("开始连接蓝牙", false);
                            handler.removeCallbacksAndMessages(null);
                        }
                        break;
                }
            }
        }
    };

    /**
     * 巡诊记录更新后刷新列表
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void successRefresh(ConversationEvent evn) {
        if (evn != null) {
            LogUtils2.info(TAG, "EventBus刷新" + evn.toString());
            // Tag "14" with isResult true replaces the record at position1 in place. Otherwise the
            // data is a new archive id; plain type-1 history reloads from page 1 with the date
            // filter cleared, and any other mode opens a new plain history screen for that id.
            switch (evn.getTag()) {
                case "14":
                    if (evn.isResult()) {
                        int index = evn.getPosition1();
                        records.set(index, (PatrolHistoryEntity) evn.getData());
                        adapter.notifyItemChanged(index);
                    } else {
                        //更新的时候id会变
                        archivesId = String.valueOf(evn.getData());
                        if (patrolType == 1 && !checkin && !edit) {
                            //刷新
                            visitTime = "";
                            mTvPatrolHistoryDate.setText("时间");
                            mTvPatrolHistoryReset.setVisibility(View.GONE);
                            mSwipeRefresh.autoRefresh();
                        } else {
                            //重新开启一个页面
                            Intent intent = new Intent(this, PatrolHistoryActivity.class);
                            intent.putExtra("id", archivesId);
                            intent.putExtra("patrolType", 1);
                            intent.putExtra("checkin", false);
                            intent.putExtra("edit", false);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        // The layout must be bound before setupViews, which reads the bound views. The extras are
        // also read first, because setupViews branches on checkin, patrolType and edit.
        setContentView(R.layout.activity_patrol_history);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        app = KYunHealthApplication.getInstance();
        archivesId = getIntent().getStringExtra("id");
        //限制此页面是巡检还是体检 1=巡诊，2=体检
        patrolType = getIntent().getIntExtra("patrolType", 1);
        checkin = getIntent().getBooleanExtra("checkin", false);
        edit = getIntent().getBooleanExtra("edit", false);
        vipId = getIntent().getStringExtra("vipId");
        pos = getIntent().getIntExtra("pos", -1);
        setupViews();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void setupViews() {
        // Check-in with patrolType 1 builds the doctor form and lists from visitDetailedDataUrl;
        // check-in with any other type builds the vital-signs form and lists from
        // doctorPatrolRecordUrl. Without check-in the mapping is reversed.
        String title, emptyStr;
        if (checkin) {
            if (patrolType != 1) {
                requestUrl = ApiEndpoints.doctorPatrolRecordUrl;
                setupCheckinForm();
                title = "登记";
                emptyStr = "没有巡诊历史";
            } else {
                requestUrl = ApiEndpoints.visitDetailedDataUrl;
                setupDoctorForm();
                title = "登记";
                emptyStr = "没有健康记录";
            }
        } else {
            if (patrolType == 1) {
                requestUrl = ApiEndpoints.doctorPatrolRecordUrl;
                title = "巡诊历史";
                emptyStr = "没有巡诊历史";
            } else {
                requestUrl = ApiEndpoints.visitDetailedDataUrl;
                title = "健康记录";
                emptyStr = "没有健康记录";
            }
        }
        mActionbar.setTitle(title);
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View backImg) {
                if (checkin) {
                    showConfirmDialog(1, "返回后内容将被清空,\n确认返回?", 0, "");
                } else finish();
            }
        });
        mEmptyHint.setText(emptyStr);
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        // Each bind builds a row from one PatrolHistoryEntity. The expand arrow, the detail lines
        // and the edit/delete actions all depend on the entity and on the activity's mode flags.
        adapter = SlimAdapter.create()
                .register(R.layout.item_patrol_history, new SlimInjector<PatrolHistoryEntity>() {
                    @Override
                    public void onInject(PatrolHistoryEntity entity, IViewInjector injector) {
                        // The index is taken at bind time and passed to the delete dialog.
                        // deleteRecord looks the row up again by record id.
                        int pos = records.indexOf(entity);
                        String leave = entity.getLeave_();
                        ConstraintLayout group = (ConstraintLayout) injector.findViewById(R.id.group_item_patrol_history_expandable);
                        ImageView rightImg = (ImageView) injector.findViewById(R.id.iv_item_patrol_history);
                        Group editGroup = (Group) injector.findViewById(R.id.group_item_patrol_history_edit);
                        editGroup.setVisibility(edit ? View.VISIBLE : View.GONE);
                        injector.text(R.id.tv_item_patrol_history_time, entity.getVisitTime())
                                .text(R.id.tv_item_patrol_history_doctor, "医生:" + entity.getDoctor())
                                .clicked(R.id.tv_item_patrol_history_edit, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Editing opens PatrolCheckInActivity with the current
                                        // list index. A later tag "14" event with isResult true
                                        // uses that index to replace the row.
                                        Intent intent = new Intent(PatrolHistoryActivity.this, PatrolCheckInActivity.class);
                                        intent.putExtra("type", patrolType);
                                        intent.putExtra("id", archivesId);
                                        intent.putExtra("recordId", entity.getId());
                                        intent.putExtra("pos", records.indexOf(entity));
                                        startActivity(intent);
                                    }
                                })
                                .clicked(R.id.tv_item_patrol_history_delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showConfirmDialog(2, "确认删除吗？", pos, entity.getId());
                                    }
                                }).clicked(R.id.cv_item_patrol_history, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean b = entity.isExpandable();
                                entity.setExpandable(!b);
                                int current = records.indexOf(entity);
                                if (current < 0) return;
                                records.set(current, entity);
                                adapter.notifyItemChanged(current);
                            }
                        });
                        // A leave value of "10" means the patient was on leave. Such rows show
                        // only "yes" and hide both the vital details and the illness line.
                        if (TextUtils.equals("10", leave)) {
                            injector.text(R.id.tv_item_patrol_history_leave, "请假就医:是")
                                    .gone(R.id.group_item_patrol_history_detail)
                                    .gone(R.id.tv_item_patrol_history_illness);
                        } else {
                            // With patrolType 1 or 2, this hides the vital details exactly when
                            // requestUrl is doctorPatrolRecordUrl.
                            if ((checkin && patrolType == 2) || (!checkin && patrolType == 1)) {
                                injector.gone(R.id.group_item_patrol_history_detail);
                            } else {
                                String bp, temp, pulse, bz, bs, pl;
                                StringBuilder bpStr = new StringBuilder();
                                bpStr.append("血压: ");
                                // Blood pressure shows "--" only when both parts are empty.
                                // Systolic "120" with an empty diastolic gives "血压: 120/--mmHg".
                                if (TextUtils.isEmpty(entity.getSystolicPressure()) && TextUtils.isEmpty(entity.getDiastolicPressure())) {
                                    bp = "--";
                                    bpStr.append(bp);
                                } else {
                                    if (TextUtils.isEmpty(entity.getSystolicPressure()))
                                        bp = "--";
                                    else bp = entity.getSystolicPressure();
                                    bpStr.append(bp).append("/");
                                    if (TextUtils.isEmpty(entity.getDiastolicPressure()))
                                        bp = "--";
                                    else bp = entity.getDiastolicPressure();
                                    bpStr.append(bp).append("mmHg");
                                }

                                if (TextUtils.isEmpty(entity.getTemperature())) temp = "--";
                                else temp = entity.getTemperature() + "℃";
                                temp = "体温: " + temp;

                                if (TextUtils.isEmpty(entity.getPulse())) pulse = "--";
                                else pulse = entity.getPulse() + "次/分";
                                pulse = "脉搏: " + pulse;

                                if (TextUtils.isEmpty(entity.getBreathing())) bz = "--";
                                else bz = entity.getBreathing() + "次/分";
                                bz = "呼吸: " + bz;

                                if (TextUtils.isEmpty(entity.getBloodSugar())) bs = "--";
                                else bs = entity.getBloodSugar() + "mmol/L";
                                bs = "血糖: " + bs;
                                // Interval "10" prefixes fasting, and any other non-empty value
                                // prefixes after-meal; for example "空腹血糖: 5.6mmol/L".
                                if (!TextUtils.isEmpty(entity.getInterval_())) {
                                    if (TextUtils.equals("10", entity.getInterval_())) {
                                        bs = "空腹" + bs;
                                    } else bs = "餐后" + bs;
                                }

                                if (TextUtils.isEmpty(entity.getPiping())) pl = "--";
                                else pl = entity.getPiping();
                                pl = "管路: " + pl;
                                injector.visible(R.id.group_item_patrol_history_detail)
                                        .text(R.id.tv_item_patrol_history_temperature, temp)
                                        .text(R.id.tv_item_patrol_history_pulse, pulse)
                                        .text(R.id.tv_item_patrol_history_breath, bz)
                                        .text(R.id.tv_item_patrol_history_bp, bpStr.toString())
                                        .text(R.id.tv_item_patrol_history_bs, bs)
                                        .text(R.id.tv_item_patrol_history_pipeline, pl);
                            }
                            // An empty treatment text is shown as "--", and the illness line is
                            // made visible again because recycled rows may have hidden it.
                            String illnessStr = entity.getDiseaseTreatment();
                            if (TextUtils.isEmpty(illnessStr)) illnessStr = "--";
                            injector.text(R.id.tv_item_patrol_history_leave, "请假就医:否")
                                    .visible(R.id.tv_item_patrol_history_illness)
                                    .text(R.id.tv_item_patrol_history_illness, "病情变化及处理措施: " + illnessStr);
                        }
                        // A true isExpandable hides the detail group and turns the arrow to 0
                        // degrees. False shows the group with a highlighted header and turns the
                        // arrow 180 degrees. Tapping the card flips the flag and redraws that one
                        // row.
                        if (entity.isExpandable()) {
                            group.setVisibility(View.GONE);
                            injector.background(R.id.v_item_patrol_history_top, 0);
                            ViewAnimator.animate(rightImg).rotation(0).duration(200).start();
                        } else {
                            injector.background(R.id.v_item_patrol_history_top
                                    , R.color.light_theme_color);
                            group.setVisibility(View.VISIBLE);
                            ViewAnimator.animate(rightImg).rotation(180).duration(200).start();
                        }
                    }
                })
                .attachTo(mRecycleList)
                .updateData(records);

        // onRefresh restarts at page 1. onLoadMore reuses the current page, which loadRecords has
        // already advanced after the last full page.
        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadRecords();
            }
        });
        // autoRefresh triggers onRefresh, which makes the first load. The date picker is built now
        // so the date label can show it straight away.
        mSwipeRefresh.autoRefresh();
        showDatePicker();
    }

    /**
     * 设置巡检登记表
     */
    private void setupCheckinForm() {
        // The vital-signs sheet starts collapsed. Hiding it brings the FAB back, and the FAB
        // reopens it.
        mLLPatrol.setVisibility(View.VISIBLE);
        checkinSheet = BottomSheetBehavior.from(mLLPatrol);
        checkinSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        checkinSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_HIDDEN) mFBtn.show();
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                // Fades the top background in as the sheet rises: q = v². At v = 0.8, alpha is 1 −
                // 0.64 = 0.36. At v = 1 the background is hidden. Below 0.7 it is shown fully
                // again; exactly 0.7 changes nothing.
                if (v > 0) {
                    float q = v * v;
                    if (v > 0.7) {
                        mCheckinTopBg.setAlpha(1 - q);
                        if (q == 1 && mCheckinTopBg.getVisibility() != View.GONE) {
                            mCheckinTopBg.setVisibility(View.GONE);
                        }
                    } else {
                        if (v < 0.7 && mCheckinTopBg.getVisibility() != View.VISIBLE) {
                            mCheckinTopBg.setVisibility(View.VISIBLE);
                            mCheckinTopBg.setAlpha(1);
                        }
                    }
                }
            }
        });
        // Choosing leave hides the vital fields, and submitPatrolCheckin then sends only vipId and
        // leave_.
        mRgCheckinLeave.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_checkin_leave_yes:
                        leaveType = 10;
                        mGroupCheckinForm.setVisibility(View.GONE);
                        break;
                    case R.id.rb_checkin_leave_no:
                        leaveType = 20;
                        mGroupCheckinForm.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // The interval must be picked whenever blood sugar is filled in. It is sent as interval_
        // 10 for fasting or 20 for after-meal.
        mRgCheckinBloodSugar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_checkin_fasting:
                        intervalType = 10;
                        break;
                    case R.id.rb_checkin_after:
                        intervalType = 20;
                        break;
                }
            }
        });
        // Bluetooth is set up only for this form; the doctor form never scans.
        initBluetooth();
    }

    /**
     * 设置医生登记表
     */
    private void setupDoctorForm() {
        mLLDoctor.setVisibility(View.VISIBLE);
        doctorSheet = BottomSheetBehavior.from(mLLDoctor);
        // Opens expanded, unlike the vital-signs sheet. Hiding it shows the FAB again.
        doctorSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        doctorSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_HIDDEN) mFBtn.show();
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
            }
        });
        mRgDoctorCheckinLeave.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_doctor_checkin_leave_yes:
                        leaveType = 10;
                        mGroupDoctorForm.setVisibility(View.GONE);
                        break;
                    case R.id.rb_doctor_checkin_leave_no:
                        leaveType = 20;
                        mGroupDoctorForm.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, which clears both the template name and the text.
                // Position i loads templates.get(i − 1) and updates the counter; a 42-character
                // template shows "42/100".
                if (i == 0) {
                    templateName = "";
                    mEtDoctorCheckinIllness.setText("");
                } else {
                    PatrolTemplateEntity entity = templates.get(i - 1);
                    templateName = entity.getTemplateName();
                    String temp = entity.getTemplateContent();
                    mEtDoctorCheckinIllness.setText(temp);
                    mTvDoctorCheckinIllness.setText(temp.length() + "/100");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The placeholder is added before the request, so fetched names are appended after it and
        // the offset of one holds.
        templateNames.add("请选择");
        loadTemplates();
    }

    /**
     * 加载模板
     */
    private void loadTemplates() {
        // Every outcome, including a network error, ends in setupTemplateSpinner, so the spinner
        // always gets at least the placeholder.
        OkHttpUtils.get().url(ApiEndpoints.doctorTemplateUrl)
                .addParams("orgId", app.getOrgId())
                .addParams("doctorId", app.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        setupTemplateSpinner();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.info(TAG, "巡诊登记模板:" + response);
                        BasicEntity<List<PatrolTemplateEntity>> result = new Gson().fromJson(response,
                                new TypeToken<BasicEntity<List<PatrolTemplateEntity>>>() {
                                }.getType());
                        if (result == null) {
                            setupTemplateSpinner();
                        } else {
                            String status = result.getStatus();
                            if ("success".equals(status)) {
                                templates = result.getData();
                                for (PatrolTemplateEntity entity : templates)
                                    templateNames.add(entity.getTemplateName());
                                setupTemplateSpinner();
                            } else setupTemplateSpinner();
                        }
                    }
                });
    }

    private void setupTemplateSpinner() {
        // The adapter is built from an array copied out of templateNames. Names added later appear
        // only after this method runs again.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, templateNames.toArray());
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mSpinner.setSelection(0);
        mSpinner.setAdapter(arrayAdapter);
    }

    /**
     * 加载巡诊记录
     */
    private void loadRecords() {
        // rows is fixed at 20, and onResponse relies on that size to tell whether another page
        // exists. visitTime_ is sent only when a date has been picked.
        Map<String, String> map = new HashMap<>();
        map.put("archivesId", archivesId);
        map.put("orgId", app.getOrgId());
        map.put("page", String.valueOf(page));
        map.put("rows", "20");
        if (!TextUtils.isEmpty(visitTime)) map.put("visitTime_", visitTime);

        OkHttpUtils.get().url(requestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(PatrolHistoryActivity.this.getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        refreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.info(TAG, "巡诊历史:" + response);
                        BasicEntity<List<PatrolHistoryEntity>> result = new Gson().fromJson(response,
                                new TypeToken<BasicEntity<List<PatrolHistoryEntity>>>() {
                                }.getType());
                        if (result == null) {
                            ToastUtils.showToast(PatrolHistoryActivity.this.getApplicationContext(), R.string.default_toast_server_back_error);
                            refreshComplete();
                        } else {
                            String status = result.getStatus();
                            if ("success".equals(status)) {
                                // On page 1 the list is emptied only after a successful response,
                                // so a failed refresh keeps the old rows on screen.
                                if (page == 1) {
                                    mSwipeRefresh.finishRefresh();
                                    records.clear();
                                }
                                List<PatrolHistoryEntity> infos = result.getData();
                                if (infos == null || infos.size() == 0) {
                                    mSwipeRefresh.finishLoadMore();
                                } else {
                                    // With 45 records, page 1 and page 2 each return 20 and
                                    // advance page. Page 3 returns 5, which is under 20 and turns
                                    // load-more off.
                                    if (infos.size() < 20) mSwipeRefresh.finishLoadMoreWithNoMoreData();
                                    else {
                                        page++;
                                        mSwipeRefresh.finishLoadMore();
                                    }
                                    records.addAll(infos);
                                }
                                adapter.updateData(records);
                                // The empty view replaces the list whenever the merged list ends
                                // up empty, after a refresh as well as after load-more.
                                if (records.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mRecycleList.setVisibility(View.GONE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    mRecycleList.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.showToast(PatrolHistoryActivity.this.getApplicationContext(), result.getErrorMsg());
                                refreshComplete();
                            }
                        }
                    }
                });
    }

    /**
     * 刷新结束
     */
    private void refreshComplete() {
        // Ends whichever indicator is running: page 1 means a refresh, any higher page means
        // load-more.
        if (page == 1) {
            mSwipeRefresh.finishRefresh();
        } else {
            mSwipeRefresh.finishLoadMore();
        }
    }

    private void showDatePicker() {
        // Dates can be picked from one year ago up to today, by year, month and day only.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        // 同一个对象既是可选的结束日期，也是当前选中的日期
        Calendar selectedDate = Calendar.getInstance();
        pickerView = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // A future day is ignored. A valid pick sets the filter, shows the reset link and
                // reloads from page 1 through autoRefresh.
                if (date.after(new Date())) return;
                visitTime = DateUtil.formatDate(date);
                mTvPatrolHistoryDate.setText(visitTime);
                selectedDate.setTime(date);
                pickerView.setDate(selectedDate);
                mTvPatrolHistoryReset.setVisibility(View.VISIBLE);
                mSwipeRefresh.autoRefresh();
            }
        })
                .setTitleText("选择时间")
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(start, selectedDate)
                .setDate(selectedDate)
                .build();
    }

    /**
     * 提交异常告警
     */
    void submitAlarms(com.flyco.dialog.widget.base.BaseDialog dialog, String health) {
        // Sends the chosen alarms as the alarmList string. On success both the dialog and the
        // activity close; on failure the dialog stays open so the user can retry.
        showLoading("提交中...", false);
        OkHttpUtils.post().url(ApiEndpoints.visitBatchAlarmUrl)
                .addParams("alarmList", health)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(PatrolHistoryActivity.this.getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.info(TAG, "发送异常告警结果:" + response);
                        LoadingDialog.dismiss();
                        BasicEntity result = new Gson().fromJson(response,
                                new TypeToken<BasicEntity>() {
                                }.getType());
                        if (result == null) {
                            ToastUtils.showToast(PatrolHistoryActivity.this.getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            String status = result.getStatus();
                            if ("success".equals(status)) {
                                ToastUtils.showToast(PatrolHistoryActivity.this.getApplicationContext(), "发送成功");
                                dialog.dismiss();
                                finish();
                            } else
                                ToastUtils.showToast(PatrolHistoryActivity.this.getApplicationContext(), result.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 提交登记
     */
    private void submitCheckin(HashMap<String, String> map) {
        // Adds the fields that both forms share. The save endpoint depends on patrolType, with
        // 30-second read and write timeouts.
        map.put("archivesId", archivesId);
        map.put("orgId", app.getOrgId());
        map.put("doctorId", app.getId());
        map.put("leave_", String.valueOf(leaveType));
        showLoading("保存登记中...", false);
        OkHttpUtils.post().url(patrolType == 1 ? ApiEndpoints.doctorSaveUrl : ApiEndpoints.visitSaveUrl)
                .params(map)
                .build()
                .writeTimeOut(30 * 1000)
                .readTimeOut(30 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.info("TAG", "保存登记:" + response);
                        String status, msg;
                        List<HealthAlarmEntity> alarms = null;
                        // Only the type-2 save returns data, a list of health alarms, so only that
                        // branch parses a typed body.
                        if (patrolType == 2) {
                            BasicEntity<List<HealthAlarmEntity>> result = new Gson().fromJson(response,
                                    new TypeToken<BasicEntity<List<HealthAlarmEntity>>>() {
                                    }.getType());
                            if (result == null) {
                                ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), R.string.default_toast_server_back_error);
                                return;
                            } else {
                                status = result.getStatus();
                                msg = result.getErrorMsg();
                                alarms = result.getData();
                            }
                        } else {
                            BasicEntity result = new Gson().fromJson(response,
                                    new TypeToken<BasicEntity>() {
                                    }.getType());
                            if (result == null) {
                                ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), R.string.default_toast_server_back_error);
                                return;
                            } else {
                                status = result.getStatus();
                                msg = result.getErrorMsg();
                            }
                        }
                        if ("success".equals(status)) {
                            ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), "登记成功");
                            // Type 1 tells the caller row at pos that the save succeeded, then
                            // closes.
                            if (patrolType == 1) {
                                if (pos >= 0) {
                                    ConversationEvent c = new ConversationEvent("7", null, true);
                                    c.setPosition1(pos);
                                    EventBus.getDefault().post(c);
                                }
                                finish();
                            } else if (patrolType == 2) {
                                // The source flags are reset so the next record starts as "not
                                // measured". The caller row gets a tag "7" event carrying the
                                // current time.
                                sourceFlags[0] = "0";
                                sourceFlags[1] = "0";
                                sourceFlags[2] = "0";
                                if (pos >= 0) {
                                    ConversationEvent c = new ConversationEvent("7", DateUtil.getNowDateTime(), false);
                                    c.setPosition1(pos);
                                    EventBus.getDefault().post(c);
                                }
                                if (alarms == null || alarms.size() <= 0) finish();
                                else {
                                    // Alarms returned by the save start the selection dialog with
                                    // nothing ticked. With no alarms the screen simply finishes.
                                    selectedRecords = alarms;
                                    checkedTotal = selectedRecords.size();
                                    checkedCount = 0;
                                    allChecked = false;
                                    showPatrolDialog();
                                }
                            }
                        } else
                            ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), "保存失败," + msg);
                    }
                });
    }

    /**
     * 巡诊登记提交成功后，选择要发送的异常告警
     */
    private void showPatrolDialog() {
        // The dialog receives this activity, and its selection state lives in selectedRecords and
        // the check counters.
        new MultiSelectDialog<>(this, this, true).show();
    }


    private void showLoading(String msg, boolean cancelable) {
        LoadingDialog.show(this, msg, cancelable, false, cancelable ? "1" : "2");
    }

    /**
     * 提交巡诊登记
     */
    private void submitPatrolCheckin() {
        // Checks each filled vital against its range before anything is sent. The first failure
        // shows a toast and stops the save.
        if (leaveType == -1) {
            ToastUtils.showToast(this, "请选择是否请假/就医");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (leaveType != 10) {
            Double h;
            String tempStr = mEtCheckinTemperature.getText().toString();
            if (!TextUtils.isEmpty(tempStr)) {
                Double d = Double.valueOf(tempStr);
                // Temperature must be 35–50; for example 36.8 passes and 34 is rejected. A filled
                // temperature is always marked as manual input ("20").
                if (d < 35 || d > 50) {
                    ToastUtils.showToast(this, "体温范围35~50");
                    return;
                }
                map.put("temperature", tempStr);
                sourceFlags[0] = "20";
            } else {
                sourceFlags[0] = "0";
            }
            String breathStr = mEtCheckinBreath.getText().toString();
            if (!TextUtils.isEmpty(breathStr)) {
                Double b = Double.valueOf(breathStr);
                if (b < 0 || b > 300) {
                    ToastUtils.showToast(this, "呼吸范围0~300");
                    return;
                }
                map.put("breathing", breathStr);
            }
            String sbp = mEtCheckinBloodPressureSystolic.getText().toString();
            String dbp = mEtCheckinBloodPressureDiastolic.getText().toString();
            String plus = mEtCheckinPulse.getText().toString();
            // The three blood-pressure fields are all-or-nothing. If all are empty the flag is
            // "not measured"; otherwise systolic, diastolic and pulse must each be present and
            // between 0 and 300.
            if (TextUtils.isEmpty(sbp) && TextUtils.isEmpty(dbp) && TextUtils.isEmpty(plus)) {
                sourceFlags[1] = "0";
            } else {
                if (TextUtils.isEmpty(sbp)) {
                    ToastUtils.showToast(this, "请填写收缩压");
                    return;
                }
                h = Double.valueOf(sbp);
                if (h < 0 || h > 300) {
                    ToastUtils.showToast(this, "收缩压范围0~300");
                    return;
                }
                if (TextUtils.isEmpty(dbp)) {
                    ToastUtils.showToast(this, "请填写舒张压");
                    return;
                }
                h = Double.valueOf(dbp);
                if (h < 0 || h > 300) {
                    ToastUtils.showToast(this, "舒张压范围0~300");
                    return;
                }
                if (TextUtils.isEmpty(plus)) {
                    ToastUtils.showToast(this, "请填写脉搏");
                    return;
                }
                h = Double.valueOf(plus);
                if (h < 0 || h > 300) {
                    ToastUtils.showToast(this, "脉搏范围0~300");
                    return;
                }
                // "20" is set only when the flag is still "0", so values a meter filled in keep
                // their "30".
                if (TextUtils.equals("0", sourceFlags[1])) sourceFlags[1] = "20";
                map.put("pulse", plus);
                map.put("systolicPressure", sbp);
                map.put("diastolicPressure", dbp);
            }
            String bloodStr = mEtCheckinBloodSugar.getText().toString();
            if (!TextUtils.isEmpty(bloodStr)) {
                h = Double.valueOf(bloodStr);
                if (h < 1 || h > 60) {
                    ToastUtils.showToast(this, "血糖范围1~60");
                    return;
                }
                // A blood sugar value without the fasting or after-meal choice is rejected.
                if (intervalType == -1) {
                    ToastUtils.showToast(this, "请选择空腹/餐后血糖");
                    return;
                }
                if (TextUtils.equals("0", sourceFlags[2])) sourceFlags[2] = "20";
                map.put("interval_", String.valueOf(intervalType));
                map.put("bloodSugar", bloodStr);
            } else {
                sourceFlags[2] = "0";
            }
            // At least one vital must have been added by this point. Piping and treatment text
            // alone do not count, because they are added after this check.
            if (map.size() < 1) {
                ToastUtils.showToast(this, R.string.str_petrol_checkin_tips);
                return;
            }
            String pipelineStr = mEtCheckinPipeline.getText().toString();
            if (!TextUtils.isEmpty(pipelineStr)) map.put("piping", pipelineStr);
            String illness = mEtCheckinIllness.getText().toString();
            if (!TextUtils.isEmpty(illness)) map.put("diseaseTreatment", illness);
            // Arrays.toString gives "[20, 30, 0]". Dropping the brackets and spaces gives
            // "20,30,0", in the order temperature, blood pressure, blood sugar.
            String source = Arrays.toString(sourceFlags);
            source = source.substring(1, source.length() - 1).replace(" ", "");
            map.put("source", source);
        }
        // vipId is sent even for a leave record.
        map.put("vipId", vipId);
        submitCheckin(map);
    }

    /**
     * 提交医生登记
     */
    private void submitDoctorCheckin(String state) {
        // Unless the patient is on leave, the treatment text is required. The template name is
        // added only when a template was chosen.
        if (leaveType == -1) {
            ToastUtils.showToast(this, "请选择是否请假/就医");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (leaveType != 10) {
            String illness = mEtDoctorCheckinIllness.getText().toString().trim();
            if (TextUtils.isEmpty(illness)) {
                ToastUtils.showToast(getApplicationContext(), "请填写处理措施");
                return;
            }
            if (!TextUtils.isEmpty(templateName)) map.put("templateName", templateName);
            map.put("diseaseTreatment", illness);
        }
        // "0" comes from the plain save button and "1" from the save-and-notify button.
        map.put("notice", state);
        submitCheckin(map);
    }

    /**
     * 连接设备
     */
    private void connectDevice() {
        // A rejected connect posts a disconnect at once. An accepted one arms a 30-second timeout
        // that posts the same message unless onPressed or the measure button removes it.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = msgDisconnected;
                handler.sendMessage(msg);
            }
        };
        if (!bpController.connect(bluetoothDevice, bpCallback)) {
            Message msg = handler.obtainMessage();
            msg.what = msgDisconnected;
            handler.sendMessage(msg);
        } else {
            handler.postDelayed(timeoutTask, 30 * 1000);
        }
    }

    protected void releaseResources() {
        // Clears pending handler work and stops scanning before the meters are released, so no
        // queued step runs against released objects.
        try {
            LoadingDialog.dismiss();
            handler.removeCallbacksAndMessages(null);
            updateScanState(false);
            if (glucoseService != null) {
                glucoseService.removeListener(glucoseCallback);
                destroyMeasuring();
                glucoseService.disconnectService();
                glucoseService.release();
            }
            if (bpController != null) {
                bpController.disconnect();
                bpController.release();
            }
            // The receiver is registered only for the vital-signs form. The surrounding catch
            // absorbs the exception unregisterReceiver throws when it was never registered.
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁测量对象
     */
    private void destroyMeasuring() {
        LogUtils2.warn("destroyMessuring: disconnect");
    }


    /**
     * 显示血压计返回的错误提示，并断开连接
     */
    private void handleErrorCode(String errorCode) {
        // Codes are compared ignoring case, so "0c" and "0C" both match. An unknown code adds no
        // text, but still queues the dismissal and disconnects the meter.
        if ("01".equalsIgnoreCase(errorCode)) {
            LoadingDialog.showText("人体心跳信号太小或压力突降");
        } else if ("02".equalsIgnoreCase(errorCode)) {
            LoadingDialog.showText("杂讯干扰");
        } else if ("03".equalsIgnoreCase(errorCode)) {
            LoadingDialog.showText("充气时间过长");
        } else if ("05".equalsIgnoreCase(errorCode)) {
            LoadingDialog.showText("测得的结果异常");
        } else if ("0C".equalsIgnoreCase(errorCode)) {
            LoadingDialog.showText("校正异常");
        } else if ("0B".equalsIgnoreCase(errorCode)) {
            LoadingDialog.showText("电源低电压");
        } else if ("0E".equalsIgnoreCase(errorCode)) {
            LoadingDialog.showText("EEPROM异常");
        }
        scheduleReset();
        if (bpController != null) {
            bpController.disconnect();
        }
    }

    /**
     * 根据条件显示删除或返回弹窗
     */
    private void showConfirmDialog(int type, String title, final int position, String recordId) {
        // The dialog and its cancel action are created once. The confirm action is replaced on
        // every call, so it always uses this call's type, position and record id.
        if (dialog == null) {
            dialog = new SimpleAlertDialog(this);
            dialog.setTitle("");
            dialog.setCancelText("取消");
            dialog.setConfirmText(getString(R.string.toast_btn_confirm));
            dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
                @Override
                public void onDialogClick(SimpleAlertDialog dialog) {
                    PatrolHistoryActivity.this.dialog.dismiss();
                }
            });
        }
        // 每次显示都更新确认回调，使用本次的类型和记录
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                PatrolHistoryActivity.this.dialog.dismiss();
                if (type == 1) finish();
                else deleteRecord(position, recordId);
            }
        });
        dialog.setContent(title);
        dialog.show();
    }

    /**
     * 处理删除巡检记录
     *
     * @param pos 适配器里的position
     */
    private void deleteRecord(int pos, String id) {
        // The delete endpoint depends on patrolType. The row is removed locally only after the
        // server reports success.
        showLoading("删除数据中...", false);
        // The callbacks' own int parameter named id shadows the method's id, so this copy keeps
        // the record id reachable inside onResponse.
        final String recordId = id;
        OkHttpUtils.get().url(patrolType == 1 ? ApiEndpoints.doctorDeleteUrl : ApiEndpoints.visitDeletePatrolRecordUrl)
                .addParams("orgId", app.getOrgId())
                .addParams("doctorId", app.getId())
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.info(TAG, "删除记录:" + response);
                        BasicEntity result = new Gson().fromJson(response,
                                new TypeToken<BasicEntity>() {
                                }.getType());
                        if (result == null) {
                            ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), R.string.default_toast_server_back_error);
                        } else {
                            String status = result.getStatus();
                            if ("success".equals(status)) {
                                ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), "删除成功");
                                // The row is looked up by its record id now, since the list
                                // may have changed since the row was bound.
                                int index = -1;
                                for (int i = 0; i < records.size(); i++) {
                                    if (TextUtils.equals(records.get(i).getId(), recordId)) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index >= 0) {
                                    records.remove(index);
                                    adapter.notifyItemRemoved(index);
                                }
                            } else
                                ToastUtils.showToast(PatrolHistoryActivity.this.getBaseContext(), "删除失败," + result.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * 开始或停止扫描设备
     */
    private void updateScanState(boolean bluetoothState) {
        // Starting shows the searching dialog, arms a 10-second watchdog and starts the scanner
        // that matches deviceType. Stopping cancels a pending scanRunnable and stops that scanner.
        if (bluetoothState) {
            canScan = false;
            Message msg = handler.obtainMessage();
            msg.what = msgSearching;
            msg.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            handler.sendMessage(msg);
            // The stop branch does not remove this runnable, so it is the scanning check that
            // keeps it quiet after a device is found or a scan is stopped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        if (deviceType == 1 && bleScanner != null) {
                            bleScanner.stopScan();
                        } else if (deviceType == 2 && glucoseScanner != null) {
                            glucoseScanner.stopScan();
                        }
                        Message msg1 = handler.obtainMessage();
                        msg1.what = msgNotFound;
                        msg1.obj = "没有找到设备，请重新搜索！";
                        handler.sendMessage(msg1);
                    }
                }
            }, 10000);// 10s后自动停止
            // Set after the watchdog is posted; that is harmless, because the watchdog cannot run
            // before this method returns on the main thread.
            scanning = true;
            if (deviceType == 1 && bleScanner != null) {
                bleScanner.startScan(bleScanCallback);
            }
            if (deviceType == 2 && glucoseScanner != null) {
                glucoseScanner.startScan(glucoseScanCallback);
            }

        } else {
            scanning = false;
            handler.removeCallbacks(scanRunnable);
            if (deviceType == 1 && bleScanner != null) {
                bleScanner.stopScan();
            }
            if (deviceType == 2 && glucoseScanner != null) {
                glucoseScanner.stopScan();
            }
        }
    }

    /**
     * 检测蓝牙是否打开并且点击扫描
     */
    @SuppressLint("MissingPermission")
    private void checkBluetoothAndScan() {
        // A missing adapter is reported. A disabled adapter triggers the system enable request,
        // and onActivityResult continues the scan from there.
        if (bluetoothAdapter == null) {
            ToastUtils.showToast(this, "本机没有找到蓝牙硬件或驱动！");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, requestEnableBluetooth);
            } else {
                startBluetoothScan();
            }
        }
    }

    /**
     * 扫描设备
     */
    @SuppressLint("MissingPermission")
    private void startBluetoothScan() {
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

                //初始化血压计和血糖仪
                if (bleScanner == null) {
                    // The blood-pressure scanner and controller are created together once.
                    // Likewise the glucose scanner and manager, whose listener is added a single
                    // time.
                    bleScanner = new BleScanner(this);
                    bpController = new BpBluetoothController(this);
                }
                if (glucoseScanner == null) {
                    glucoseScanner = new DortanoScanner(this);
                    glucoseService = new DortanoBleManager(this);
                    glucoseService.addListener(glucoseCallback);
                }
                if (bluetoothAdapter != null) {
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        // The scan is posted, not run inline, so it starts only after this method
                        // returns.
                        handler.postDelayed(scanRunnable, 0);
                    }
                }
            } else {
                ToastUtils.showToast(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                ToastUtils.showLongToast(getApplicationContext(), R.string.ky_str_physique_nonsupport_bluetooth_4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs before the posted scan starts, so each scan begins with an empty device list.
        scannedDevices.clear();
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //请求打开蓝牙，开始扫描，然后去连接
        if (requestCode == requestEnableBluetooth && resultCode == RESULT_OK) {
            ToastUtils.showToast(this, "蓝牙开启");
            // The scan starts only if the adapter already reports STATE_ON when the user returns
            // from the enable prompt.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                startBluetoothScan();
            }
        }
    }

    /**
     * Back first hides an open sheet, doctor sheet before vital-signs sheet. With no sheet open,
     * check-in mode asks before leaving, because the form content would be lost.
     */
    @Override
    public void onBackPressed() {
        //底部对话框未收起，先收起对话框，再返回
        if (doctorSheet != null && doctorSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            doctorSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (checkinSheet != null && checkinSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            checkinSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (checkin)
            showConfirmDialog(1, "返回后内容将被清空,\n确认返回?", 0, "");
        else super.onBackPressed();
    }

    @OnClick({R.id.fb_patrol, R.id.tv_checkin_bloodPressure_con,
            R.id.tv_checkin_bloodSugar_con, R.id.tv_patrol_history_reset, R.id.tv_patrol_history_date, R.id.iv_patrol_checkin_close
            , R.id.btn_doctor_checkin_save_notify, R.id.btn_doctor_checkin_save, R.id.btn_checkin_save})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.fb_patrol:
                // The FAB reopens the form of the current mode: the doctor sheet fully expanded,
                // or the vital-signs sheet collapsed.
                if (patrolType == 1) doctorSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                else checkinSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                mFBtn.hide();
                break;
            case R.id.iv_patrol_checkin_close:
                checkinSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.btn_checkin_save:
                submitPatrolCheckin();
                break;
            case R.id.btn_doctor_checkin_save:
                submitDoctorCheckin("0");
                break;
            case R.id.btn_doctor_checkin_save_notify:
                submitDoctorCheckin("1");
                break;
            case R.id.tv_patrol_history_reset:
                visitTime = "";
                mTvPatrolHistoryDate.setText("时间");
                mTvPatrolHistoryReset.setVisibility(View.GONE);
                mSwipeRefresh.autoRefresh();
                break;
            case R.id.tv_patrol_history_date:
                if (pickerView == null) showDatePicker();
                pickerView.show(true);
                break;
            case R.id.tv_checkin_bloodSugar_con:
                if (!canScan) return;
                // deviceType is set before the permission request, because scanning and the found
                // step read it.
                deviceType = 2;
                requestBluetoothPermissions();
                break;
            case R.id.tv_checkin_bloodPressure_con:
                if (!canScan) return;
                deviceType = 1;
                //已连接则直接开始测量，否则发起连接
                if (connecting) {
                    // An already connected meter goes straight to msgConnected, which sends the
                    // start command, and the pending connect timeout is cancelled.
                    showLoading("开始测量", false);
                    Message msg = handler.obtainMessage();
                    msg.what = msgConnected;
                    handler.sendMessage(msg);
                    handler.removeCallbacks(timeoutTask);
                } else requestBluetoothPermissions();
                break;
        }
    }

    @OnTextChanged(R.id.et_checkin_illness)
    public void onTextChanged(CharSequence charSequence) {
        // Shows the typed length against the limit of 100, for example "12/100".
        mTvCheckinIllness.setText(charSequence.length() + "/100");
    }

    @OnTextChanged(R.id.et_doctor_checkin_illness)
    public void onDoctorTextChanged(CharSequence charSequence) {
        mTvDoctorCheckinIllness.setText(charSequence.length() + "/100");
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onDestroy() {
        // destroyed is set before the release, so any delayed glucose timeout left over becomes a
        // no-op.
        EventBus.getDefault().unregister(this);
        destroyed = true;
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, for the vital-signs form, after layout sizes are known. The sheet height is
        // the coordinator height minus twice the action bar height, plus 30; with 1800 and 150
        // that gives 1530.
        if (hasFocus && !layoutMeasured && checkin && patrolType == 2) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mLLPatrol.getLayoutParams();
            int height = mCoordLayout.getHeight() - mActionbar.getHeight() * 2;
            layoutParams.height = height + 30;
            mLLPatrol.setLayoutParams(layoutParams);
            mLLPatrol.requestLayout();
            // Makes the behaviour lay the sheet out again, so its offsets use the new height.
            checkinSheet.onLayoutChild(mCoordLayout, mLLPatrol, 0);
            layoutMeasured = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils2.info(TAG, "onTouchEvent:" + event.getX() + "," + event.getY());
        int action = event.getAction();
        // Touches that no view consumed hide whichever sheet is open, doctor sheet first, and the
        // event is consumed. Otherwise it goes to the default handling.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (doctorSheet != null && doctorSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                doctorSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                return true;
            }
            if (checkinSheet != null && checkinSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                checkinSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

    }
}
