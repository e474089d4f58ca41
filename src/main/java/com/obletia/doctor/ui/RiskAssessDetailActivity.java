/*
 * Shows one finished assessment as a read-only page. It reads a title and an id from the launching
 * Intent, sets up the question list, then posts the id to the detail endpoint. On success the
 * response fills the questions, the body measurements, the score, a coloured level badge and the
 * nursing-measure text, each chosen by assessmentType and assessmentResult. The questions list is
 * shared with the adapter, which also uses it for numbering. assessmentType and calfGirth are
 * written while the response is handled and read later when rows bind. initViews must run before
 * loadAssessDetail because the response handler uses the adapter.
 */
package com.obletia.doctor.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.RiskAssDetailEntity;
import com.obletia.doctor.entity.RiskAssQuestionEntity;
import com.obletia.doctor.entity.RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import com.obletia.doctor.ui.UrlConstants;

public class RiskAssessDetailActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_assess_detail_evaluator)
    TextView mTvAssessDetailEvaluator;
    @BindView(R.id.tv_assess_detail_time)
    TextView mTvAssessDetailTime;
    @BindView(R.id.tv_assess_detail_weight)
    TextView mTvAssessDetailWeight;
    @BindView(R.id.tv_assess_detail_height)
    TextView mTvAssessDetailHeight;
    @BindView(R.id.tv_assess_detail_bmi)
    TextView mTvAssessDetailBmi;
    @BindView(R.id.tv_assess_detail_biceps)
    TextView mTvAssessDetailBiceps;
    @BindView(R.id.tv_assess_detail_calf)
    TextView mTvAssessDetailCalf;
    @BindView(R.id.tv_assess_detail_grip)
    TextView mTvAssessDetailGrip;
    @BindView(R.id.tv_assess_detail_result)
    TextView mTvAssessDetailResult;
    @BindView(R.id.tv_assess_detail_result_level)
    TextView mTvAssessDetailResultLevel;
    @BindView(R.id.tv_assess_detail_result_score)
    TextView mTvAssessDetailResultScore;
    @BindView(R.id.tv_assess_detail_result_level_all)
    TextView mTvAssessDetailResultLevelAll;
    @BindView(R.id.tv_assess_detail_result_measure)
    TextView mTvAssessDetailResultMeasure;
    @BindView(R.id.rv_assess_detail_form)
    RecyclerView mRvAssessDetailForm;
    @BindView(R.id.group_assess_detail_baseInfo)
    Group mGroupAssessDetailBaseInfo;
    @BindView(R.id.group_assess_detail_baseInfo_sub)
    Group mGroupAssessDetailBaseInfoSub;
    @BindView(R.id.tv_assess_detail_reason)
    TextView mTvAssessDetailReason;

    /**
     * Taken from the "title" Intent extra and shown in the action bar.
     */
    private String title;
    /**
     * Backing data of the adapter, and also the source of each row's 1-based number through
     * indexOf.
     */
    private List<QuestionEntity> questions = new ArrayList<>();
    private SlimAdapter adapter;
    /**
     * Sent as the "id" parameter of the detail request.
     */
    private String assessmentId;
    /**
     * Stays null until a successful response is handled; the row binder compares it with
     * TextUtils.equals, which accepts null.
     */
    private String assessmentType;
    /**
     * Set only by fillBaseInfo when record is 1 and extend info exists; the last question row of a
     * type "90" assessment shows it.
     */
    private String calfGirth;


    @Override
    protected void initActivity() {
        setContentView(R.layout.activity_risk_assess_detail);
        // Binding looks views up in the inflated layout, so it has to follow setContentView.
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        assessmentId = getIntent().getStringExtra("id");
        // Views and the adapter must exist before the request starts, because onResponse calls
        // adapter.notifyDataSetChanged.
        initViews();
        loadAssessDetail();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        mActionbar.setTitle(title);
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View backImageView) {
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });

        // Vertical scrolling is turned off for this layout manager, so the list does not handle
        // vertical drags itself.
        mRvAssessDetailForm.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // onInject only appends radio buttons to a row's group. A cache of up to 50 row views lets
        // rows that were already bound be reused without passing through onInject again.
        mRvAssessDetailForm.setItemViewCacheSize(50);

        adapter = SlimAdapter.create()
                .register(R.layout.item_assess_question, new SlimInjector<QuestionEntity>() {
                    @Override
                    public void onInject(QuestionEntity data, IViewInjector injector) {
                        // Row numbers come from the item's position in questions plus one, so the
                        // third question is titled "3.<name>". indexOf uses equals, so for equal
                        // entries it returns the first match.
                        int index = questions.indexOf(data) + 1;
                        List<QuestionEntity.OptionEntity> options = data.getAnswerDtos();
                        RadioGroup rg = (RadioGroup) injector.findViewById(R.id.rg_item_assess_question_options);
                        injector.text(R.id.tv_item_assess_question_title, index + "." + data.getName());

                        // The extra caption appears only on the last row of a type "90" assessment
                        // and shows the calf girth from fillBaseInfo. Every other row hides it.
                        if (TextUtils.equals("90", assessmentType) &&
                                (index == questions.size())) {
                            injector.visible(R.id.tv_item_assess_question_sub)
                                    .text(R.id.tv_item_assess_question_sub, calfGirth + "cm");
                        } else {
                            injector.gone(R.id.tv_item_assess_question_sub);
                        }

                        // Each option becomes one inflated RadioButton, checked only when its
                        // checked flag is "1". Only that chosen button stays enabled, so the
                        // stored answer cannot be changed. An option named A with value 2 reads "A
                        // (2分)".
                        for (QuestionEntity.OptionEntity option : options) {
                            RadioButton rbtn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.nav_radiogroup_item, null);
                            String checked = option.getChecked();
                            rbtn.setChecked(TextUtils.equals("1", checked));
                            rbtn.setText(option.getName() + " (" + option.getValue() + "分)");
                            rbtn.setEnabled(TextUtils.equals("1", checked));
                            rg.addView(rbtn);
                        }

                    }
                }).attachTo(mRvAssessDetailForm).updateData(questions);
    }

    private void loadAssessDetail() {
        // The loading dialog opens before the request; both onError and onResponse dismiss it.
        LoadingDialog.show(this, "正在加载...", true, false, "1");
        OkHttpUtils.post().url(UrlConstants.nursingAssessmentDetailUrl)
                .addParams("id", assessmentId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                LoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.debug("RiskAssessDetailActivity", "问卷详情:" + response);
                LoadingDialog.dismiss();
                // Gson returns null for an empty body, which the null check below turns into a
                // server-error toast.
                BasicEntity<RiskAssDetailEntity> basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<RiskAssDetailEntity>>() {
                }.getType());

                if (basicEntity == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    // Any status other than "success" shows the server's errorMsg instead of
                    // filling the page.
                    if ("success".equals(basicEntity.getStatus())) {
                        // Clearing first makes a reload replace the rows rather than append to
                        // them.
                        questions.clear();
                        RiskAssDetailEntity data = basicEntity.getData();
                        List<RiskAssQuestionEntity.QuestionGroupEntity> questionGroupDtos = data.getQuestionnaireInfo().getQuestionGroupDtos();
                        // Only the first question group is shown, and nothing is added when there
                        // are no groups or the first group has no questions.
                        if (questionGroupDtos != null && questionGroupDtos.size() > 0) {
                            RiskAssQuestionEntity.QuestionGroupEntity questionGroupEntity = questionGroupDtos.get(0);
                            List<QuestionEntity> questionDtos = questionGroupEntity.getQuestionDtos();
                            if (questionDtos != null)
                                questions.addAll(questionDtos);
                        }
                        // assessmentType is assigned a few lines later in this same handler. Rows
                        // are bound in a later layout pass, after notifyDataSetChanged, so the
                        // type-"90" check in onInject sees the new value.
                        adapter.notifyDataSetChanged();
                        String assessmentScore = data.getAssessmentScore();
                        String prompt = data.getQuestionnaireInfo().getNote();

                        assessmentType = data.getAssessmentType();
                        // The type picks the legend text and which measurement groups show. Types
                        // 90 and 100 show all measurements, 110 only weight, height and BMI, and
                        // 120 hides both groups. 130, 140 and any other type build the
                        // nursing-measure text, and the other types also hide both groups.
                        switch (assessmentType) {
                            case "90":
                                mTvAssessDetailResultLevelAll.setText(R.string.str_assess_level_regular_90);
                                fillBaseInfo(data, 1);
                                break;
                            case "100":
                                mTvAssessDetailResultLevelAll.setText(R.string.str_assess_level_regular_100);
                                fillBaseInfo(data, 1);

                                // A type "100" assessment shows "-" in place of the server's
                                // score.
                                assessmentScore = "-";

                                break;
                            case "110":
                                mTvAssessDetailResultLevelAll.setText(R.string.str_assess_level_regular_110);
                                fillBaseInfo(data, 0);

                                break;
                            case "120":
                                mGroupAssessDetailBaseInfo.setVisibility(View.GONE);
                                mGroupAssessDetailBaseInfoSub.setVisibility(View.GONE);
                                mTvAssessDetailResultLevelAll.setText(R.string.str_assess_level_regular_120);

                                break;
                            case "130":
                            case "140":
                                // An empty note becomes "" and so gets no bold span. "翻身。保持清洁。"
                                // becomes "护理措施：\n翻身。\n保持清洁。\n". A note that already starts with
                                // "护理措施：" gets a line break after every full-width colon instead.
                                // Either way the first four characters, which setMeasureText
                                // bolds, are the heading.
                                if (TextUtils.isEmpty(prompt)) {
                                    prompt = "";
                                } else {
                                    if (!prompt.startsWith("护理措施：")) {
                                        prompt = "护理措施：\n" + prompt;
                                    } else {
                                        prompt = prompt.replace("：", "：\n");
                                    }
                                }
                                setMeasureText(prompt.replace("。", "。\n"), mTvAssessDetailResultMeasure);
                                mTvAssessDetailResultLevelAll.setText(R.string.str_assess_level_regular_130);
                                break;
                            default:
                                // Same prompt formatting as types 130 and 140, but unknown types
                                // also hide the measurement groups and use the general legend.
                                mGroupAssessDetailBaseInfo.setVisibility(View.GONE);
                                mGroupAssessDetailBaseInfoSub.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(prompt)) {
                                    prompt = "";
                                } else {
                                    if (!prompt.startsWith("护理措施：")) {
                                        prompt = "护理措施：\n" + prompt;
                                    } else {
                                        prompt = prompt.replace("：", "：\n");
                                    }
                                }
                                setMeasureText(prompt.replace("。", "。\n"), mTvAssessDetailResultMeasure);
                                mTvAssessDetailResultLevelAll.setText(R.string.str_assess_level_regular);

                                break;
                        }

                        // The reason name and the score, possibly "-", are inserted into format
                        // strings from resources.
                        mTvAssessDetailReason.setText(String.format(getString(R.string.str_assess_reason), data.getAssessmentReasonName()));
                        mTvAssessDetailResultScore.setText(String.format(getString(R.string.str_risk_assess_score), assessmentScore));
                        mTvAssessDetailEvaluator.setText("评估人:" + data.getAssessmentUserName());
                        mTvAssessDetailTime.setText("评估时间:" + data.getAssessmentTime());

                        String result = data.getAssessmentResult();
                        String level;
                        String code;
                        // Each result code maps to a label and a severity code from "1" to "4".
                        // The ranges are 10–40 for a general scale, 50–70 and 80–110 for nutrition
                        // scales, and 120–150 for impairment. For example "60" gives "有营养不良风险"
                        // with severity "3". Any other result gives an empty label and severity
                        // code.
                        switch (result) {
                            case "10":
                                level = "正常";
                                code = "1";
                                break;
                            case "20":
                                level = "轻度";
                                code = "2";
                                break;
                            case "30":
                                level = "中度";
                                code = "3";
                                break;
                            case "40":
                                level = "重度";
                                code = "4";
                                break;
                            case "50":
                                level = "正常营养状况";
                                code = "1";
                                break;
                            case "60":
                                level = "有营养不良风险";
                                code = "3";
                                break;
                            case "70":
                                level = "营养不良";
                                code = "4";
                                break;
                            case "80":
                                level = "营养良好";
                                code = "1";
                                break;
                            case "90":
                                level = "轻度营养不良";
                                code = "2";
                                break;
                            case "100":
                                level = "中度营养不良";
                                code = "3";
                                break;
                            case "110":
                                level = "重度营养不良";
                                code = "4";
                                break;
                            case "120":
                                level = "轻度受损";
                                code = "1";
                                break;
                            case "130":
                                level = "中度受损";
                                code = "2";
                                break;
                            case "140":
                                level = "重度受损";
                                code = "3";
                                break;
                            case "150":
                                level = "极重度受损";
                                code = "4";
                                break;
                            default:
                                level = "";
                                code = "";
                                break;
                        }
                        mTvAssessDetailResultLevel.setText(level);
                        // The severity code picks the colour resource for the rounded badge
                        // background. An empty code matches no case, so no background is set here.
                        switch (code) {
                            case "1":
                                mTvAssessDetailResultLevel.setBackground(CaptchaUtils.createRoundDrawable(ContextCompat.getColor(mContext, R.color.color_70b603), 8.0F));
                                break;
                            case "2":
                                mTvAssessDetailResultLevel.setBackground(CaptchaUtils.createRoundDrawable(ContextCompat.getColor(mContext, R.color.color_d2d20d), 8.0F));
                                break;
                            case "3":
                                mTvAssessDetailResultLevel.setBackground(CaptchaUtils.createRoundDrawable(ContextCompat.getColor(mContext, R.color.color_facd91), 8.0F));
                                break;
                            case "4":
                                mTvAssessDetailResultLevel.setBackground(CaptchaUtils.createRoundDrawable(ContextCompat.getColor(mContext, R.color.color_d9001b), 8.0F));
                                break;
                        }

                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(), basicEntity.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * record 1 fills every measurement, including calfGirth, which the last question row of a type
     * "90" assessment reads. record 0 fills only weight, height and BMI.
     */
    private void fillBaseInfo(RiskAssDetailEntity data, int record) {
        // The base group is made visible before the null check, so it shows even when the
        // questionnaire carries no extend info. In that case every measurement text is left as it
        // was.
        mGroupAssessDetailBaseInfo.setVisibility(View.VISIBLE);
        RiskAssQuestionEntity.ExtendInfo extendInfo = data.getQuestionnaireInfo().getExtendInfo();
        if (extendInfo == null) return;

        mTvAssessDetailWeight.setText("体重:" + extendInfo.getWeight() + "kg");
        mTvAssessDetailHeight.setText("身高:" + extendInfo.getHeight() + "cm");
        mTvAssessDetailBmi.setText("BMI:" + extendInfo.getBmi());

        if (record == 1) {
            // The second measurement group is only made visible here; with record 0 this method
            // leaves its visibility unchanged.
            mGroupAssessDetailBaseInfoSub.setVisibility(View.VISIBLE);
            mTvAssessDetailBiceps.setText("上臂围:" + extendInfo.getBicepsCircumference() + "cm");
            calfGirth = extendInfo.getCalfGirth();
            mTvAssessDetailCalf.setText("小腿围:" + calfGirth + "cm");
            mTvAssessDetailGrip.setText("握力:" + extendInfo.getGripPower() + "kg");
        }
    }

    /**
     * Shows text in tv with a bold span over its first four characters, the heading produced by
     * the prompt formatting.
     */
    private void setMeasureText(String text, TextView tv) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        //前四个字加粗
        StyleSpan foregroundColorSpan = new StyleSpan(Typeface.BOLD);
        // Text shorter than four characters, such as the empty prompt, gets no span, because a
        // span end past the text length would be out of range.
        if (text.length() >= 4) {
            style.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tv.setText(style);
    }

}
