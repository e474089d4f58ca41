/*
 * Manual entry screen for four blood lipid values. initViews sets the layout, binds views, stores
 * userId and vipId from the launching intent and then calls initData, which wires the action bar
 * and limits each field to two decimals. The complete button reaches submitBloodLipid through
 * onViewClicked. It range-checks the text, posts it with both ids and the signed-in account id,
 * and on code "200" shows the returned description and posts an UpdateHealthDataEvent on EventBus.
 * userId and vipId are set once and reused by the request and by the history and chart screens the
 * bottom links open.
 */
package com.obletia.doctor.ui;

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
import com.obletia.doctor.ui.history.BloodLipidHistoryActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//血脂手动录入
public class BloodLipidInputActivity extends BaseActivity {
    /**
     * Assigned by BloodLipidInputActivity_ViewBinding when ButterKnife.bind runs, and cleared
     * again on unbind.
     */
    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    @BindView(R.id.et_tc)
    EditText mEtTc;
    @BindView(R.id.et_tg)
    EditText mEtTg;
    @BindView(R.id.et_ldl)
    EditText mEtLdl;
    @BindView(R.id.et_hdl)
    EditText mEtHdl;
    @BindView(R.id.tv_bl_result)
    TextView mTvResult;

    //用户Id
    private String userId;
    //vipId
    private String vipId;

    /**
     * Set in initData; hideKeyboard depends on it, and the back action that calls hideKeyboard is
     * only registered after that point.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void initViews() {
        // The layout must be inflated before binding, because the binding looks up each required
        // id in the window's view tree.
        setContentView(R.layout.activity_blood_lipid_input);
        ButterKnife.bind(this);
        // 保存接收到的数据
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        initData();
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("血脂录入");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                // The keyboard is hidden before finishing while a focused field still supplies a
                // window token.
                hideKeyboard();
                finish();
            }
        });
        // The second action bar button shows a question icon and opens WebActivity on a help
        // article, passing the page address and its title as extras.
        mActionBar.setViewPlusTwoAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return R.drawable.icon_circle_wen;
            }

            @Override
            public void onAction(View view) {
                Intent intent = new Intent(BloodLipidInputActivity.this, WebActivity.class);
                //胆固醇使用说明
                intent.putExtra("url", "https://cms.health-app.example/front/help/article/3");
                intent.putExtra("title", "胆固醇使用说明");
                startActivity(intent);
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 限制输入为小数点后2位
        StringUtils.limitDecimalPlaces(mEtTc,2);
        StringUtils.limitDecimalPlaces(mEtTg,2);
        StringUtils.limitDecimalPlaces(mEtLdl,2);
        StringUtils.limitDecimalPlaces(mEtHdl,2);
    }


    /**
     * The typed value as a number, or -1 when it is none (such as a lone "."), which every range
     * check below refuses.
     */
    private static double parseValue(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    //血脂提交
    private void submitBloodLipid() {
        // Trimming makes whitespace-only input count as empty, and the trimmed strings are exactly
        // what gets sent.
        String tc = mEtTc.getText().toString().trim();
        String tg = mEtTg.getText().toString().trim();
        String ldl = mEtLdl.getText().toString().trim();
        String hdl = mEtHdl.getText().toString().trim();

        //非空检测
        if (TextUtils.isEmpty(tc)) {
            ToastUtils.show(getApplicationContext(),"TC值输入应在0.01-15.00之间");
            return;
        }
        // Both bounds are inclusive: "0.01" and "15.00" pass, "15.01" fails, and "0" parses to 0.0
        // and is refused for being below 0.01.
        if (parseValue(tc)>15.0 ||parseValue(tc)<0.01){
            ToastUtils.show(getApplicationContext(),"TC值输入应在0.01-15.00之间");
            return;
        }
        // TG, LDL-C and HDL-C are optional: an empty field skips its check but is still passed to
        // addParams as an empty string.
        if (!TextUtils.isEmpty(tg)) {
            if (parseValue(tg)>10.0 ||parseValue(tg)<0.01){
                ToastUtils.show(getApplicationContext(),"TG值输入应在0.01-10.00之间");
                return;
            }
        }
        if (!TextUtils.isEmpty(ldl)) {
            if (parseValue(ldl)>10.0 ||parseValue(ldl)<0.01){
                ToastUtils.show(getApplicationContext(),"LDL-C值输入应在0.01-10.00之间");
                return;
            }
        }
        if (!TextUtils.isEmpty(hdl)) {
            // HDL-C has a narrower range, from 0.01 to 5.00, while TG and LDL-C allow up to 10.00.
            if (parseValue(hdl)>5.0 ||parseValue(hdl)<0.01){
                ToastUtils.show(getApplicationContext(),"HDL-C值输入应在0.01-5.00之间");
                return;
            }
        }

        // The dialog opens before the request, and both callbacks dismiss it first, whatever the
        // outcome.
        LoadingDialog.show(this, "提交中...", true, false, "1");
        ApiHeaders.postWithHeaders("https://www.health-app.example/api/bloodLipid/manual")
                .addParams("userId", userId)
                .addParams("vipId", vipId)
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .addParams("tc", tc)
                .addParams("tg", tg)
                .addParams("ldl", ldl)
                .addParams("hdl", hdl)
                .addParams("source", "20")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.dismiss();
                ToastUtils.show(getBaseContext(), "失败:" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.dismiss();
                LogUtils2.info("BloodLipidInputActivity", "提交结果:" + response);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // detail as a BloodLipidBean rather than a map; an empty body gives null.
                MBaseEntity<DeviceHomeEntity.BloodLipidBean> baseEntity = gson.fromJson(response, new TypeToken<MBaseEntity<DeviceHomeEntity.BloodLipidBean>>() {
                }.getType());

                if (baseEntity == null) {
                        ToastUtils.show(getBaseContext(), R.string.default_toast_server_back_error);
                }
                else if ("200".equals(baseEntity.getCode())){
                    //提交成功
                    DeviceHomeEntity.BloodLipidBean bloodLipidBean = baseEntity.getDetail();
                    // A "200" code with no detail still counts as a failure and shows the generic
                    // message in the else branch.
                    if (bloodLipidBean !=null ){
                        mTvResult.setVisibility(View.VISIBLE);
                        // Only type "0" gets the regular background; any other value, null
                        // included, gets the danger one.
                        String type = bloodLipidBean.getType();

                        mTvResult.setText("您的血脂：" + bloodLipidBean.getDescription());
                        if ("0".equals(type)) {
                            mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
                        } else {
                            mTvResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
                        }
                        //更新本地数据
                        bloodLipidBean.setHdl(hdl);
                        // The returned bean is overwritten with the submitted strings, so
                        // subscribers to the event see exactly what was entered.
                        bloodLipidBean.setTc(tc);
                        bloodLipidBean.setTg(tg);
                        bloodLipidBean.setLdl(ldl);
                        //发起eventBus通知刷新数据
                        EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODLIPID, bloodLipidBean, true));
                    }else{
                        ToastUtils.show(getBaseContext(),"提交数据失败");
                    }

                }else {
                    // For any code other than "200", the server's own description is shown.
                    ToastUtils.show(getBaseContext(), baseEntity.getDescription());
                }
            }
        });


    }


    /**
     * A single handler serves the three ids that the binding class wires, each through a
     * debouncing listener.
     */
    @OnClick({R.id.ll_left_bottom, R.id.ll_right_bottom, R.id.btn_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left_bottom:
                // The history screen gets the same two ids under the same keys.
                Intent intent = new Intent(this, BloodLipidHistoryActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            case R.id.ll_right_bottom:
                // The intent variable declared in the first case is reused here; note that the
                // chart screen receives userId under the key "customerId".
                intent = new Intent(this, GraphActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 10);
                bundle.putString("title", "的血脂数据统计");
                bundle.putString("customerId",userId);
                bundle.putString("vipId",vipId);
                bundle.putBoolean("isSportOrSleep",false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_complete:
                submitBloodLipid();
                break;
            default:
                break;
        }
    }


    /**
     * Left empty: clicks on this screen go through onViewClicked instead.
     */
    @Override
    public void onClick(View v) {

    }


    public void hideKeyboard() {
        // With no focused view or no window token there is nothing to hide, so the call is
        // skipped.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
