/*
 * Lets the user type systolic, diastolic and pulse readings, checks them locally, posts them to
 * the manual blood-pressure endpoint and shows the server's verdict. initViews inflates the
 * layout, binds the views through the generated binding and copies userId and vipId from the
 * launching intent; initData then sets up the action bar and the keyboard service. All three
 * bottom controls lead to onViewClicked, which either calls submit or opens the history or chart
 * screen with the same two ids. A successful submission also posts the new reading on the default
 * EventBus as an UpdateHealthDataEvent.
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
import com.obletia.doctor.entity.PostResultEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.KYHistoryBloodPressureActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BloodPressInputActivity extends BaseActivity {

    @BindView(R.id.actionBar)
    ActionBar mActionBar;

    @BindView(R.id.edt_blood_press_num)
    EditText mEdtHigh;

    @BindView(R.id.edt_blood_press_num_low)
    EditText mEdtLow;

    @BindView(R.id.edt_blood_press_num_pulse)
    EditText mEdtPulse;

    @BindView(R.id.ky_blood_press_overall_condition_tv)
    TextView mTvResult;

    private InputMethodManager inputMethodManager;
    /**
     * Patient identifiers taken from the launch intent; either may be null if the caller did not
     * supply it, and both are passed on unchanged to the request, the history screen and the chart
     * screen.
     */
    private String userId;
    private String vipId;

    @Override
    protected void initViews() {

        // The layout must be set before ButterKnife.bind, because binding searches the window's
        // decor view and throws on any required id it cannot find; initData then relies on the
        // bound fields.
        setContentView(R.layout.activity_blood_press_hand);
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        initData();

    }

    @Override
    protected void initData() {

        mActionBar.setTitle("血压录入");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                // Hides the keyboard first, while this activity still owns the focused view whose
                // window token hideKeyboard needs.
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
                Intent intent = new Intent(BloodPressInputActivity.this, WebActivity.class);
                intent.putExtra("url", "https://cms.health-app.example/front/help/article/1");
                intent.putExtra("title", "血压计使用说明");
                startActivity(intent);
            }
        });
        // Fetched last in initData; hideKeyboard dereferences this field, so it must not run
        // before initData has finished.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }


    /**
     * Checks run in a fixed order and stop at the first failure with one toast: high is required
     * and must be 1–300, low is required and must be 1–200, pulse is required and must be 1–300,
     * then high must not be below low. For example 120/80/70 passes; 90/110/70 passes every range
     * check but fails the last one; equal values such as 100/100 are accepted. Only after every
     * check passes is the loading dialog shown and the request sent.
     */
    private void submit() {
        //提交
        String highStr = mEdtHigh.getText().toString().trim();
        String lowStr = mEdtLow.getText().toString().trim();
        String pulseStr = mEdtPulse.getText().toString().trim();

        if (TextUtils.isEmpty(highStr)) {
            ToastUtils.show(getApplicationContext(), R.string.ky_toast_enter_high_press);
            return;
        }
        int mHigh = Integer.parseInt(highStr);
        if (mHigh > 300 || mHigh <= 0) {
            ToastUtils.show(getApplicationContext(), R.string.ky_toast_enter_high_press_limit);
            return;
        }
        if (TextUtils.isEmpty(lowStr)) {
            ToastUtils.show(getApplicationContext(), R.string.ky_toast_enter_low_press);
            return;
        }
        int mLow = Integer.parseInt(lowStr);
        if (mLow > 200 || mLow <= 0) {
            ToastUtils.show(getApplicationContext(), R.string.ky_toast_enter_low_press_limit);
            return;
        }
        if (TextUtils.isEmpty(pulseStr)) {
            ToastUtils.show(getApplicationContext(), R.string.ky_toast_enter_pulse_press);
            return;
        }
        int mPulse = Integer.parseInt(pulseStr);
        if (mPulse > 300 || mPulse <= 0) {
            ToastUtils.show(getApplicationContext(), R.string.ky_toast_enter_pulse);
            return;
        }
        if (mHigh < mLow) {
            ToastUtils.show(getApplicationContext(), "高压值应大于低压值");
            return;
        }

        // The dialog is dismissed in both onError and onResponse, so each way the request can end
        // closes it. The trimmed field text is sent, not the parsed integers, so 0120 reaches the
        // server as typed; source is always the literal 20 and doctorId comes from the application
        // singleton.
        LoadingDialog.show(this, "提交中...", true, false, "1");
        //提交数据
        ApiHeaders.postWithHeaders("https://www.health-app.example/api/bloodPressure/manual")
                .addParams("userId", userId)
                .addParams("vipId", vipId)
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .addParams("highPress", highStr)
                .addParams("lowPress", lowStr)
                .addParams("pulse", pulseStr)
                .addParams("source", "20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failure: the exception message is shown and the result
                        // view is left as it was.
                        LoadingDialog.dismiss();
                        ToastUtils.show(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.info("BloodPressInputActivity", "提交结果:" + response);
                        // The body is read as an envelope whose code is compared as the string 200
                        // and whose detail holds the assessment; if parsing yields null, the
                        // generic server-error toast is shown.
                        MBaseEntity<PostResultEntity> reply = new Gson().fromJson(response, new TypeToken<MBaseEntity<PostResultEntity>>() {
                        }.getType());
                        if (reply == null) {
                            ToastUtils.show(getBaseContext(), R.string.default_toast_server_back_error);
                        } else if ("200".equals(reply.getCode())) {
                            // A 200 reply without a detail is still reported as a failed
                            // submission.
                            PostResultEntity result = reply.getDetail();
                            if (result != null) {
                                mTvResult.setVisibility(View.VISIBLE);
                                mTvResult.setText("您的血压：" + result.getDescription());
                                // Type picks the result background: 0, 1, 2 and 3 map to the
                                // regular, high, low and danger drawables; any other value keeps
                                // the background the view already had, which may come from an
                                // earlier submission.
                                String type = result.getType();
                                if ("0".equals(type)) {
                                    mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
                                } else if ("1".equals(type)) {
                                    mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
                                } else if ("2".equals(type)) {
                                    mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
                                } else if ("3".equals(type)) {
                                    mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
                                }

                                // The bean pairs the submitted strings with the server's
                                // description and type; the event carrying it is tagged
                                // TYPE_BLOODPRESS and is posted only on a 200 reply that has a
                                // detail.
                                DeviceHomeEntity.BloodPressBean bloodPressBean = new DeviceHomeEntity.BloodPressBean();
                                bloodPressBean.setLowPress(lowStr);
                                bloodPressBean.setHighPress(highStr);
                                bloodPressBean.setPulse(pulseStr);
                                bloodPressBean.setDescription(result.getDescription());
                                bloodPressBean.setType(result.getType());
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODPRESS, bloodPressBean, true));
                            } else {
                                ToastUtils.show(getBaseContext(), "提交数据失败");
                            }
                        } else {
                            // Non-200 replies show the server's own description text.
                            ToastUtils.show(getBaseContext(), reply.getDescription());
                        }
                    }
                });
    }


    /**
     * Each id listed here gets a forwarding listener in the generated binding, so a new clickable
     * view needs both an entry here and a case below.
     */
    @OnClick({R.id.ll_left_bottom, R.id.ll_right_bottom, R.id.btn_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //提交
            case R.id.btn_complete:
                submit();
                break;
            //查看历史记录
            case R.id.ll_left_bottom:
                Intent historyIntent = new Intent(this, KYHistoryBloodPressureActivity.class);
                historyIntent.putExtra("userId", userId);
                historyIntent.putExtra("vipId", vipId);
                startActivity(historyIntent);
                break;
            //查看图表
            case R.id.ll_right_bottom:
                // The chart screen receives userId under the key customerId rather than userId,
                // along with graph 0 and isSportOrSleep false.
                Intent statisticsIntent = new Intent(this, GraphActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 0);
                bundle.putString("title", "的血压数据统计");
                bundle.putString("customerId", userId);
                bundle.putString("vipId", vipId);
                bundle.putBoolean("isSportOrSleep", false);
                statisticsIntent.putExtras(bundle);
                startActivity(statisticsIntent);
                break;
        }

    }

    /**
     * Left empty; clicks on this screen's controls are delivered to onViewClicked instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing when no view has focus or the focused view has no window token; otherwise asks
     * the input method to hide with HIDE_NOT_ALWAYS, which leaves a keyboard that was opened with
     * SHOW_FORCED on screen.
     */
    public void hideKeyboard() {// 隐藏键盘
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
