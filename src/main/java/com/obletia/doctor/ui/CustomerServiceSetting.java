/*
 * Lets a doctor view and change two service intervals, one for health reports and one for care,
 * and save them to the server. initView inflates the layout, stores the application, wires the
 * action bar and calls findViews. findViews makes both text fields click-only, starts a GET of the
 * current settings, fills the option list with the strings 1 to 12 and builds one options picker
 * that both fields share. A click records in clickTarget which field is being edited, so the
 * picker's single selection callback knows where to write the chosen value. The Save action posts
 * both field texts, and the screen closes once the user confirms the success dialog.
 */
package com.obletia.doctor.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ServiceTimeEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.obletia.doctor.ui.ApiConstants;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class CustomerServiceSetting extends BaseActivity {

    private ActionBar actionBar;
    private EditText healthReportEditText;
    private EditText careTimeEditText;

    /**
     * 保存到服务器
     */
    private void saveSettings() {
        if (NetworkUtils.isNetworkConnected(this)) {
            // Sends the text shown in each field rather than the careInterval and reportInterval
            // fields; the two agree because every assignment to an interval field also sets the
            // matching text.
            OkHttpUtils.post()
                    .url(ApiConstants.restServerUrl + "/rest/doctor/setting")
                    .addParams("doctorId", application.getId())
                    .addParams("careInterval", careTimeEditText.getText().toString())
                    .addParams("reportInterval", healthReportEditText.getText().toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any transport failure, whatever its cause, is reported with the same
                            // network toast.
                            ToastUtils.show(context, R.string.toast_please_open_network);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            // The reply is parsed as a BasicEntity with a String payload, and only
                            // its status and error message are read.
                            BasicEntity<String> entity = gson.fromJson(response, new TypeToken<BasicEntity<String>>() {
                            }.getType());
                            // Only the exact status "success" counts; any other status, including
                            // a missing one, shows the server's error message instead.
                            if ("success".equals(entity.getStatus())) {
                                showSaveSuccessDialog();
                            } else {
                                ToastUtils.showMessage(CustomerServiceSetting.this, entity.getErrorMsg());
                            }
                        }
                    });
        } else {
            ToastUtils.show(context, R.string.toast_please_open_network);
        }
    }

    /**
     * Offers a single button, and pressing it both dismisses the dialog and finishes the activity,
     * so the screen stays open until the user acknowledges the save.
     */
    protected void showSaveSuccessDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent("保存成功！");
        dialog.setConfirmText("知道了");
        dialog.show();
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {

            @Override
            public void onDialogClick(SimpleAlertDialog dialog2) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Both fields open the same picker, and clickTarget is set first so the selection callback in
     * findViews writes to the right field. When a field already has a value, the picker is moved
     * to it: the value n sits at index n-1, so "3" selects index 2. This relies on the stored
     * interval being one of the option strings 1 to 12.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.et_health_report_time:
                clickTarget = 0;
                if (!TextUtils.isEmpty(reportInterval)) {
                    pickerView.setSelectOptions(Integer.parseInt(reportInterval) - 1);
                }
                pickerView.show();
                break;
            
            case R.id.et_care_time:
                clickTarget = 1;
                if (!TextUtils.isEmpty(careInterval)) {
                    pickerView.setSelectOptions(Integer.parseInt(careInterval) - 1);
                }
                pickerView.show();
                break;
        }
    }

    /**
     * Built once in findViews and reused for both fields; onKeyDown also reads it, so it relies on
     * findViews having run.
     */
    OptionsPickerView pickerView;
    /**
     * Option labels "1" to "12", filled by fetchSettings; a picker position maps to a value by its
     * index in this list.
     */
    ArrayList<String> timeOptions = new ArrayList<>();
    /**
     * Last interval fetched or picked, kept as a string; while it is empty, onClick leaves the
     * picker's current selection as it is.
     */
    String careInterval = "";
    String reportInterval = "";
    // 0: health report interval, 1: care interval
    private int clickTarget = -1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picker is open, Back only closes it and returning true consumes the key;
        // otherwise the key goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pickerView.isShowing()) {
                pickerView.dismiss();
                LogUtils2.d("dev", "1111");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_customer_service_setting);
        // Must be assigned before findViews, because findViews calls fetchSettings, which reads
        // the doctor id from it.
        application = KYunHealthApplication.getInstance();
        initActionBar();
        findViews();
    }

    /**
     * Left empty; views and listeners are all created in initView.
     */
    @Override
    protected void setupViews() {

    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_group_setting);
        // The back action finishes the activity without saving, so unsaved picks are dropped.
        actionBar.setBackAction(new ActionBar.BackAction() {

            @Override
            public void onAction(View v) {
                finish();
            }

            @Override
            public int getActionId() {
                return -1;
            }
        });
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusActionText("保存");
        // The right-hand action is labelled for saving and posts the current field texts through
        // saveSettings.
        actionBar.setViewPlusAction(new ActionBar.BackAction() {

            @Override
            public void onAction(View v) {
                saveSettings();
            }

            @Override
            public int getActionId() {
                return 0;
            }
        });
    }

    private void findViews() {
        healthReportEditText = (EditText) findViewById(R.id.et_health_report_time);
        healthReportEditText.setOnClickListener(this);
        // TYPE_NULL stops the soft keyboard from editing the text, so the value can only change
        // through the picker opened by onClick.
        healthReportEditText.setInputType(InputType.TYPE_NULL);
        careTimeEditText = (EditText) findViewById(R.id.et_care_time);
        careTimeEditText.setInputType(InputType.TYPE_NULL);
        careTimeEditText.setOnClickListener(this);
        // Runs before the picker is built; the request's reply arrives later, but the twelve
        // options are appended right after it is queued, so timeOptions is full when setPicker
        // reads it.
        fetchSettings();
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into timeOptions; the chosen string goes into both the
                // interval field and the visible text, so later saves and pre-selection agree.
                // While clickTarget is still -1 the selection is dropped.
                if(clickTarget==0){
                    reportInterval = timeOptions.get(options1);
                    healthReportEditText.setText(reportInterval);
                }else if(clickTarget==1){
                    careInterval = timeOptions.get(options1);
                    careTimeEditText.setText(careInterval);
                }
            }
        })
        .setTitleText("选择间隔时间")//标题
        .setSelectOptions(0)//默认选择第一个
        .setCyclic(false, false, false)//循环与否
        .setOutSideCancelable(true)//是否能取消
        .build();
        pickerView.setPicker(timeOptions);
    }

    private KYunHealthApplication application;

    /**
     * Loads the doctor's saved intervals and also fills the option list that findViews needs. Each
     * call appends another twelve entries; findViews calls it once.
     */
    private void fetchSettings() {
        if (NetworkUtils.isNetworkConnected(this)) {
            OkHttpUtils.get()
                    .url(ApiConstants.restServerUrl + "/rest/doctor/getSettings")
                    .addParams("doctorId", application.getId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.show(context, R.string.toast_please_open_network);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            ServiceTimeEntity entityData = new ServiceTimeEntity();
                            BasicEntity<ServiceTimeEntity> basicEntity = gson.fromJson(response, new TypeToken<BasicEntity<ServiceTimeEntity>>() {
                            }.getType());
                            // The payload is read before the status is checked but is only used on
                            // success.
                            entityData = basicEntity.getData();
                            if ("success".equals(basicEntity.getStatus())) {
                                    careInterval = entityData.getCareInterval();
                                    reportInterval = entityData.getReportInterval();
                                    careTimeEditText.setText(careInterval);
                                    healthReportEditText.setText(reportInterval);
                            } else {
                                    // On a non-success status the fields show the values already
                                    // held, empty on first load, and the server's message is
                                    // displayed.
                                    careTimeEditText.setText(careInterval);
                                    healthReportEditText.setText(reportInterval);
                                    ToastUtils.showMessage(CustomerServiceSetting.this, basicEntity.getErrorMsg());
                            }
                        }
                    });
        } else {
            // With no connection nothing is requested; the fields show the held values and the
            // network toast appears.
            careTimeEditText.setText(careInterval);
            healthReportEditText.setText(reportInterval);
            ToastUtils.show(context, R.string.toast_please_open_network);
        }
        // The position of each string is its value minus one, which onClick depends on when it
        // pre-selects an option.
        timeOptions.add("1");
        timeOptions.add("2");
        timeOptions.add("3");
        timeOptions.add("4");
        timeOptions.add("5");
        timeOptions.add("6");
        timeOptions.add("7");
        timeOptions.add("8");
        timeOptions.add("9");
        timeOptions.add("10");
        timeOptions.add("11");
        timeOptions.add("12");

    }
}
