/*
 * Lets a user enter one blood-sugar reading, mark it as fasting or after a meal, and post it with
 * userId, vipId and the doctor id to a manual-entry endpoint. initViews binds the views, reads the
 * two ids from the launching intent, then calls initData, which sets up the action bar and a radio
 * listener that keeps afterMeal in step with the meal choice. submitBloodSugar validates the text,
 * picks the request key from afterMeal and shows a blocking dialog until the callback runs. On
 * success the callback fills the result label and posts an UpdateHealthDataEvent on the default
 * EventBus; the bottom buttons open history and chart screens with the same ids.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.PostResultEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.BloodSugarHistoryRecordsActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BloodSugarInputActivity extends BaseActivity {
    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    @BindView(R.id.ky_blood_sugar_enter_blood_sugar_edit)
    EditText mEdtBs;
    @BindView(R.id.ky_blood_sugar_measure_time_rg_eat)
    RadioGroup mRg;
    @BindView(R.id.ky_blood_sugar_overall_condition_btn)
    TextView mTvResult;
    /**
     * Read from intent extras in initViews and may be null if the caller omitted them; passed on
     * unchanged as request parameters and to the history and chart screens.
     */
    private String userId, vipId;
    // 0 = fasting (before meal), 1 = after meal
    private int afterMeal = 0;
    /**
     * Assigned in initData, so hideKeyboard relies on initData having run first.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_blood_sugar_hand);
        // Binding must follow setContentView, because ButterKnife finds the fields' views in the
        // inflated layout; before this the view fields are null.
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        // initData uses the bound views (action bar, radio group), so it has to run after the bind
        // above.
        initData();
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("血糖录入");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                // Hidden before finish, while the focused view still has a window token that
                // hideKeyboard can pass to the input manager.
                hideKeyboard();
                finish();
            }
        });
        mActionBar.setViewPlusTwoAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return R.drawable.icon_circle_wen;
            }

            @Override
            public void onAction(View view) {
                Intent mIntent = new Intent(BloodSugarInputActivity.this, WebActivity.class);
                mIntent.putExtra("url", "https://cms.health-service.example/front/help/article/2");
                mIntent.putExtra("title", "血糖仪使用说明");
                startActivity(mIntent);
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // afterMeal starts at 0 and changes only through this listener, so the value sent follows
        // the last button the user picked.
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.ky_blood_sugar_measure_time_before_eat:
                        afterMeal = 0;
                        break;
                    case R.id.ky_blood_sugar_measure_time_after_eat:
                        afterMeal = 1;
                        // Shown every time the after-meal button becomes checked, not only on the
                        // first switch.
                        ToastUtils.showToast(getApplicationContext(), "请在饭后2小时测量！");
                        break;
                    // Any other id, such as -1 when the group is cleared, leaves afterMeal at its
                    // previous value.
                    default:
                        break;
                }
            }
        });
    }


    /**
     * The three views share one handler and are told apart by id; the history and chart screens
     * receive the same userId and vipId this screen was opened with.
     */
    @OnClick({R.id.ky_blood_sugar_enter_submit_btn, R.id.ll_left_bottom, R.id.ll_right_bottom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ky_blood_sugar_enter_submit_btn:
                submitBloodSugar();
                break;
            case R.id.ll_left_bottom:
                Intent mIntent = new Intent(BloodSugarInputActivity.this, BloodSugarHistoryRecordsActivity.class);
                mIntent.putExtra("userId", userId);
                mIntent.putExtra("vipId", vipId);
                startActivity(mIntent);
                break;
            case R.id.ll_right_bottom:
                Intent mIntent1 = new Intent(BloodSugarInputActivity.this, GraphActivity.class);
                Bundle mBundle1 = new Bundle();
                mBundle1.putInt("graph", 7);
                mBundle1.putString("title", "的血糖数据统计");
                mBundle1.putString("customerId", userId);
                mBundle1.putString("vipId", vipId);
                mBundle1.putBoolean("isSportOrSleep", false);
                mIntent1.putExtras(mBundle1);
                startActivity(mIntent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Rejects empty, unparseable and out-of-range input with a toast before any network call; the
     * trimmed text, not the parsed double, is what gets sent, so "5.60" goes out exactly as typed.
     */
    private void submitBloodSugar() {
        String bloodSugarEdit = mEdtBs.getText().toString().trim();
        if (TextUtils.isEmpty(bloodSugarEdit)) {
            ToastUtils.showToastRes(getApplicationContext(), R.string.ky_toast_blood_sugar_enter);
            return;
        }
        double bloodSugar;
        try {
            bloodSugar = Double.parseDouble(bloodSugarEdit);
        } catch (NumberFormatException e) {
            ToastUtils.showToastRes(getApplicationContext(), R.string.ky_toast_blood_sugar);
            return;
        }
        // Accepts 1 to 25 inclusive: 1 and 25 pass, 0.9 and 25.1 are rejected with the same toast
        // used for unparseable text.
        if (bloodSugar > 25 || bloodSugar < 1) {
            ToastUtils.showToastRes(getApplicationContext(), R.string.ky_toast_blood_sugar);
            return;
        }
        // The server tells fasting from after-meal readings by parameter name, so the value goes
        // under one of two keys.
        String key;
        if (afterMeal == 0) {
            key = "emptyBloodSugar";
        } else {
            key = "bloodSugar";
        }
        // Shown before the request starts; both onError and onResponse dismiss it, so every
        // completed request closes it.
        LoadingDialog.show(BloodSugarInputActivity.this, "提交中...", true, false, "1");
        ApiHeaders.post("https://www.health-service.example/api/bloodSugar/manual").addParams("userId", userId).addParams("vipId", vipId)
                .addParams("doctorId", KYunHealthApplication.getInstance().getDoctorId())
                .addParams(key, bloodSugarEdit)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Dismissed first so the dialog does not stay up behind the failure toast, which
                // shows the exception message.
                LoadingDialog.dismiss();
                ToastUtils.showToast(getBaseContext(), "失败:" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.dismiss();
                LogUtils2.log("BloodSugarInputActivity", "提交结果:" + response);
                MBaseEntity<PostResultEntity> baseEntity;
                try {
                    // Malformed JSON throws and an empty body makes Gson return null; both cases
                    // end in the generic server-error toast below.
                    baseEntity = new Gson().fromJson(response, new TypeToken<MBaseEntity<PostResultEntity>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    baseEntity = null;
                }
                if (baseEntity == null) {
                    ToastUtils.showToastRes(getBaseContext(), R.string.default_toast_server_back_error);
                    return;
                }
                // The code is compared as a string; any other code shows the server's own
                // description instead of a result.
                if ("200".equals(baseEntity.getCode())) {
                    PostResultEntity detail = baseEntity.getDetail();
                    if (detail != null) {
                        mTvResult.setVisibility(View.VISIBLE);
                        mTvResult.setText("您的血糖：" + detail.getDescription());
                        // Types "0" to "3" each pick a background; any other type leaves whatever
                        // background the label already had.
                        String type = detail.getType();
                        if ("0".equals(type)) {
                            mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
                        } else if ("1".equals(type)) {
                            mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
                        } else if ("2".equals(type)) {
                            mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
                        } else if ("3".equals(type)) {
                            mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
                        }

                        // Carries the typed text under the field that matches afterMeal as read
                        // when the response arrives, plus the server's description and type, so
                        // other screens can update without refetching.
                        DeviceHomeEntity.BloodSugarBean bloodSugarEntity = new DeviceHomeEntity.BloodSugarBean();
                        if (afterMeal == 0) {
                            bloodSugarEntity.setEmptyBloodSugar(bloodSugarEdit);
                        } else {
                            bloodSugarEntity.setBloodSugar(bloodSugarEdit);
                        }
                        bloodSugarEntity.setDescription(detail.getDescription());
                        bloodSugarEntity.setType(detail.getType());
                        EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODSUGAR, bloodSugarEntity, true));
                    } else {
                        ToastUtils.showToast(getBaseContext(), "提交数据失败");
                    }
                } else {
                    ToastUtils.showToast(getBaseContext(), baseEntity.getDescription());
                }
            }
        });
    }

    /**
     * Hides the soft keyboard only when some view has focus and is attached to a window; otherwise
     * it does nothing.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
