/*
 * Lets a user type three pulse-oximeter readings (SpO2, PR and PI) by hand, check each against a
 * fixed range, and post them to the server together with the user, vip and doctor ids. initViews
 * reads the ids from the launching Intent and then calls initData, which wires the action bar,
 * caches the keyboard service and limits PI to one decimal place. Clicks arrive through
 * onViewClicked. The bottom links open the history and graph screens, and the complete button runs
 * submitBloodOxygen. A successful reply shows the returned description in a coloured result label
 * and broadcasts the record on the default EventBus.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.HistoryOxygenRecordsActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BloodOxygenInputActivity extends BaseActivity {

    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    @BindView(R.id.et_spo2)
    EditText mEtSpo2;
    @BindView(R.id.et_pr)
    EditText mEtPr;
    @BindView(R.id.et_pi)
    EditText mEtPi;
    @BindView(R.id.tv_bo_result)
    TextView mTvResult;

    /**
     * Both ids come from Intent extras and are null when the launcher omitted them. They are
     * passed unchanged to the history screen, the graph screen and the submit request.
     */
    private String userId;
    private String vipId;
    /**
     * Assigned in initData, so hideKeyboard only works once initData has run.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void initViews() {
        // The layout must be set before ButterKnife.bind, because the binding looks the views up
        // in it. initData runs after the bind because it uses mActionBar.
        setContentView(R.layout.activity_blood_oxygen_input);
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        initData();
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("血氧录入");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                hideKeyboard();
                finish();
            }
        });
        // The second action-bar button opens the help page in WebActivity, passing its address and
        // title as extras.
        mActionBar.setViewPlusTwoAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return R.drawable.icon_circle_wen;
            }

            @Override
            public void onAction(View view) {
                Intent intent = new Intent(BloodOxygenInputActivity.this, WebActivity.class);
                intent.putExtra("url", "https://cms.clinic-service.example/front/help/article/3");
                intent.putExtra("title", "血氧仪使用说明");
                startActivity(intent);
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // 保留小数点后一位
        StringUtils.limitDecimalPlaces(mEtPi,1);
    }

    /**
     * The three ids are routed here by the generated binding. Any other id falls through the
     * switch and does nothing.
     */
    @OnClick({R.id.btn_complete, R.id.ll_left_bottom, R.id.ll_right_bottom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left_bottom:
                Intent intent = new Intent(this, HistoryOxygenRecordsActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            case R.id.ll_right_bottom:
                Intent i = new Intent(this, GraphActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 11);
                bundle.putString("title", "的血氧数据统计");
                // The graph screen gets the user id under the key "customerId", while the history
                // screen gets it as "userId".
                bundle.putString("customerId", userId);
                bundle.putString("vipId", vipId);
                bundle.putBoolean("isSportOrSleep", false);
                i.putExtras(bundle);
                startActivity(i);
                break;
            case R.id.btn_complete:
                submitBloodOxygen();
                break;
        }
    }

    /**
     * The typed whole number, or -1 when the text is none (such as a lone "." or a decimal), which
     * the range checks below refuse.
     */
    private static int parseWhole(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The typed number, or -1 when the text is none (such as a lone "."), which the range check
     * below refuses.
     */
    private static double parseDecimal(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Checks the fields in the order SpO2, PR, PI, and stops at the first failure with a single
     * toast. The trimmed strings, not the parsed numbers, are what get sent. For example, SpO2
     * "98.5" parses to -1 and fails the range check, while "98" passes and is sent as "98".
     */
    private void submitBloodOxygen() {
        String SpO2 = mEtSpo2.getText().toString().trim();
        String PR = mEtPr.getText().toString().trim();
        String PI = mEtPi.getText().toString().trim();

        if (TextUtils.isEmpty(SpO2)) {
            ToastUtils.show(getApplicationContext(), "请输入SpO2");
            return;
        } else {
            int SpO2Num = parseWhole(SpO2);
            // Both bounds are inclusive: 55 and 99 pass, and 54 or 100 are refused.
            if (SpO2Num > 99 || SpO2Num < 55) {
                ToastUtils.show(getApplicationContext(), "SpO2值输入应在55-99之间");
                return;
            }
        }
        if (TextUtils.isEmpty(PR)) {
            ToastUtils.show(getApplicationContext(), "请输入PR");
            return;
        } else {
            int PrNum = parseWhole(PR);
            if (PrNum > 220 || PrNum < 20) {
                ToastUtils.show(getApplicationContext(), "PR值输入应在20-220之间");
                return;
            }
        }
        if (TextUtils.isEmpty(PI)) {
            ToastUtils.show(getApplicationContext(), "请输入PI");
            return;
        } else {
            double PINum = parseDecimal(PI);
            // Compared as a double with inclusive bounds: "0.1" and "99" pass, "0.05" and "99.5"
            // are refused.
            if (PINum > 99 || PINum < 0.1) {
                ToastUtils.show(getApplicationContext(), "PI值输入应在0.1-99之间");
                return;
            }
        }

        // The dialog opened here is dismissed in both onError and onResponse, so every outcome of
        // the request closes it.
        LoadingDialog.show(this, "提交中...", true, false, "1");
        ApiHeaders.postWithHeaders("https://www.clinic-service.example/api/bloodOxygen/device")
                .addParams("userId", userId)
                .addParams("vipId", vipId)
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .addParams("spo2", SpO2)
                .addParams("pr", PR)
                .addParams("pi", PI)
                .addParams("source", "20")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LoadingDialog.dismiss();
                        LogUtils2.info("BloodOxygenInputActivity", "提交结果:" + response);
                        Gson gson = new Gson();
                        // Gson yields null for an empty body, which leads to the generic
                        // server-error toast below.
                        MBaseEntity<DeviceHomeEntity.BloodOxygenBean> baseEntity = gson.fromJson(response, new TypeToken<MBaseEntity<DeviceHomeEntity.BloodOxygenBean>>() {
                        }.getType());

                        if (baseEntity == null) {
                            ToastUtils.showRes(getBaseContext(), R.string.default_toast_server_back_error);
                        } else if ("200".equals(baseEntity.getCode())) {
                            DeviceHomeEntity.BloodOxygenBean detail = baseEntity.getDetail();
                            if (detail != null) {
                                mTvResult.setVisibility(View.VISIBLE);
                                String type = detail.getType();
                                mTvResult.setText("您的血氧：" + detail.getDescription());

                                // Type "0" gets the regular background. Any other type, including
                                // null, gets the low background.
                                if ("0".equals(type)) {
                                    mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
                                } else {
                                    mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
                                }

                                // The submitted strings overwrite the readings in the returned
                                // detail, so event subscribers see exactly what was typed.
                                detail.setSpo2(SpO2);
                                detail.setPi(PI);
                                detail.setPr(PR);

                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODOXYGEN, detail, true));
                            } else {
                                ToastUtils.show(getBaseContext(), "提交数据失败");
                            }
                        } else {
                            // For any code other than "200", the server's own description is shown
                            // to the user.
                            ToastUtils.show(getBaseContext(), baseEntity.getDescription());
                        }
                    }
                });
    }

    /**
     * Does nothing unless some view has focus and is attached to a window. It is called before
     * finish() from the back action.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Clicks on this screen go through onViewClicked via the binding, so this override is left
     * empty.
     */
    @Override
    public void onClick(View view) {

    }


}
