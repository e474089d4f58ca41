/*
 * Lets the user enter one health reading by hand: body temperature, weight, uric acid, waistline
 * or glycated haemoglobin, picked by the "type" enum in the launching Intent. initView inflates
 * and binds the layout, then initData reads the ids and type from the Intent and sets the input
 * length, labels and help page for that type. The submit button runs postData, which checks the
 * text, keeps it in the bean field for that type and posts it to the server. The response callback
 * styles the result view and sends the filled bean on the EventBus. The other two buttons open the
 * chart or history screen for the same type.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.obletia.doctor.ui.history.BloodRedHistoryRecordsActivity;
import com.obletia.doctor.ui.history.TemperatureHistoryRecordsActivity;
import com.obletia.doctor.ui.history.UricHistoryRecordsActivity;
import com.obletia.doctor.ui.history.WaistHistoryRecordsActivity;
import com.obletia.doctor.ui.history.WeightHistoryActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Each click handler and postData switch on the type field set in initData, so the screen's
 * behaviour for its whole life depends on that one Intent extra.
 */
public class WeightWriteActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_title_msg)
    TextView mTvTitleMsg;
    @BindView(R.id.weight_record)
    EditText mWeightRecord;
    @BindView(R.id.weight_result)
    TextView mWeightResult;
    @BindView(R.id.unit)
    TextView mUnit;
    @BindView(R.id.hint)
    TextView mHint;
    @BindView(R.id.tv_result_warn)
    TextView mTvWarn;
    @BindView(R.id.waist)
    LinearLayout mWaist;
    /**
     * Read once from the "type" extra. Every switch in this class uses it, and none of them has a
     * default branch, so only the five listed constants give any behaviour.
     */
    private UpdateHealthDataEvent.TypeEnum type;
    /**
     * Ids from the Intent. They are sent with the reading and passed on to the chart and history
     * screens.
     */
    private String userId;
    private String vipId;
    /**
     * Only the bean matching type is created, and only inside postData after validation passes.
     * The response callback then fills in that same bean, so it has to outlive the method call,
     * which is why it is kept as a field.
     */
    private DeviceHomeEntity.WaistLineBean waistLineBean;
    private DeviceHomeEntity.TemperatureBean temperatureBean;
    private DeviceHomeEntity.WeightBean weightBean;
    private DeviceHomeEntity.UricAcidBean uricAcidBean;
    private DeviceHomeEntity.HbA1cBean hbA1cBean;

    /**
     * ButterKnife must bind before initData runs, because initData writes straight into the bound
     * views.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_weight_write);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        // The extra is cast without a check. If the Intent carries no "type", this stays null and
        // the first switch on it in this method throws.
        type = (UpdateHealthDataEvent.TypeEnum) getIntent().getSerializableExtra("type");

        mActionbar.setTitle(getIntent().getStringExtra("title"));
        // The back action's icon resource is -1 and tapping it just closes the screen.
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The second action-bar button opens WebActivity showing the instruction page for the
        // device that matches the current type, with a title to match.
        mActionbar.setViewPlusTwoAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return R.drawable.icon_circle_wen;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(WeightWriteActivity.this, WebActivity.class);
               switch (type){
                   case TYPE_TEMPERATURE:
                       intent.putExtra("url","https://cms.health-portal.example/front/help/article/14");
                       intent.putExtra("title","体温计使用说明");
                       break;
                   case TYPE_WEIGHT:
                       intent.putExtra("url","https://cms.health-portal.example/front/help/article/5");
                       intent.putExtra("title","体脂仪使用说明");

                       break;
                   case TYPE_URICACID:
                       intent.putExtra("url","https://cms.health-portal.example/front/help/article/12");
                       intent.putExtra("title","尿酸使用说明");

                       break;
                   case TYPE_WAISTLINE:
                       intent.putExtra("url","https://cms.health-portal.example/front/help/article/13");
                       intent.putExtra("title","腰围尺使用说明");

                       break;
                   case TYPE_BLOODRED:
                       intent.putExtra("url","https://cms.health-portal.example/front/help/article/4");
                       intent.putExtra("title","糖化血红蛋白检测仪使用说明");

                       break;
               }
               startActivity(intent);
            }
        });
        StringUtils.configureNumberInput(mWeightRecord, 1);
        // Sets the maximum character count for the current type. The count includes the decimal
        // point, so 4 still fits "36.5", 5 fits "120.5" and 6 fits "1999.9". Temperature, uric
        // acid and haemoglobin also show the extra hint block and message. The weight case changes
        // only the length and keeps the layout's default labels.
        switch (type) {
            case TYPE_TEMPERATURE:
                mWeightRecord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                mHint.setText(R.string.temperature_title);
                mUnit.setText("℃");
                mWaist.setVisibility(View.VISIBLE);
                mTvTitleMsg.setText(R.string.temperature_hint);

                break;
            case TYPE_WEIGHT:
                mWeightRecord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                break;
            case TYPE_URICACID:
                mWeightRecord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mHint.setText(R.string.uric_acid_title);
                mUnit.setText("umol/L");
                mWaist.setVisibility(View.VISIBLE);
                mTvTitleMsg.setText(R.string.uric_acid_hint);
                break;
            case TYPE_WAISTLINE:
                mWeightRecord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mHint.setText(R.string.waist_title);
                mUnit.setText("cm");
                break;
            case TYPE_BLOODRED:
                mWeightRecord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mHint.setText("糖化值");
                mUnit.setText(R.string.const_spo2_unit_text);
                mWaist.setVisibility(View.VISIBLE);
                mTvTitleMsg.setText(R.string.str_blood_red_hint);

                break;
        }
    }

    /**
     * Does nothing. Button clicks reach onViewClicked through the ButterKnife binding below.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Dispatches the three bound buttons: submit, chart on the right, history on the left.
     */
    @OnClick({R.id.post_data, R.id.ll_right_bottom, R.id.ll_left_bottom})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.post_data:
                postData();
                break;
            // The temperature, uric acid, waistline and haemoglobin cases all open GraphActivity
            // with the same bundle keys and differ only in the chart number and title. Weight
            // instead replaces the intent with WeightDataCountActivity and uses plain extras.
            case R.id.ll_right_bottom://图表
                intent = new Intent(WeightWriteActivity.this, GraphActivity.class);
                Bundle bundle = new Bundle();
                switch (type) {
                    case TYPE_TEMPERATURE:
                        bundle.putInt("graph", 14);
                        bundle.putString("title", "的体温数据统计");
                        bundle.putString("customerId", userId);
                        bundle.putString("vipId", vipId);
                        bundle.putBoolean("isSportOrSleep", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case TYPE_WEIGHT:
                        intent = new Intent(WeightWriteActivity.this, WeightDataCountActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("vipId", vipId);
                        startActivity(intent);
                        break;
                    case TYPE_URICACID:
                        bundle.putInt("graph", 12);
                        bundle.putString("title", "的尿酸数据统计");
                        bundle.putString("customerId", userId);
                        bundle.putString("vipId", vipId);
                        bundle.putBoolean("isSportOrSleep", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case TYPE_WAISTLINE:
                        bundle.putInt("graph", 13);
                        bundle.putString("title", "的腰围数据统计");
                        bundle.putString("customerId", userId);
                        bundle.putString("vipId", vipId);
                        bundle.putBoolean("isSportOrSleep", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case TYPE_BLOODRED:
                        bundle.putInt("graph", 9);
                        bundle.putString("title", "的糖化血红蛋白数据统计");
                        bundle.putString("customerId", userId);
                        bundle.putString("vipId", vipId);
                        bundle.putBoolean("isSportOrSleep", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
                break;
            // History opens a different activity per type, but every one gets the same userId and
            // vipId extras.
            case R.id.ll_left_bottom:
                intent = new Intent();
                switch (type) {
                    case TYPE_TEMPERATURE:
                        intent.setClass(WeightWriteActivity.this, TemperatureHistoryRecordsActivity.class);
                        break;
                    case TYPE_WEIGHT:
                        intent.setClass(WeightWriteActivity.this, WeightHistoryActivity.class);
                        break;
                    case TYPE_URICACID:
                        intent.setClass(WeightWriteActivity.this, UricHistoryRecordsActivity.class);
                        break;
                    case TYPE_WAISTLINE:
                        intent.setClass(WeightWriteActivity.this, WaistHistoryRecordsActivity.class);
                        break;
                    case TYPE_BLOODRED:
                        intent.setClass(WeightWriteActivity.this, BloodRedHistoryRecordsActivity.class);
                        break;
                }
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
        }
    }

    //体重：范围1kg~500kg；
    //腰围尺：范围10cm~200cm；
    //尿酸计：50~2000umol/L（最小输入0.1）；
    //糖化血红蛋白：范围4%~15%；
    private void postData() {
        // Builds the request parameters shared by all types, then validates the entered text for
        // the current type. Any failure shows a toast and returns before the loading dialog
        // appears. A valid value is sent as the trimmed text itself, not the parsed float.
        HashMap<String, String> para = new HashMap<>();
        para.put("userId", userId);
        para.put("vipId", vipId);
        para.put("serverAddress", ApiConstants.UrlConstants.SERVER_ADDRESS);
        para.put("doctorId", KYunHealthApplication.getInstance().getId());
        para.put("source", "20");
        String value = mWeightRecord.getText().toString().trim();
        // -1 is the fallback if parsing fails. It is below every lower bound checked below, so
        // text that cannot be parsed, such as "36.5.1", is rejected by the range toast.
        float number = -1.0f;
        String url = "";
        String resultLabel = "";
        switch (type) {
            case TYPE_TEMPERATURE:
                if (StringUtils.isEmpty(value)) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入体温");
                    return;
                } else if (value.split("\\.").length == 2 && value.split("\\.")[1].length() > 1) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入一位小数");
                    return;
                } else {
                    try {
                        number = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Both bounds are inclusive, so 35 and 45 are accepted and 34.9 is not.
                    if (number < 35 || number > 45) {
                        ToastUtils.showToast(WeightWriteActivity.this, "体温输入应在35-45之间");
                        return;
                    } else {
                        para.put("temperature", value);
                        // The bean keeps the submitted text so the callback can add the server's
                        // verdict and broadcast it.
                        temperatureBean = new DeviceHomeEntity.TemperatureBean();
                        temperatureBean.setTemperature(value);
                        url = "https://www.health-portal.example/api/temperature/manual";
                        resultLabel = "您的体温：";
                    }
                }
                break;
            case TYPE_WEIGHT:
                if (StringUtils.isEmpty(value)) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入体重");
                    return;
                } else if (value.split("\\.").length == 2 && value.split("\\.")[1].length() > 1) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入一位小数");
                    return;
                } else {
                    try {
                        number = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Same pattern as temperature, with bounds 1 to 500.
                    if (number < 1 || number > 500) {
                        ToastUtils.showToast(WeightWriteActivity.this, "体重输入应在1-500之间");
                        return;
                    } else {
                        para.put("weight", value);
                        weightBean = new DeviceHomeEntity.WeightBean();
                        weightBean.setWeight(value);
                        url = "https://www.health-portal.example/api/weight/manual";
                        resultLabel = "您的体重：";
                    }
                }
                break;
            case TYPE_URICACID:
                if (StringUtils.isEmpty(value)) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入尿酸");
                    return;
                } else if (value.split("\\.").length == 2 && value.split("\\.")[1].length() > 1) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入一位小数");
                    return;
                } else {
                    try {
                        number = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Uric acid is accepted from 50 to 2000 inclusive, with the same one-decimal
                    // rule.
                    if (number < 50 || number > 2000) {
                        ToastUtils.showToast(WeightWriteActivity.this, "尿酸输入应在50-2000之间");
                        return;
                    } else {
                        para.put("uricAcid", value);
                        uricAcidBean = new DeviceHomeEntity.UricAcidBean();
                        uricAcidBean.setUricAcid(value);
                        url = "https://www.health-portal.example/api/uricAcid/manual";
                        resultLabel = "您的尿酸：";
                    }
                }
                break;
            case TYPE_WAISTLINE:
                if (StringUtils.isEmpty(value)) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入腰围");
                    return;
                } else if (value.split("\\.").length == 2 && value.split("\\.")[1].length() > 1) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入一位小数");
                    return;
                } else {
                    try {
                        number = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Waistline is accepted from 10 to 200 inclusive.
                    if (number < 10 || number > 200) {
                        ToastUtils.showToast(WeightWriteActivity.this, "腰围输入应在10-200之间");
                        return;
                    } else {
                        para.put("waistline", value);
                        waistLineBean = new DeviceHomeEntity.WaistLineBean();
                        waistLineBean.setWaistline(value);
                        url = "https://www.health-portal.example/api/waistline/manual";
                        resultLabel = "您的腰围：";

                    }
                }
                break;
            case TYPE_BLOODRED:
                if (StringUtils.isEmpty(value)) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入糖化值");
                    return;
                } else if (value.split("\\.").length == 2 && value.split("\\.")[1].length() > 1) {
                    ToastUtils.showToast(WeightWriteActivity.this, "请输入一位小数");
                    return;
                } else {
                    try {
                        number = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Glycated haemoglobin is accepted from 4 to 15 inclusive. This type posts to
                    // an endpoint without the manual suffix that the other four use.
                    if (number < 4 || number > 15) {
                        ToastUtils.showToast(WeightWriteActivity.this, "糖化值输入应在4-15之间");
                        return;
                    } else {
                        para.put("hbA1c", value);
                        hbA1cBean = new DeviceHomeEntity.HbA1cBean();
                        hbA1cBean.setHbA1c(value);
                        url = "https://www.health-portal.example/api/hbA1c";
                        resultLabel = "您的糖化血红蛋白：";
                    }
                }
                break;
        }
        // Both callback paths dismiss this dialog before doing anything else.
        LoadingDialog.show(WeightWriteActivity.this, "提交中...", true, false, "1");
        // The anonymous callback can only read effectively final locals, so the label is copied
        // into one.
        final String label = resultLabel;
        ApiHeaders.postWithHeaders(url)
                .params(para)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        // Network or HTTP failure shows the exception message. Nothing is stored
                        // or broadcast.
                        ToastUtils.showToast(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.log("WeightWriteActivity", "提交结果:" + response);
                        Gson gson = new Gson();
                        MBaseEntity<PostResultEntity> baseEntity = null;
                        // The body is parsed into the shared envelope type with PostResultEntity
                        // as its detail.
                        baseEntity = gson.fromJson(response, new TypeToken<MBaseEntity<PostResultEntity>>() {
                        }.getType());

                        // Gson returns null for an empty body, which is reported with the generic
                        // server error message.
                        if (baseEntity == null) {
                            ToastUtils.showToastRes(getBaseContext(), R.string.default_toast_server_back_error);
                            return;
                        }
                        // The code is compared as a string, so only an exact "200" counts as
                        // success. Anything else shows the server's own description.
                        if (!"200".equals(baseEntity.getCode())) {
                            ToastUtils.showToast(getBaseContext(), baseEntity.getDescription());
                            return;
                        }
                        // Hides any warning left from an earlier submission before showing the new
                        // result.
                        mTvWarn.setVisibility(View.GONE);
                        PostResultEntity resultEntity = baseEntity.getDetail();
                        if (resultEntity != null) {
                            mWeightResult.setVisibility(View.VISIBLE);
                            mWeightResult.setText(label + resultEntity.getDescription());
                            // This local shadows the enum field of the same name until the end of
                            // this block. That is why the check below reaches the field through
                            // WeightWriteActivity.this.
                            String type = resultEntity.getType();
                            //0-正常 1-偏高 2-偏低 3-危险
                            if ("0".equals(type)) {
                                mWeightResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
                            } else if ("1".equals(type)) {
                                mWeightResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
                            } else if ("2".equals(type)) {
                                // For haemoglobin, level "2" is styled with the danger background
                                // and adds a red-highlighted diabetes-risk warning. For every
                                // other type, "2" uses the low background.
                                if (WeightWriteActivity.this.type == UpdateHealthDataEvent.TypeEnum.TYPE_BLOODRED) {
                                    mWeightResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
                                    // Html.fromHtml turns the font tag into a red span, so only
                                    // the word "diabetes" appears in red.
                                    Spanned des = Html.fromHtml("您目前的糖化血红蛋白处于<font color='red'>糖尿病</font>的高危阶段,建议您到正规医院进行糖尿病的全面检查。");
                                    mTvWarn.setText(des);
                                    mTvWarn.setVisibility(View.VISIBLE);
                                } else {
                                    mWeightResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
                                }
                            } else if ("3".equals(type)) {
                                mWeightResult.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
                            }
                        } else {
                            // A success code with no detail is treated as a failed submission, and
                            // no event is posted.
                            ToastUtils.showToast(getBaseContext(), "提交数据失败");
                            return;
                        }
                        String finalType = resultEntity.getType();
                        // Outside the block above, type again means the enum field. The matching
                        // bean was created in postData on the same path, so it is non-null here.
                        // It gets the server's description and level and is then posted so other
                        // screens can pick up the new reading.
                        switch (type) {
                            case TYPE_TEMPERATURE:
                                temperatureBean.setDescription(resultEntity.getDescription());
                                temperatureBean.setType(finalType);
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_TEMPERATURE, temperatureBean, true));
                                break;
                            case TYPE_WEIGHT:
                                weightBean.setDescription(resultEntity.getDescription());
                                weightBean.setType(finalType);
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_WEIGHT, weightBean, true));
                                break;
                            case TYPE_URICACID:
                                uricAcidBean.setDescription(resultEntity.getDescription());
                                uricAcidBean.setType(finalType);
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_URICACID, uricAcidBean, true));
                                break;
                            case TYPE_WAISTLINE:
                                waistLineBean.setDescription(resultEntity.getDescription());
                                waistLineBean.setType(finalType);
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_WAISTLINE, waistLineBean, true));
                                break;
                            case TYPE_BLOODRED:
                                hbA1cBean.setDescription(resultEntity.getDescription());
                                hbA1cBean.setType(finalType);
                                EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_BLOODRED, hbA1cBean, true));

                                break;
                        }

                    }
                });
    }
}
