/*
 * Backs a screen for editing one patrol visit record in one of two modes, chosen by the "type"
 * extra: mode 1 edits a doctor's treatment note with optional text templates, and any other value
 * edits vital signs (temperature, breathing, blood pressure, pulse, blood sugar, piping and
 * treatment). On start it loads the record from the server and fills the matching form. Saving
 * validates that form, builds form parameters, posts them, and then broadcasts the edited record
 * over EventBus. In vital-signs mode a blood pressure monitor or a glucose meter can be reached
 * over Bluetooth LE: a button asks for permissions, turns Bluetooth on, scans, connects and
 * measures. Every device callback becomes a Message for one main-thread Handler, which drives the
 * loading dialog and writes results into the form, while flags such as deviceType, canMeasure,
 * connected and isScanning are shared between the click handlers, the callbacks and that Handler.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import blecallback.BleCallback;
import blecallback.BleScanCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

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
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import config.ApiConfig;

import callback.GlucoseCallback;
import callback.GlucoseScanCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PatrolCheckInActivity extends BaseActivity {

    @BindView(R.id.ac_patrol_checkin)
    ActionBar mActionbar;
    @BindView(R.id.ll_patrol_update)
    ConstraintLayout mClUpdate;
    @BindView(R.id.ll_doctor_patrol_update)
    ConstraintLayout mClDoctorUpdate;
    @BindView(R.id.et_checkin_illness)
    EditText mEtCheckinIllness;
    @BindView(R.id.tv_checkin_illness_unit)
    TextView mTvCheckinIllness;
    @BindView(R.id.et_checkin_breath)
    EditText mEtCheckinBreath;
    @BindView(R.id.et_checkin_pipeline)
    EditText mEtCheckinPipeline;
    @BindView(R.id.et_checkin_temperature)
    EditText mEtCheckinTemperature;
    @BindView(R.id.et_checkin_bloodPressure_systolic)
    EditText mEtCheckinBloodPressureSystolic;
    @BindView(R.id.et_checkin_bloodPressure_diastolic)
    EditText mEtCheckinBloodPressureDiastolic;
    @BindView(R.id.et_checkin_pulse)
    EditText mEtCheckinPulse;
    @BindView(R.id.et_checkin_bloodSugar)
    EditText mEtCheckinBloodSugar;
    @BindView(R.id.rg_checkin_leave)
    RadioGroup mRgCheckinLeave;
    @BindView(R.id.rg_checkin_bloodSugar)
    RadioGroup mRgCheckinBloodSugar;
    @BindView(R.id.et_doctor_checkin_illness)
    EditText mEtDoctorIllness;
    @BindView(R.id.tv_doctor_checkin_illness_unit)
    TextView mTvDoctorIllnessUnit;
    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.rg_doctor_checkin_leave)
    RadioGroup mRgDoctorLeave;
    /**
     * Shown or hidden by the doctor-mode leave radio group; it is hidden when leave is yes, which
     * matches saveDoctorRecord skipping the treatment text when leaveType is 10.
     */
    @BindView(R.id.group_doctor_checkin_form)
    Group mGroupDoctorForm;
    @BindView(R.id.group_checkin_form)
    Group mGroupCheckinForm;


    /**
     * Record id from the "recordId" extra; it is sent as "id" both when loading and when saving,
     * so the same record is read and then updated.
     */
    private String recordId;
    // 1:医生 2:体征
    private int patrolType;
    /**
     * Supplies the org id and doctor id added to the load, template and save requests.
     */
    private KYunHealthApplication app;
    /**
     * Patient archive id from the "id" extra; it is only used as the archivesId save parameter.
     */
    private String archivesId;
    /**
     * Leave choice: -1 until a radio button is checked or the record loads, 10 for yes, 20 for no;
     * both save methods refuse to submit while it is still -1.
     */
    private int leaveType = -1;
    /**
     * Both are assigned the same loaded object, so setters called on record also change what
     * originalRecord returns; originalRecord is read to tell whether a vital sign was empty when
     * the record loaded.
     */
    private PatrolHistoryEntity originalRecord, record;
    // 数据源标识(体温,血压,血糖)
    private String[] sourceFlags = new String[]{"0", "0", "0"};
    // 血糖 10-空腹 20-餐后
    private int intervalType = -1;
    // 进入列表item位置
    private int position;
    /**
     * Replaced by the server list in loadTemplates; a spinner position p greater than 0 maps to
     * templates.get(p - 1).
     */
    private List<PatrolTemplateEntity> templates = new ArrayList<>();
    /**
     * Keeps the placeholder at index 0 and the template names after it, in server order, which is
     * what makes the one-position offset against templates hold.
     */
    private List<String> templateNames = new ArrayList<>();
    /**
     * Name of the chosen template, or empty when the placeholder is selected; it is sent as
     * templateName only when non-empty.
     */
    private String templateName;
    // 选择模板是否填充内容
    private boolean fillTemplateContent = true;
    /**
     * Gate for both measure buttons. It is cleared when a scan starts or the glucose meter
     * connects, and set again on a result, disconnect, timeout or device error, so a second tap
     * during a measurement is ignored.
     */
    private boolean canMeasure = true;

    /**
     * 血压计连接
     */
    private BleScanner bleScanner;
    /**
     * Created together with bleScanner in initBluetooth, then disconnected and released in
     * releaseResources.
     */
    private BpBluetoothController bleConnector;
    /**
     * 血糖仪连接
     */
    private DortanoScanner dortanoScanner;
    /**
     * Created together with dortanoScanner; dortanoListener is attached on creation and removed
     * again before the service is released.
     */
    private DortanoBleManager dortanoService;
    /**
     * connected marks an open device link and lets a blood pressure tap measure without
     * rescanning; destroyed makes a queued glucose connect timeout do nothing once onDestroy has
     * begun; deviceOff is cleared on connect and, while false, lets the reset message show its
     * text.
     */
    private boolean connected = false, destroyed = false, deviceOff = false;
    /**
     * Glucose meters accepted by the scan callback; only the first entry is connected, and
     * initBluetooth clears the list for each new session.
     */
    private List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /**
     * True from setScanning(true) until setScanning(false) or a search timeout; the scan timeout
     * only reports "not found" while it is still true.
     */
    private boolean isScanning;
    /**
     * Device to connect: set by the blood pressure scan callback, or taken from scannedDevices for
     * the glucose meter.
     */
    private BluetoothDevice device;
    /**
     * 1 for the blood pressure monitor and 2 for the glucose meter, set by whichever measure
     * button was tapped; scanning, connecting and result handling all branch on it.
     */
    private int deviceType;

    /**
     * Built once and reused, so every scheduleHideLoading call posts the same Runnable instance.
     */
    private Runnable hideLoadingTask;
    /**
     * Rebuilt on every blood pressure connect; it is removed once the monitor reports a press or a
     * measurement is restarted on an open link.
     */
    private Runnable connectTimeoutTask;
    // 计数
    int totalCount, selectedCount;
    // 全选
    boolean allSelected;
    // 告警列表
    List<HealthAlarmEntity> alarmEntities = new ArrayList<>();
    // 适配器
    SlimAdapter adapter;
    // 权限
    private RxPermissions permissions;
    /**
     * Default adapter taken in registerBluetoothReceiver; it is null on hardware without
     * Bluetooth, which enableBluetoothAndInit reports with a toast.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Reads the launch extras and binds the views before any loading starts; type defaults to 1
     * (doctor mode) and pos to -1. initScreenViews runs before loadPatrolRecord, so the
     * radio-group listeners are already in place when the loaded record checks a button.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_patrol_check_in);
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        // 获取患者档案ID,记录id
        archivesId = getIntent().getStringExtra("id");
        recordId = getIntent().getStringExtra("recordId");
        patrolType = getIntent().getIntExtra("type", 1);
        position = getIntent().getIntExtra("pos", -1);
        initScreenViews();
        loadPatrolRecord();
    }

    private void initScreenViews() {
        mActionbar.setTitle("编辑");
        mActionbar.setBackAction(new ActionBar.BackAction() {

            @Override
            public void onBackClick(View backView) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        // Mode 1 shows only the doctor form and loads templates. Every other type shows the
        // vital-signs form and listens for Bluetooth state, which only that form needs for its
        // measure buttons.
        if (patrolType == 1) {
            mClDoctorUpdate.setVisibility(View.VISIBLE);
            mClUpdate.setVisibility(View.GONE);
            // 医生
            mRgDoctorLeave.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Checking a button records leaveType and shows or hides the rest of the form
                    // in one step, so the setChecked calls in loadPatrolRecord update both the
                    // value and the layout.
                    switch (checkedId) {
                        case R.id.rb_doctor_checkin_leave_no:
                            // 否
                            leaveType = 20;
                            mGroupDoctorForm.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb_doctor_checkin_leave_yes:
                            // 是
                            leaveType = 10;
                            mGroupDoctorForm.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });
            // 选择模板
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Position 0 is the placeholder and clears the template name. When
                    // fillTemplateContent is false, the text box is left alone for this one
                    // selection, which keeps the saved note loadPatrolRecord just wrote; the flag
                    // is set back to true at the end so later picks fill the box again. Example:
                    // picking position 2 takes templates.get(1), and its 12-character content
                    // shows "12/100".
                    if (pos == 0) {
                        templateName = "";
                        if (fillTemplateContent) {
                            mEtDoctorIllness.setText("");
                            mTvDoctorIllnessUnit.setText("0/100");
                        }
                    } else {
                        PatrolTemplateEntity entity = templates.get(pos - 1);
                        templateName = entity.getTemplateName();
                        if (fillTemplateContent) {
                            String templateContent = entity.getTemplateContent();
                            mEtDoctorIllness.setText(templateContent);
                            mTvDoctorIllnessUnit.setText(templateContent.length() + "/100");
                        }
                    }
                    fillTemplateContent = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Added before the request is sent, so it stays at index 0 ahead of every loaded name.
            templateNames.add("请选择");
            loadTemplates();
        } else {
            // 体征修改
            mClUpdate.setVisibility(View.VISIBLE);
            mClDoctorUpdate.setVisibility(View.GONE);
            mRgCheckinLeave.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_checkin_leave_no:
                            // 否
                            leaveType = 20;
                            mGroupCheckinForm.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb_checkin_leave_yes:
                            // 是
                            leaveType = 10;
                            mGroupCheckinForm.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });
            // intervalType becomes 10 or 20 and is sent as interval_; it stays -1 until chosen,
            // and saveCheckInRecord demands a choice whenever blood sugar is entered.
            mRgCheckinBloodSugar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_checkin_fasting:
                            // 空腹
                            intervalType = 10;
                            break;
                        case R.id.rb_checkin_after:
                            // 餐后
                            intervalType = 20;
                            break;
                        default:
                            break;
                    }
                }
            });
            // Registered only in vital-signs mode; releaseResources unregisters it inside its try
            // block.
            registerBluetoothReceiver();
        }
    }

    /**
     * Applies allSelected to every alarm, then redraws the list. Selecting all sets selectedCount
     * to totalCount; clearing all leaves selectedCount as it was.
     */
    void toggleAllAlarmChecked() {
        for (HealthAlarmEntity entity : alarmEntities) {
            entity.setChecked(allSelected);
        }
        selectedCount = (allSelected ? totalCount : selectedCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * From API level S onward it asks for scan, connect and both location permissions; earlier
     * versions ask only for location. On the brand BrandUtil checks for, a top snackbar explains
     * the use first when the key permission is not yet granted. RxPermissions emits one combined
     * Boolean, true only when every requested permission is granted, and either result method then
     * moves on to enabling Bluetooth.
     */
    @SuppressLint("CheckResult")
    private void requestBluetoothPermissions() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.cl_patrol_checkin_root),
                        "蓝牙搜索和连接权限使用说明:\n" + "连接血压计和血糖设备同步数据",
                        4, SnackbarHelper.POSITION_TOP).show();
            }
            permissions.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(this::onBlePermissionResult);
        } else {
            if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.cl_patrol_checkin_root),
                        "定位权限使用说明:\n" + "连接血压计和血糖设备同步数据",
                        4, SnackbarHelper.POSITION_TOP).show();
            }
            permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(this::onLocationPermissionResult);
        }
    }

    /**
     * Keeps selectedCount in step with one alarm check box and syncs the select-all box. Example:
     * with totalCount 3 and selectedCount 2, checking one more makes 3, so allSelected turns true;
     * unchecking any item clears allSelected.
     */
    void updateSelectedCount(boolean isChecked, CheckBox checkBox) {
        if (isChecked) {
            selectedCount++;
            allSelected = !(selectedCount < totalCount);
        } else {
            selectedCount--;
            allSelected = false;
        }
        checkBox.setChecked(allSelected);
    }

    /**
     * Closes the dialog through msgHideLoading 1.5 s later, so the last status message stays
     * visible for that long.
     */
    private void scheduleHideLoading() {
        if (hideLoadingTask == null) {
            hideLoadingTask = new Runnable() {

                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = msgHideLoading;
                    handler.sendMessage(message);
                }
            };
        }
        handler.postDelayed(hideLoadingTask, 1500);
    }

    /**
     * Clears every pending message and Runnable first, so no delayed timeout or retry reaches a
     * released device. All steps share one try block: an exception in any step is printed, and the
     * steps after it are skipped.
     */
    protected void releaseResources() {
        try {
            handler.removeCallbacksAndMessages(null);
            setScanning(false);
            // 血糖连接释放
            if (dortanoService != null) {
                dortanoService.removeListener(dortanoListener);
                LogUtils2.info("destroyMessuring: disconnect");
                dortanoService.disconnectService();
                dortanoService.release();
            }
            if (bleConnector != null) {
                bleConnector.disconnect();
                bleConnector.release();
            }
            // 广播取消注册
            unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a blood pressure error code to a dialog message, comparing without case so "0c" matches
     * "0C". An unlisted code keeps the current message, but every code still schedules the dialog
     * to close and disconnects the monitor.
     */
    private void handleErrorCode(String errorCode) {
        if ("01".equalsIgnoreCase(errorCode)) {
            LoadingDialog.updateMessage("人体心跳信号太小或压力突降");
        } else if ("02".equalsIgnoreCase(errorCode)) {
            LoadingDialog.updateMessage("杂讯干扰");
        } else if ("03".equalsIgnoreCase(errorCode)) {
            LoadingDialog.updateMessage("充气时间过长");
        } else if ("05".equalsIgnoreCase(errorCode)) {
            LoadingDialog.updateMessage("测得的结果异常");
        } else if ("0C".equalsIgnoreCase(errorCode)) {
            LoadingDialog.updateMessage("校正异常");
        } else if ("0B".equalsIgnoreCase(errorCode)) {
            LoadingDialog.updateMessage("电源低电压");
        } else if ("0E".equalsIgnoreCase(errorCode)) {
            LoadingDialog.updateMessage("EEPROM异常");
        }
        scheduleHideLoading();
        if (bleConnector != null) {
            bleConnector.disconnect();
        }
    }

    /**
     * Fetches the record by orgId and id from the URL for the current mode and fills the matching
     * form. A loading dialog stays up until one of the two callbacks dismisses it. An empty leave_
     * counts as "20" (no) before parseInt runs. Empty treatment text becomes "" with a "0/100"
     * counter; otherwise the counter shows its length, e.g. 37 characters give "37/100".
     */
    private void loadPatrolRecord() {
        LoadingDialog.showLoading(this, "加载数据中...", false, false, "1");
        OkHttpUtils.get().url(patrolType == 1 ? ApiConfig.API_PATROL_RECORD : ApiConfig.API_PATROL_RECORD_UPDATE)
                .addParams("orgId", app.getOrgId())
                .addParams("id", recordId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.show(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismissLoading();
                        LogUtils2.debugWithTag("TAG", "登记详情:" + response);
                        BasicEntity<PatrolHistoryEntity> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<PatrolHistoryEntity>>() {
                        }.getType());
                        // A null entity, as Gson returns for an empty body, is reported as a
                        // server error.
                        if (entity == null) {
                            ToastUtils.showRes(getBaseContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(entity.getStatus())) {
                            originalRecord = record = entity.getData();
                            String leave = originalRecord.getLeave_();
                            if (TextUtils.isEmpty(leave)) {
                                leave = "20";
                            }
                            leaveType = Integer.parseInt(leave);
                            String illness = originalRecord.getDiseaseTreatment();
                            String illnessUnit;
                            if (TextUtils.isEmpty(illness)) {
                                illnessUnit = "0/100";
                                illness = "";
                            } else {
                                illnessUnit = illness.length() + "/100";
                            }
                            if (patrolType == 1) {
                                // Checking child 0 or 1 fires the leave listener from
                                // initScreenViews, which sets leaveType and the form visibility;
                                // the form fields are filled only when leave is no.
                                if (10 == leaveType) {
                                    // 是
                                    ((RadioButton) mRgDoctorLeave.getChildAt(0)).setChecked(true);
                                } else {
                                    // 否
                                    ((RadioButton) mRgDoctorLeave.getChildAt(1)).setChecked(true);
                                    templateName = originalRecord.getTemplateName();
                                    // Templates load in a separate request, so the name may not be
                                    // in templateNames yet; indexOf then returns -1, which is
                                    // clamped to 0, the placeholder. fillTemplateContent is
                                    // cleared first so this selection does not replace the saved
                                    // note with template text.
                                    if (!TextUtils.isEmpty(templateName)) {
                                        fillTemplateContent = false;
                                        int index = templateNames.indexOf(templateName);
                                        index = Math.max(index, 0);
                                        mSpinner.setSelection(index);
                                    }
                                    mEtDoctorIllness.setText(illness);
                                    mTvDoctorIllnessUnit.setText(illnessUnit);
                                }
                            } else {
                                if (10 == leaveType) {
                                    // 是
                                    ((RadioButton) mRgCheckinLeave.getChildAt(0)).setChecked(true);
                                } else {
                                    // 否
                                    ((RadioButton) mRgCheckinLeave.getChildAt(1)).setChecked(true);
                                    mEtCheckinBloodPressureDiastolic.setText(originalRecord.getDiastolicPressure());
                                    mEtCheckinBreath.setText(originalRecord.getBreathing());
                                    mEtCheckinIllness.setText(illness);
                                    mTvCheckinIllness.setText(illnessUnit);
                                    mEtCheckinPipeline.setText(originalRecord.getPiping());
                                    mEtCheckinBloodPressureSystolic.setText(originalRecord.getSystolicPressure());
                                    mEtCheckinPulse.setText(originalRecord.getPulse());
                                    mEtCheckinTemperature.setText(originalRecord.getTemperature());
                                    String interval = originalRecord.getInterval_();
                                    // Child 0 is checked for "10" and child 1 for any other value,
                                    // which fires the interval listener; the blood sugar value is
                                    // filled only when an interval exists.
                                    if (!TextUtils.isEmpty(interval)) {
                                        ((RadioButton) mRgCheckinBloodSugar.getChildAt(TextUtils.equals("10", interval) ? 0 : 1)).setChecked(true);
                                        mEtCheckinBloodSugar.setText(originalRecord.getBloodSugar());
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(getBaseContext(), "查询失败," + entity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Fetches the doctor's templates for this org and appends their names after the placeholder.
     * The spinner adapter is built in every outcome, so after an error or a failed status it still
     * shows the placeholder alone.
     */
    private void loadTemplates() {
        OkHttpUtils.get().url(ApiConfig.API_TEMPLATES).addParams("orgId", app.getOrgId()).addParams("doctorId", app.getId()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                setupTemplateSpinner();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.debugWithTag("PatrolCheckInActivity", "巡诊登记模板:" + response);
                BasicEntity<List<PatrolTemplateEntity>> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<PatrolTemplateEntity>>>() {
                }.getType());
                if (entity == null) {
                    setupTemplateSpinner();
                } else if ("success".equals(entity.getStatus())) {
                    templates = entity.getData();
                    for (PatrolTemplateEntity templateEntity : templates) {
                        templateNames.add(templateEntity.getTemplateName());
                    }
                    setupTemplateSpinner();
                } else {
                    setupTemplateSpinner();
                }
            }
        });
    }

    /**
     * Stops with a toast on devices without BLE. Each scanner and its connector are created once
     * and kept for later taps. A scan is queued only if the adapter already reports STATE_ON, and
     * the found-device list is cleared in every case, even after a caught exception.
     */
    @SuppressLint("MissingPermission")
    private void initBluetooth() {
        try {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtils.showRes(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                ToastUtils.showResLong(getApplicationContext(), R.string.ky_str_physique_nonsupport_bluetooth_4);
            } else {
                if (bleScanner == null) {
                    bleScanner = new BleScanner(this);
                    bleConnector = new BpBluetoothController(this);
                }
                if (dortanoScanner == null) {
                    dortanoScanner = new DortanoScanner(this);
                    dortanoService = new DortanoBleManager(this);
                    dortanoService.addListener(dortanoListener);
                }
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    handler.postDelayed(startScanTask, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scannedDevices.clear();
    }

    /**
     * Builds the adapter from an array snapshot of templateNames, so names added later appear only
     * when this runs again; selection 0 is the placeholder.
     */
    private void setupTemplateSpinner() {
        ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, templateNames.toArray());
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mSpinner.setSelection(0);
        mSpinner.setAdapter(arrayAdapter);
    }

    /**
     * A denial does nothing; tapping the measure button again asks anew.
     */
    private void onBlePermissionResult(Boolean accessible) throws Throwable {
        if (accessible) {
            enableBluetoothAndInit();
        }
    }

    /**
     * Result of the pre-S location request, handled the same way as onBlePermissionResult.
     */
    private void onLocationPermissionResult(Boolean accessible) throws Throwable {
        if (accessible) {
            enableBluetoothAndInit();
        }
    }

    private void registerBluetoothReceiver() {
        // Takes the default adapter and listens for adapter state changes for as long as the
        // screen lives.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // 注册一个监听各种蓝牙状态的广播
        IntentFilter intentFilter = new IntentFilter((BluetoothAdapter.ACTION_STATE_CHANGED));
        // 广播注册
        registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 监听蓝牙状态广播
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // When Bluetooth turns off on a BLE device, a loading dialog is shown and every
                // queued message and Runnable is dropped, so no pending timeout, retry or status
                // update runs afterwards.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        LogUtils2.error("蓝牙已关闭");
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            showLoading("开始连接蓝牙", false);
                            //蓝牙断开就移除所有的handler
                            handler.removeCallbacksAndMessages(null);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        }
                        break;
                }
            }
        }
    };

    /**
     * Message codes for the shared Handler; each device callback posts one of these instead of
     * touching views directly, so all UI work happens in handleMessage.
     */
    private final int msgDeviceFound = 1;
    private final int msgConnected = 2;
    private final int msgResult = 3;
    private final int msgMeasuring = 4;
    private final int msgSearching = 7;
    private final int msgSearchTimeout = 8;
    private final int msgDisconnected = 9;
    private final int msgGlucoseHigh = 11;
    private final int msgGlucoseLow = 12;
    private final int msgLowBattery = 13;
    private final int msgTempAbnormal = 14;
    private final int msgInsertStrip = 15;
    private final int msgTestOk = 17;
    private final int msgDeviceNormal = 19;
    private final int msgResetScale = 20;
    private final int msgRealData = 21;
    private final int msgError = 22;
    /**
     * Request code that onActivityResult matches for the system enable-Bluetooth prompt.
     */
    private final int requestEnableBluetooth = 100;
    /**
     * Posted by the hideLoadingTask built in scheduleHideLoading.
     */
    private final int msgHideLoading = 200;
    // 血压计测量指令
    private final String measureCommand = "FDFDFA050D0A";
    /**
     * Used both as the scan timeout in setScanning and as the glucose connect timeout.
     */
    private final long timeoutMillis = 10000L;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread and may touch views. It is the one place where device events change the dialog, the
     * form fields and the shared state flags.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Ends a measurement and re-enables the buttons. For blood pressure the result
                // string is split on commas into systolic, diastolic and pulse, e.g. "128,84,72"
                // fills 128, 84 and 72. The source flag becomes "30" only when the loaded record
                // had no value, and saveCheckInRecord then leaves a "30" in place.
                case msgResult:
                    LoadingDialog.dismissLoading();
                    ToastUtils.showLong(getApplicationContext(), "测量结束");
                    LogUtils2.debug("测量结果:" + message.obj);
                    canMeasure = true;
                    if (deviceType == 1) {
                        if (message.obj != null) {
                            String[] values = message.obj.toString().split(",");
                            mEtCheckinBloodPressureSystolic.setText(values[0]);
                            mEtCheckinBloodPressureDiastolic.setText(values[1]);
                            mEtCheckinPulse.setText(values[2]);
                            if (TextUtils.isEmpty(originalRecord.getDiastolicPressure())) {
                                sourceFlags[1] = "30";
                            }
                        }
                    } else {
                        // obj is the Double posted by onQuitPureGuestMode; 5.6, for example, is
                        // written as "5.6".
                        mEtCheckinBloodSugar.setText(Double.toString((Double) message.obj));
                        if (TextUtils.isEmpty(originalRecord.getBloodSugar())) {
                            sourceFlags[2] = "30";
                        }
                    }
                    break;
                case msgMeasuring:
                    if (deviceType == 1) {
                        LoadingDialog.updateMessage("正在测量，请调整呼吸...");
                    } else {
                        LoadingDialog.updateMessage("滴血完成，正在测量中...");
                    }
                    break;
                // For the blood pressure monitor, sending the measure command starts a reading,
                // and a false return from sendCommand is handled like a disconnect. For the
                // glucose meter only the message changes, and the flow waits for the meter's own
                // callbacks.
                case msgConnected:
                    LogUtils2.info("连接成功...");
                    LoadingDialog.updateMessage("连接成功...");
                    deviceOff = false;
                    if (deviceType == 1) {
                        Message msg = handler.obtainMessage();
                        boolean isServicesAvailable = bleConnector.sendCommand(measureCommand);
                        if (isServicesAvailable) {
                            msg.what = msgMeasuring;
                        } else {
                            msg.what = msgDisconnected;
                        }
                        handler.sendMessage(msg);
                    }
                    break;
                // Resets the link state and lets the user tap again; the dialog closes 1.5 s
                // later.
                case msgDisconnected:
                    setScanning(false);
                    LoadingDialog.updateMessage("设备蓝牙连接已断开");
                    scheduleHideLoading();
                    connected = false;
                    canMeasure = true;
                    break;
                // Stops the scan, then connects. For blood pressure the device field was set by
                // the scan callback; for the glucose meter the first scanned device is used and a
                // connect timeout is armed.
                case msgDeviceFound:
                    setScanning(false);
                    LoadingDialog.updateMessage("正在连接设备");
                    if (deviceType == 1) {
                        connectBloodPressureDevice();
                    } else if (deviceType == 2 && scannedDevices.size() > 0) {
                        device = scannedDevices.get(0);
                        // If the meter has not connected within timeoutMillis and the screen is
                        // still alive, the link is dropped and a new scan starts 10 ms later.
                        dortanoService.connectDevice(device);
                        // 10s内未连接上停止扫描, 连接超时
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed || connected) {
                                    return;
                                }
                                setScanning(false);
                                if (dortanoService != null) {
                                    dortanoService.disconnectService();
                                    LogUtils2.error("断开连接: disconnect()");
                                    canMeasure = true;
                                }
                                // 10ms后重试
                                handler.postDelayed(startScanTask, 10);
                            }
                        }, timeoutMillis);
                    }
                    break;
                case msgSearching:
                    // obj holds the search text set by setScanning; concatenating with "" turns a
                    // null into the text "null" instead of failing.
                    String msg = message.obj + "";
                    showLoading(msg, false);
                    break;
                case msgSearchTimeout:
                    // Ends a search that found nothing, clearing the flags so the buttons work
                    // again.
                    LoadingDialog.updateMessage(message.obj + "");
                    connected = false;
                    isScanning = false;
                    canMeasure = true;
                    scheduleHideLoading();
                    break;
                // Each glucose meter error shows its text, closes the dialog after 1.5 s and
                // re-enables the buttons.
                case msgGlucoseHigh:
                    LoadingDialog.updateMessage("血糖浓度高于33.3mmol/l");
                    scheduleHideLoading();
                    canMeasure = true;
                    break;
                case msgGlucoseLow:
                    LoadingDialog.updateMessage("血糖浓度低于1.1mmol/l");
                    scheduleHideLoading();
                    canMeasure = true;
                    break;
                case msgLowBattery:
                    LoadingDialog.updateMessage("电池电量不足");
                    scheduleHideLoading();
                    canMeasure = true;
                    break;
                case msgTempAbnormal:
                    LoadingDialog.updateMessage("测试环境温度过高或过低");
                    scheduleHideLoading();
                    canMeasure = true;
                    break;
                case msgInsertStrip:
                    LoadingDialog.updateMessage("请先插入试条，后吸入样本");
                    scheduleHideLoading();
                    canMeasure = true;
                    break;
                case msgTestOk:
                    LogUtils2.error("测试连接成功");
                    break;
                case msgDeviceNormal:
                    LogUtils2.info("设备正常,请滴入血液...");
                    LoadingDialog.updateMessage("设备正常,请滴入血液...");
                    break;
                // Posted when the meter reports onResetScaleParam; it ends the session like a
                // disconnect, and the scaleVersion in obj is not read.
                case msgResetScale:
                    connected = false;
                    canMeasure = true;
                    setScanning(false);
                    if (!deviceOff) {
                        LoadingDialog.updateMessage("血糖仪已关闭!");
                    }
                    scheduleHideLoading();
                    break;
                case msgRealData:
                    LoadingDialog.updateMessage(String.valueOf(message.obj));
                    break;
                case msgError:
                    // obj carries the code passed to the blood pressure listener's onError.
                    String headFlag = (String) message.obj;
                    handleErrorCode(headFlag);
                    break;
                case msgHideLoading:
                    LoadingDialog.dismissLoading();
                    break;
            }
        }
    };

    // 开始扫描
    private Runnable startScanTask = new Runnable() {

        // Queued by initBluetooth and by the glucose retry; setScanning(false) removes it if it is
        // still waiting.
        @Override
        public void run() {
            LogUtils2.error("扫描中");
            setScanning(true);
        }
    };

    // 血糖仪扫描设备
    GlucoseScanCallback dortanoScanCallback = new GlucoseScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Accepts devices whose lower-cased, trimmed name begins with one of the two listed
            // prefixes. Each accepted device is appended and posts msgDeviceFound, whose handling
            // connects the first entry of the list.
            if (device != null && device.getName() != null) {
                String bleName = device.getName().toLowerCase().trim();
                if ((bleName.startsWith("dortano") || bleName.startsWith("benecheck")) && !scannedDevices.contains(device.getAddress())) {
                    LogUtils2.debug("设备名字" + bleName);
                    scannedDevices.add(device);
                    Message message = handler.obtainMessage();
                    message.what = msgDeviceFound;
                    handler.sendMessage(message);
                }
            }
        }
    };

    /**
     * 血糖仪监听
     */
    GlucoseCallback dortanoListener = new GlucoseCallback() {
        // Each callback logs and posts a Message, leaving the UI work to the Handler. This one
        // sets connected and clears canMeasure before posting, so a connect timeout that fires
        // afterwards returns early.
        @Override
        public void onConnectSuccess(Context context, Intent intent) {
            LogUtils2.error("onConnectSuccess: ");
            canMeasure = false;
            connected = true;
            Message message = handler.obtainMessage();
            message.what = msgConnected;
            handler.sendMessage(message);
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            LogUtils2.error("失败onDisconnected: ");
            Message message = handler.obtainMessage();
            message.what = msgDisconnected;
            handler.sendMessage(message);
        }

        @Override
        public void onResetScaleParam(int scaleVersion) {
            LogUtils2.infoWithTag("血糖", "onResetScaleParam==" + scaleVersion);
            Message message = handler.obtainMessage();
            message.what = msgResetScale;
            message.obj = scaleVersion;
            handler.sendMessage(message);
        }

        // countDown rides along in obj, but msgMeasuring shows a fixed text for the glucose meter.
        @Override
        public void onMakingResult(int countDown) {

            LogUtils2.error("onMakingResult==" + countDown);
            Message message = handler.obtainMessage();
            message.what = msgMeasuring;
            message.obj = countDown;
            handler.sendMessage(message);
        }

        // Handled by a log line only; the dialog does not change.
        @Override
        public void onTestOk(int countDown) {
            Message message = handler.obtainMessage();
            message.what = msgTestOk;
            message.obj = countDown;
            handler.sendMessage(message);
        }

        @Override
        public void onRawData(String rawData) {
        }

        // Five codes are mapped to messages; any other code is only logged, and the dialog stays
        // open with its current text.
        @Override
        public void onError(String errorCode) {
            LogUtils2.error("错误数据 " + errorCode);
            if ("03".equals(errorCode)) {
                Message message = handler.obtainMessage();
                message.what = msgInsertStrip;
                handler.sendMessage(message);
            } else if ("01".equals(errorCode)) {
                Message message = handler.obtainMessage();
                message.what = msgLowBattery;
                handler.sendMessage(message);
            } else if ("02".equals(errorCode)) {
                Message message = handler.obtainMessage();
                message.what = msgTempAbnormal;
                handler.sendMessage(message);
            } else if ("11".equals(errorCode)) {
                Message message = handler.obtainMessage();
                message.what = msgGlucoseHigh;
                handler.sendMessage(message);
            } else if ("12".equals(errorCode)) {
                Message message = handler.obtainMessage();
                message.what = msgGlucoseLow;
                handler.sendMessage(message);
            }
        }

        // bloodSugar is boxed into obj as a Double, which the msgResult case casts back.
        @Override
        public void onQuitPureGuestMode(double bloodSugar, String kind) {
            LogUtils2.infoWithTag("血糖", "onQuitPureGuestMode==" + bloodSugar);
            // Only these two kind values are treated as a blood sugar result; any other
            // value shows a toast asking for blood sugar mode.
            if (TextUtils.equals("41", kind) || TextUtils.equals("sino", kind)) {
                Message message = handler.obtainMessage();
                message.what = msgResult;
                message.obj = bloodSugar;
                handler.sendMessage(message);
            } else {
                ToastUtils.show(getApplicationContext(), "请将设备调至血糖模式进行测试!");
            }
        }

        // Tells the user the device is ready for a blood drop; countDown in obj is not read.
        @Override
        public void onPureGuestMode(int countDown) {
            LogUtils2.infoWithTag("血糖", "onPureGuestMode==" + countDown);
            Message message = handler.obtainMessage();
            message.what = msgDeviceNormal;
            message.obj = countDown;
            handler.sendMessage(message);
        }
    };

    /**
     * Starting opens the search dialog, arms a timeoutMillis check and starts only the scanner for
     * the current deviceType. Stopping clears isScanning, removes a queued startScanTask and stops
     * that scanner.
     */
    private void setScanning(boolean start) {
        if (start) {
            canMeasure = false;
            Message message = handler.obtainMessage();
            message.what = msgSearching;
            message.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            // The timeout checks isScanning when it fires, so a scan that has already ended is
            // left alone; otherwise it stops the scanner and reports that nothing was found.
            handler.sendMessage(message);
            // 扫描超时
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isScanning) {
                        if (deviceType == 1) {
                            if (bleScanner != null) {
                                bleScanner.stopScan();
                            }
                        } else if (deviceType == 2) {
                            if (dortanoScanner != null) {
                                dortanoScanner.stopScan();
                            }
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = msgSearchTimeout;
                        msg.obj = "没有找到设备，请重新搜索！";
                        handler.sendMessage(msg);
                    }
                }
            }, timeoutMillis);
            isScanning = true;
            if (deviceType == 1 && bleScanner != null) {
                bleScanner.startScan(bloodPressScanCallback);
            }
            if (deviceType == 2 && dortanoScanner != null) {
                dortanoScanner.startScan(dortanoScanCallback);
            }
        } else {
            isScanning = false;
            handler.removeCallbacks(startScanTask);
            if (deviceType == 1 && bleScanner != null) {
                bleScanner.stopScan();
            }
            if (deviceType == 2 && dortanoScanner != null) {
                dortanoScanner.stopScan();
            }
        }
    }

    /**
     * Posts the chosen alarms as a single alarmList form field; on success it closes the given
     * dialog and then this screen. Failure leaves both open so the user can send again.
     */
    void submitAlarms(com.flyco.dialog.widget.base.BaseDialog dialog, String json) {
        LoadingDialog.showLoading(this, "提交中...", false, false, "2");
        OkHttpUtils.post().url(ApiConfig.API_ALARM_PATROL).addParams("alarmList", json).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.debugWithTag("PatrolHistoryActivity", "发送异常告警结果:" + response);
                LoadingDialog.dismissLoading();
                BasicEntity entity = new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                }.getType());
                if (entity == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                } else if ("success".equals(entity.getStatus())) {
                    ToastUtils.show(getApplicationContext(), "发送成功");
                    dialog.dismiss();
                    finish();
                } else {
                    ToastUtils.show(getApplicationContext(), entity.getErrorMsg());
                }
            }
        });
    }

    private void connectBloodPressureDevice() {
        // Builds a fresh 30 s timeout that reports a disconnect. It is posted only if connect
        // accepts the request; onPressed or a repeated measurement removes it. A refused connect
        // reports a disconnect at once.
        connectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = msgDisconnected;
                handler.sendMessage(message);
            }
        };
        // 是否可以连接
        if (bleConnector.connect(device, bloodPressListener)) {
            //保证连接超时处理
            handler.postDelayed(connectTimeoutTask, 30000);
        } else {
            Message message = handler.obtainMessage();
            message.what = msgDisconnected;
            handler.sendMessage(message);
        }
    }

    /**
     * 血压计扫描
     */
    BleScanCallback bloodPressScanCallback = new BleScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // No name check happens here: each reported device overwrites the device field and
            // posts msgDeviceFound, whose handling stops the scan and connects.
            LogUtils2.errorWithTag("BloodPressDevice", "callBack设备名字" + device.getName().toLowerCase().trim());
            PatrolCheckInActivity.this.device = device;
            Message message = handler.obtainMessage();
            message.what = msgDeviceFound;
            handler.sendMessage(message);
        }
    };

    /**
     * 血压计监听
     */
    BleCallback bloodPressListener = new BleCallback() {

        // Marks the link open and asks the connector to check its services; the measure step
        // follows when onPressed posts msgConnected.
        @Override
        public void onConnected(Context context, Intent intent) {
            LogUtils2.errorWithTag("BloodPressDevice", "onConnectSuccess: startDiscoverServices");
            connected = true;
            bleConnector.isServiceAvailable();
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            LogUtils2.errorWithTag("BloodPressDevice", "失败onDisconnected: ");
            Message message = handler.obtainMessage();
            message.what = msgDisconnected;
            handler.sendMessage(message);
        }

        // The monitor has answered, so the 30 s connect timeout is removed after the measure
        // request is posted.
        @Override
        public void onPressed(String data) {
            Message message = handler.obtainMessage();
            message.what = msgConnected;
            handler.sendMessage(message);
            handler.removeCallbacks(connectTimeoutTask);
        }

        @Override
        public void onPowerOn() {

        }

        // Forwards the raw code to handleErrorCode through msgError.
        @Override
        public void onError(String errorCode) {
            Message message = handler.obtainMessage();
            message.what = msgError;
            message.obj = errorCode;
            handler.sendMessage(message);
        }

        // result is the comma-separated string that the msgResult case splits into three fields.
        @Override
        public void onResult(String result) {
            Message message = handler.obtainMessage();
            message.what = msgResult;
            message.obj = result;
            LogUtils2.infoWithTag("BloodPressDevice", "data" + message.obj);
            handler.sendMessage(message);
        }

        // Live readings during a measurement replace the dialog text one by one.
        @Override
        public void onRealValue(String data) {
            Message message = handler.obtainMessage();
            message.what = msgRealData;
            message.obj = data;
            LogUtils2.infoWithTag("BloodPressDevice", "RealDatamessage" + message.obj);
            handler.sendMessage(message);
        }

    };

    /**
     * When the adapter is off, the system prompt is opened and setup continues in
     * onActivityResult; otherwise setup runs at once.
     */
    @SuppressLint("MissingPermission")
    private void enableBluetoothAndInit() {
        if (bluetoothAdapter == null) {
            ToastUtils.show(this, "本机没有找到蓝牙硬件或驱动！");
            return;
        }
        // 打开蓝牙
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, requestEnableBluetooth);
        } else {
            initBluetooth();
        }
    }

    /**
     * Continues only for the enable prompt with RESULT_OK and only when the adapter already
     * reports STATE_ON; in any other case the user has to tap again.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestEnableBluetooth && resultCode == Activity.RESULT_OK) {
            ToastUtils.show(this, "蓝牙开启");
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                initBluetooth();
            }
        }
    }

    /**
     * destroyed is set before release, so a glucose connect timeout that still runs returns early.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        releaseResources();
        super.onDestroy();
    }

    private void showSuccessDialog() {
        MultiSelectDialog<PatrolCheckInActivity> dialog = new MultiSelectDialog<>(this, this, true);
        dialog.show();
    }

    /**
     * keep selects both the third argument and the tag, "1" or "2", passed to LoadingDialog.
     */
    private void showLoading(String msg, boolean keep) {
        LoadingDialog.showLoading(this, msg, keep, false, keep ? "1" : "2");
    }

    /**
     * Adds the fields shared by both modes to the caller's params and posts them with 30 s write
     * and read timeouts. Vital-signs mode parses the reply with a list of alarms; doctor mode
     * reads only the status and error message. On success the edited record, with leave_ set and
     * collapsed, is posted as a ConversationEvent with code "14" and the position from the "pos"
     * extra.
     */
    private void submitRecord(HashMap<String, String> params) {
        params.put("archivesId", archivesId);
        // 机构号
        params.put("orgId", app.getOrgId());
        params.put("doctorId", app.getId());
        params.put("leave_", String.valueOf(leaveType));
        params.put("id", recordId);
        LoadingDialog.showLoading(this, "保存登记中...", false, false, "1");
        // The save URL follows the same mode split as the load URL.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(patrolType == 1 ? ApiConfig.API_PATROL_RECORD_LIST : ApiConfig.API_PATROL_UPDATE);
        postFormBuilder.params(params).build().writeTimeOut(30 * 1000).readTimeOut(30 * 1000).execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.dismissLoading();
                ToastUtils.show(getBaseContext(), "失败:" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.dismissLoading();
                LogUtils2.debugWithTag("PatrolCheckInActivity", "保存登记:" + response);
                BasicEntity<List<HealthAlarmEntity>> entity;
                String status, errorMsg;
                List<HealthAlarmEntity> data = null;
                if (patrolType == 2) {
                    entity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<HealthAlarmEntity>>>() {
                    }.getType());
                    if (entity == null) {
                        ToastUtils.showRes(getBaseContext(), R.string.default_toast_server_back_error);
                        return;
                    }
                    status = entity.getStatus();
                    errorMsg = entity.getErrorMsg();
                    data = entity.getData();
                } else {
                    BasicEntity entity1 = new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                    }.getType());
                    if (entity1 == null) {
                        ToastUtils.showRes(getBaseContext(), R.string.default_toast_server_back_error);
                        return;
                    }
                    status = entity1.getStatus();
                    errorMsg = entity1.getErrorMsg();
                }
                {
                    if ("success".equals(status)) {
                        ToastUtils.show(getBaseContext(), "编辑成功");
                        record.setLeave_(String.valueOf(leaveType));
                        record.setExpandable(false);
                        ConversationEvent event = new ConversationEvent("14", record, true);
                        event.setPosition1(position);
                        EventBus.getDefault().post(event);
                        if (patrolType == 1) {
                            finish();
                        } else if (patrolType == 2) {
                            // 体征成功弹告警
                            if (data != null && data.size() > 0) {
                                // A non-empty alarm list starts with nothing selected before the
                                // dialog opens; with no alarms, as in doctor mode, the screen
                                // closes.
                                alarmEntities = data;
                                totalCount = alarmEntities.size();
                                selectedCount = 0;
                                allSelected = false;
                                showSuccessDialog();
                            } else {
                                finish();
                            }
                        }
                    } else {
                        ToastUtils.show(getBaseContext(), "保存失败," + errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Keeps the doctor-note counter in step with each edit, e.g. 45 characters show "45/100".
     */
    @OnTextChanged(R.id.et_doctor_checkin_illness)
    public void onDoctorTextChanged(CharSequence sequence) {
        mTvDoctorIllnessUnit.setText(sequence.length() + "/100");
    }

    @OnTextChanged(R.id.et_checkin_illness)
    public void onTextChanged(CharSequence sequence) {
        mTvCheckinIllness.setText(sequence.length() + "/100");
    }

    /**
     * Both measure buttons do nothing while canMeasure is false. Blood pressure reuses an open
     * link: it posts msgConnected again, which resends the measure command, and drops the connect
     * timeout. Without a link, and always for the glucose meter, the flow starts at the permission
     * request. The two doctor save buttons differ only in the notice flag, "0" or "1".
     */
    @OnClick({R.id.tv_checkin_bloodSugar_con, R.id.tv_checkin_bloodPressure_con, R.id.btn_checkin_save,
            R.id.btn_doctor_checkin_save, R.id.btn_doctor_checkin_save_notify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_checkin_bloodPressure_con:
                if (!canMeasure) return;
                deviceType = 1;
                if (connected) {
                    showLoading("开始测量", false);
                    // 开始测量
                    Message msg = handler.obtainMessage();
                    msg.what = msgConnected;
                    handler.sendMessage(msg);
                    handler.removeCallbacks(connectTimeoutTask);
                } else {
                    // 开始连接
                    requestBluetoothPermissions();
                }
                break;
            case R.id.tv_checkin_bloodSugar_con:
                LogUtils2.info("点击按钮:" + canMeasure);
                if (!canMeasure) return;
                deviceType = 2;
                requestBluetoothPermissions();
                break;
            case R.id.btn_checkin_save:
                saveCheckInRecord();
                break;
            case R.id.btn_doctor_checkin_save:
                saveDoctorRecord("0");
                break;
            case R.id.btn_doctor_checkin_save_notify:
                saveDoctorRecord("1");
                break;
        }
    }

    /**
     * Requires a leave choice and a loaded record. With leave no, the trimmed treatment text is
     * required, stored on record and sent, and the template name is added only if one is chosen.
     * With leave yes, only the shared fields and the notice flag are sent.
     */
    private void saveDoctorRecord(String noticeFlag) {
        if (leaveType == -1) {
            ToastUtils.show(this, "请选择是否请假/就医");
            return;
        }
        if (record == null) {
            ToastUtils.show(this, "数据加载失败");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (leaveType != 10) {
            // 否
            String illness = mEtDoctorIllness.getText().toString().trim();
            if (TextUtils.isEmpty(illness)) {
                ToastUtils.show(getApplicationContext(), "请填写处理措施");
                return;
            }
            if (!TextUtils.isEmpty(templateName)) {
                params.put("templateName", templateName);
            }
            params.put("diseaseTreatment", illness);
            record.setDiseaseTreatment(illness);
        }
        // 通知标识
        params.put("notice", noticeFlag);
        submitRecord(params);
    }

    /**
     * Validates each vital sign, fills params and record, then submits. Values are parsed only to
     * check their ranges; the text as typed is what gets sent. With leave yes nothing from the
     * form is sent, not even source.
     */
    private void saveCheckInRecord() {
        if (leaveType == -1) {
            ToastUtils.show(this, "请选择是否请假/就医");
            return;
        }
        if (record == null) {
            ToastUtils.show(this, "数据加载失败");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (leaveType != 10) {
            // 否
            // 体温
            String temp = mEtCheckinTemperature.getText().toString();
            // Temperature must lie between 35 and 50 inclusive, so 34.9 is rejected and 35 passes.
            // Its flag becomes "20" only when the record had no temperature, and an empty field
            // resets it to "0".
            if (!TextUtils.isEmpty(temp)) {
                Double t = Double.valueOf(temp);
                if (t < 35.0 || t > 50.0) {
                    ToastUtils.show(this, "体温范围35~50");
                    return;
                }
                params.put("temperature", temp);
                if (TextUtils.isEmpty(originalRecord.getTemperature())) {
                    sourceFlags[0] = "20";
                }
            } else {
                sourceFlags[0] = "0";
            }
            // 呼吸
            String breatheStr = mEtCheckinBreath.getText().toString();
            // Breathing is optional but, when given, must lie between 0 and 300.
            if (!TextUtils.isEmpty(breatheStr)) {
                double breath = Double.valueOf(breatheStr);
                if (breath < 0 || breath > 300) {
                    ToastUtils.show(this, "呼吸范围0~300");
                    return;
                }
                params.put("breathing", breatheStr);
            }
            // 血压
            String systolic = mEtCheckinBloodPressureSystolic.getText().toString();
            String diastolic = mEtCheckinBloodPressureDiastolic.getText().toString();
            String pulse = mEtCheckinPulse.getText().toString();
            // Blood pressure is all or nothing: entering any of the three values makes all three
            // required, each between 0 and 300.
            if (!TextUtils.isEmpty(systolic) || !TextUtils.isEmpty(diastolic) || !TextUtils.isEmpty(pulse)) {
                if (TextUtils.isEmpty(systolic)) {
                    ToastUtils.show(this, "请填写收缩压");
                    return;
                }
                Double s = Double.valueOf(systolic);
                if (s < 0 || s > 300) {
                    ToastUtils.show(this, "收缩压范围0~300");
                    return;
                }
                if (TextUtils.isEmpty(diastolic)) {
                    ToastUtils.show(this, "请填写舒张压");
                    return;
                }
                Double d = Double.valueOf(diastolic);
                if (d < 0 || d > 300) {
                    ToastUtils.show(this, "舒张压范围0~300");
                    return;
                }
                if (TextUtils.isEmpty(pulse)) {
                    ToastUtils.show(this, "请填写脉搏");
                    return;
                }
                Double p = Double.valueOf(pulse);
                if (p < 0 || p > 300) {
                    ToastUtils.show(this, "脉搏范围0~300");
                    return;
                }
                params.put("pulse", pulse);
                params.put("systolicPressure", systolic);
                params.put("diastolicPressure", diastolic);
                // The flag becomes "20" only if the record had no diastolic value and no device
                // reading already set "30"; when the record had a value, it resets to "0".
                if (TextUtils.isEmpty(originalRecord.getDiastolicPressure())) {
                    if (TextUtils.equals("0", sourceFlags[1])) {
                        sourceFlags[1] = "20";
                    }
                } else {
                    sourceFlags[1] = "0";
                }
            } else {
                sourceFlags[1] = "0";
            }
            // 血糖
            String bloodSugar = mEtCheckinBloodSugar.getText().toString();
            // Blood sugar needs a value from 1 to 60 and a fasting or after-meal choice; its flag
            // follows the same rule as blood pressure.
            if (!TextUtils.isEmpty(bloodSugar)) {
                Double b = Double.valueOf(bloodSugar);
                if (b < 1 || b > 60) {
                    ToastUtils.show(this, "血糖范围1~60");
                    return;
                }
                if (intervalType == -1) {
                    ToastUtils.show(this, "请选择空腹/餐后血糖");
                    return;
                }
                params.put("interval_", String.valueOf(intervalType));
                params.put("bloodSugar", bloodSugar);
                if (TextUtils.isEmpty(originalRecord.getBloodSugar())) {
                    if (TextUtils.equals("0", sourceFlags[2])) {
                        sourceFlags[2] = "20";
                    }
                } else {
                    sourceFlags[2] = "0";
                }
            } else {
                sourceFlags[2] = "0";
            }
            // Only temperature, breathing, blood pressure and blood sugar count here, because
            // piping and treatment are added afterwards; a form holding only those two is refused.
            if (params.size() < 1) {
                ToastUtils.showRes(this, R.string.str_petrol_checkin_tips);
                return;
            }
            // record takes every field as typed, empty strings included, so the posted event
            // matches the form.
            record.setTemperature(temp);
            record.setBreathing(breatheStr);
            record.setPulse(pulse);
            record.setSystolicPressure(systolic);
            record.setDiastolicPressure(diastolic);
            record.setInterval_(intervalType == -1 ? "" : String.valueOf(intervalType));
            record.setBloodSugar(bloodSugar);
            // 管道
            String pipeline = mEtCheckinPipeline.getText().toString();
            if (!TextUtils.isEmpty(pipeline)) {
                params.put("piping", pipeline);
            }
            // 处理措施
            String illness = mEtCheckinIllness.getText().toString();
            if (!TextUtils.isEmpty(illness)) {
                params.put("diseaseTreatment", illness);
            }
            record.setPiping(pipeline);
            record.setDiseaseTreatment(illness);
            // Sends the three flags joined by commas: Arrays.toString of {"20","30","0"} is "[20,
            // 30, 0]"; cutting the brackets and removing the spaces gives "20,30,0".
            String source = Arrays.toString(sourceFlags);
            params.put("source", source.substring(1, source.length() - 1).replace(" ", ""));
        }
        submitRecord(params);
    }

    /**
     * Clicks are routed through onViewClicked, so this override does nothing.
     */
    @Override
    public void onClick(View view) {
    }
}
