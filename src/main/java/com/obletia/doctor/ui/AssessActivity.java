/*
 * Runs a three-stage nursing assessment screen for the record whose id arrives as the "id" intent
 * extra. loadAssessTypes fetches the patient header and the reason and questionnaire-type radio
 * options. The OK button calls loadQuestions, which fills questionItems for a SlimAdapter list: a
 * title row, one row per question and a trailing submit row. submitAssessment then scores the
 * answers locally, posts them, and on success showResultLevels draws the score ring and a grid of
 * level bands. Shared state lives in fields: the selected reason and type, answerMap keyed by
 * question id, and measurement strings that survive adapter rebinds.
 */
package com.obletia.doctor.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.RiskAssQuestionEntity;
import com.obletia.doctor.entity.RiskAssessJsonEntity;
import com.obletia.doctor.entity.RiskAssessTypeEntity;
import com.obletia.doctor.entity.RiskLevelEntity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Only one of three layout sections is visible at a time: the reason/type scroll view, the
 * question group or the result scroll view. loadQuestions and showResultLevels switch between
 * them.
 */
public class AssessActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.iv_userInfo_avater)
    ImageView mIvAssessAvatar;
    @BindView(R.id.tv_userInfo_info)
    TextView mTvAssessInfo;
    @BindView(R.id.tv_userInfo_bed)
    TextView mTvAssessBed;
    @BindView(R.id.rg_assess_reason)
    RadioGroup mRgAssessReason;
    @BindView(R.id.rg_assess_type)
    RadioGroup mRgAssessType;
    @BindView(R.id.btn_assess_ok)
    AppCompatButton mBtnAssessOk;
    /**
     * Question list driven by the adapter built in setupViews, with questionItems as its backing
     * list.
     */
    @BindView(R.id.rv_assess_form)
    RecyclerView mRvAssess;
    /**
     * Scroll view holding both radio groups; it is hidden once a questionnaire with at least one
     * question loads.
     */
    @BindView(R.id.sv_assess_reason)
    NestedScrollView mGroupAssessReason;
    @BindView(R.id.group_assess_question)
    Group mGroupAssessQuestion;
    @BindView(R.id.scv_assess)
    NestedScrollView mScvAssess;
    @BindView(R.id.cpi_assess_result_score)
    RoundProgressBar mCpiAssessResultScore;
    @BindView(R.id.tv_assess_result_score)
    TextView mTvAssessResultScore;
    @BindView(R.id.tv_assess_result_level)
    TextView mTvAssessResultLevel;
    @BindView(R.id.tv_assess_result)
    TextView mTvAssessResult;
    @BindView(R.id.tv_assess_result_measure)
    TextView mTvAssessResultMeasure;
    @BindView(R.id.rv_assess_result_level)
    RecyclerView mRvAssessResultLevel;
    /**
     * Answer progress bar. loadQuestions sets its max to totalQuestions, and each recorded answer
     * sets its progress to answerMap.size().
     */
    @BindView(R.id.lpi_assess)
    ProgressBar mLpiAssess;

    /**
     * Taken from the intent extra "id". It is sent as elderlyArchivesId when loading types and
     * submitting, and as elderlyId when loading questions.
     */
    private String elderlyId;
    /**问卷评估原因*/
    private String assessReason;
    /**问卷类型*/
    private String assessType;
    /**问卷总题目总数*/
    private int totalQuestions;
    /**
     * The four level drawables are built in setupViews with all corners rounded. submitAssessment
     * picks one as the background of the single result level label.
     */
    private ShapeDrawable normalDrawable;
    private ShapeDrawable mildDrawable;
    private ShapeDrawable moderateDrawable;
    private ShapeDrawable severeDrawable;
    /**
     * Reassigned on every bind of the title row, so they point at the most recently bound views.
     * They stay null until that row binds, and the extra three are assigned only for types "90"
     * and "100". submitAssessment and messageHandler read them directly.
     */
    private EditText weightEdit, heightEdit, bicepsEdit, calfEdit, gripEdit;
    /**
     * BMI label of the bound title row; both text watchers write the freshly computed bmiValue
     * into it.
     */
    private TextView bmiText;
    /**
     * Mixed-type list. Index 0 holds the questionnaire name (a String), then the question
     * entities, then a Boolean true. The Boolean matches no registered type and falls through to
     * the default submit-button layout. The last question therefore always sits at size() - 2.
     */
    private List<Object> questionItems = new ArrayList<>();

    /**
     * One entry per question id holding the chosen option. put replaces an earlier answer, so
     * size() counts distinct answered questions; the submit row compares it with totalQuestions.
     */
    private HashMap<String, RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity.OptionEntity> answerMap = new HashMap<>();//保存题目答案集合
    private SlimAdapter adapter;
    /**
     * Questionnaire note, saved after a successful load. showResultLevels formats it as nursing
     * measures for types "130", "140" and the default group.
     */
    private String measureText;
    /**
     * These strings mirror the title-row inputs so that rebinding the row restores what was typed
     * or loaded. They are seeded by loadAssessTypes, possibly overridden by the questionnaire's
     * extendInfo, and weight and height are updated by the watchers.
     */
    private String bmiValue = "";//bmi的值
    private String weightValue = "";//体重的值
    private String heightValue = "";//身高的值
    private String bicepsValue = "";//上臂围
    private String calfValue = "";//小腿围的值
    private String gripValue = "";//握力的值
    /**
     * Created at the end of setupViews and applied to every radio button inflated later, both the
     * reason/type buttons and the question options.
     */
    private ColorStateList buttonTints;

    /**
     * ButterKnife.bind must run before setupViews, which uses the bound views. setupViews also
     * builds buttonTints, which the type-loading response applies to the radio buttons it creates.
     */
    @Override
    protected void initContent() {
        setContentView(R.layout.activity_assess);
        ButterKnife.bind(this);
        elderlyId = getIntent().getStringExtra("id");

        setupViews();
        loadAssessTypes();
    }

    @Override
    protected void setupViews() {
        // Both the action-bar back action and btn_assess_back simply finish the activity.
        mActionbar.setTitle("评估");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onBack(View backView) {
                finish();
            }
        });

        mRvAssess.setLayoutManager(new LinearLayoutManager(this));
        // Up to 50 off-screen rows stay cached and can be reattached without running onInject
        // again. This cuts down rebinding of question rows while scrolling.
        mRvAssess.setItemViewCacheSize(50);

        // View type is chosen by item class: a String binds the title row with measurement inputs,
        // a QuestionEntity binds a question with its radio options, and anything else binds the
        // submit button.
        adapter = SlimAdapter.create()
                .register(R.layout.layout_assess_top, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // Saved values are written back first, so a rebind after loadQuestions
                        // shows the weight, height and BMI from the type list or extendInfo.
                        injector.text(R.id.tv_assess_top_title, data);
                        weightEdit = injector.findViewById(R.id.et_assess_top_weight);
                        heightEdit = injector.findViewById(R.id.et_assess_top_height);
                        bmiText = injector.findViewById(R.id.tv_assess_top_bmi);
                        weightEdit.setText(weightValue);
                        heightEdit.setText(heightValue);
                        bmiText.setText(bmiValue);
                        weightEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // BMI = weight kg / (height cm / 100)^2. For example, 60 kg and
                                // 165 cm give 60 / 1.65^2 ≈ 22.04 before StringUtils.round.
                                String kgs = s.toString();
                                LogUtils2.log("输入体重vv:" + kgs);
                                // Cleared before parsing, so empty, zero, negative or unparsable
                                // input in either field leaves the BMI label blank.
                                bmiValue = "";
                                if (!TextUtils.isEmpty(kgs)) {
                                    try {
                                        double kg = Double.parseDouble(kgs);
                                        if (kg > 0) {
                                            String h = heightEdit.getText().toString();
                                            if (!TextUtils.isEmpty(h)) {
                                                double height = Double.parseDouble(h);
                                                if (height > 0) {
                                                    bmiValue = String.valueOf(StringUtils.round(kg / Math.pow(height / 100, 2)));
                                                }
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                bmiText.setText(bmiValue);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                LogUtils2.log("输入体重:" + s.toString());
                            }
                        });
                        heightEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Same calculation as the weight watcher with the roles swapped:
                                // height comes from this field and weight from the other, so
                                // either edit recomputes BMI.
                                String cm = s.toString();
                                LogUtils2.log("输入身高fff:" + cm);
                                bmiValue = "";
                                if (!TextUtils.isEmpty(cm)) {
                                    try {
                                        double height = Double.parseDouble(cm);
                                        if (height > 0) {
                                            String k = weightEdit.getText().toString();
                                            if (!TextUtils.isEmpty(k)) {
                                                double kg = Double.parseDouble(k);
                                                if (kg > 0) {
                                                    bmiValue = String.valueOf(StringUtils.round(kg / Math.pow(height / 100, 2)));
                                                }
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                bmiText.setText(bmiValue);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                LogUtils2.log("输入身高:" + s.toString());
                            }
                        });

                        // Types "90" and "100" show both measurement groups and bind the arm, calf
                        // and grip inputs. Type "110" shows only the height/weight group. Every
                        // other type hides both groups, and submitAssessment then sends no
                        // measurements.
                        if (TextUtils.equals("90", assessType) || TextUtils.equals("100", assessType)) {//上臂围，小腿围，握力的输入框
                            injector.visible(R.id.group_assess_top);
                            injector.visible(R.id.group_assess_top_sub);
                            bicepsEdit = injector.findViewById(R.id.et_assess_top_biceps);
                            calfEdit = injector.findViewById(R.id.et_assess_top_calf);
                            gripEdit = injector.findViewById(R.id.et_assess_top_grip);
                            bicepsEdit.setText(bicepsValue);
                            calfEdit.setText(calfValue);
                            gripEdit.setText(gripValue);
                            // Only the calf field is watched, because its value feeds the answer
                            // of the last question through messageHandler.
                            calfEdit.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Debounce: each keystroke cancels the pending runnable and
                                    // reposts it 800 ms later. Only after a pause in typing does
                                    // message 1000 reach messageHandler.
                                    messageHandler.removeCallbacks(updateRunnable);
                                    messageHandler.postDelayed(updateRunnable, 800);
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        } else if (TextUtils.equals("110", assessType)) {
                            injector.visible(R.id.group_assess_top);
                            injector.gone(R.id.group_assess_top_sub);
                        } else {
                            injector.gone(R.id.group_assess_top);
                            injector.gone(R.id.group_assess_top_sub);
                        }
                    }
                })
                .register(R.layout.item_assess_question, new SlimInjector<RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity>() {
                    @Override
                    public void onInject(final RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity data, IViewInjector injector) {
                        // The position in questionItems doubles as the displayed question number.
                        // The title sits at index 0, so the first question shows as "1.".
                        int pos = questionItems.indexOf(data);
                        List<RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity.OptionEntity> answerDtos = data.getAnswerDtos();
                        final RadioGroup optionsGroup = injector.findViewById(R.id.rg_item_assess_question_options);
                        injector.text(R.id.tv_item_assess_question_title, pos + "." + data.getName());
                        // For type "90" the last question (index size() - 2) shows the typed calf
                        // girth beside its title, e.g. "28.5cm", or nothing when calfValue is
                        // empty.
                        if (TextUtils.equals("90", assessType) && pos == (questionItems.size() - 2)) {//navSNAP的小腿围那题添加右侧的label
                            injector.visible(R.id.tv_item_assess_question_sub);
                            injector.text(R.id.tv_item_assess_question_sub, TextUtils.isEmpty(calfValue) ? "" : (calfValue + "cm"));
                        } else {
                            injector.gone(R.id.tv_item_assess_question_sub);
                        }
                        // A child count of zero means this view is being bound for the first time.
                        // Its buttons are then inflated per option, and each button's id is the
                        // option id parsed as an int. A reused view keeps its existing buttons,
                        // matched by position, and only their enabled and checked states are
                        // refreshed.
                        int childCount = optionsGroup.getChildCount();
                        RadioGroup.LayoutParams pp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        for (int i = 0; i < answerDtos.size(); i++) {//设置每一个选项
                            RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity.OptionEntity option = answerDtos.get(i);
                            RadioButton radioButton;
                            if (childCount == 0) {
                                radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.nav_radiogroup_item, null);
                                radioButton.setLayoutParams(pp);
                                radioButton.setId(Integer.parseInt(option.getId()));
                                radioButton.setButtonTintList(buttonTints);
                                radioButton.setText(option.getName() + " (" + option.getValue() + "分)");
                            } else {
                                radioButton = (RadioButton) optionsGroup.getChildAt(i);
                            }
                            radioButton.setEnabled(true);

                            // An option flagged "1", whether from the server or from the calf
                            // handler, is recorded as this question's answer and advances the
                            // progress bar. The animated setProgress overload exists from API 24
                            // (N) on.
                            String checked = option.getChecked();//该条目是否已经被选中
                            if (!TextUtils.isEmpty(checked) && TextUtils.equals("1", checked)) {
                                radioButton.setChecked(true);
                                answerMap.put(data.getId(), option);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mLpiAssess.setProgress(answerMap.size(), true);
                                } else {
                                    mLpiAssess.setProgress(answerMap.size());
                                }
                            } else {
                                radioButton.setChecked(false);
                                // For type "90", once a calf girth has been entered, the unchecked
                                // options of the last question are disabled. Its answer is then
                                // dictated by the calf value rather than chosen by hand.
                                if (TextUtils.equals("90", assessType) && pos == (questionItems.size() - 2) && !TextUtils.isEmpty(calfValue)) {//navSNAP的小腿围那题
                                    radioButton.setEnabled(false);
                                }
                            }
                            if (childCount == 0) {
                                optionsGroup.addView(radioButton);
                            }
                        }
                        // The listener is replaced on every bind. findViewById resolves the
                        // checked button by its option id. The isPressed check ignores the
                        // programmatic setChecked calls made above, so only touches record
                        // answers. The button's index in the group maps back to the option at the
                        // same index.
                        optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                View checkedView = findViewById(checkedId);
                                if (null != checkedView && checkedView.isPressed()) {//去除组件加载时自动回调的监听
                                    int i = optionsGroup.indexOfChild(checkedView);
                                    answerMap.put(data.getId(), data.getAnswerDtos().get(i));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mLpiAssess.setProgress(answerMap.size(), true);
                                    } else {
                                        mLpiAssess.setProgress(answerMap.size());
                                    }
                                }
                            }
                        });
                    }
                })
                .registerDefault(R.layout.item_one_btn, new SlimInjector() {
                    @Override
                    public void onInject(Object data, IViewInjector injector) {
                        injector.clicked(R.id.btn_item_one_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submitting is refused until the number of distinct answered
                                // questions reaches the question count of the loaded
                                // questionnaire.
                                if (answerMap.size() < totalQuestions) {
                                    ToastUtils.showToast(mContext, "请答完全部题目再提交");
                                } else {
                                    submitAssessment();
                                }
                            }
                        });
                    }
                })
                .attachTo(mRvAssess)
                .updateData(questionItems);

        // The radio ids were set from the server codes in loadAssessTypes, so
        // String.valueOf(checkedId) recovers the code. For example, a button with id 90 makes
        // assessType "90".
        mRgAssessReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                assessReason = String.valueOf(checkedId);
                LogUtils2.log("选择原因:" + checkedId);
                refreshSubmitButton();
            }
        });
        mRgAssessType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                assessType = String.valueOf(checkedId);
                LogUtils2.log("选择类型:" + checkedId);
                refreshSubmitButton();
            }
        });

        //等级的颜色
        normalDrawable = createLevelDrawable(0, ContextCompat.getColor(this, R.color.color_70b603));
        // Type 0 gives all four corners a radius of 8; these backgrounds are used for the result
        // level label.
        mildDrawable = createLevelDrawable(0, ContextCompat.getColor(this, R.color.color_d2d20d));
        moderateDrawable = createLevelDrawable(0, ContextCompat.getColor(this, R.color.color_facd91));
        severeDrawable = createLevelDrawable(0, ContextCompat.getColor(this, R.color.color_d9001b));

        // ColorStateList takes the first state set that matches, so the order of these entries
        // decides which tint a button gets.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
                new int[]{-android.R.attr.enabled}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(mContext, R.color.ky_theme_color),
                ContextCompat.getColor(mContext, R.color.actionbar_back_text_color),
                ContextCompat.getColor(mContext, R.color.ky_color_health_alarm_content_hit)
        };
        buttonTints = new ColorStateList(states, colors);
    }

    @OnClick({R.id.btn_assess_back, R.id.btn_assess_ok})
    public void onViewClicked(View view) {
        // btn_assess_ok stays disabled until refreshSubmitButton sees both a reason and a type.
        // loadQuestions therefore always has a non-empty assessType.
        switch (view.getId()) {
            case R.id.btn_assess_back:
                finish();
                break;
            case R.id.btn_assess_ok:
                loadQuestions();
                break;
            default:
                break;
        }
    }

    //上传评估结果
    private void submitAssessment() {
        final HashMap<String, String> params = new HashMap<>();
        // Measurements are validated before the loading dialog is shown, so each early return
        // leaves no dialog to dismiss. Types "90", "100" and "110" need height and weight, and
        // "90" and "100" also need arm girth, calf girth and grip.
        if (TextUtils.equals("90", assessType) || TextUtils.equals("100", assessType) || TextUtils.equals("110", assessType)) {//需要填写身高体重的问卷
            String w = weightEdit.getText().toString();//体重(kg)
            if (TextUtils.isEmpty(w)) {
                ToastUtils.showToast(getApplicationContext(), "请填写体重");
                return;
            }
            String h = heightEdit.getText().toString();//身高(cm)
            if (TextUtils.isEmpty(h)) {
                ToastUtils.showToast(getApplicationContext(), "请填写身高");
                return;
            }
            if (TextUtils.equals("90", assessType) || TextUtils.equals("100", assessType)) {
                String b = bicepsEdit.getText().toString();//上臂围(cm)
                if (TextUtils.isEmpty(b)) {
                    ToastUtils.showToast(getApplicationContext(), "请填写上臂围");
                    return;
                }
                String c = calfEdit.getText().toString();//小腿围(cm)
                if (TextUtils.isEmpty(c)) {
                    ToastUtils.showToast(getApplicationContext(), "请填写小腿围");
                    return;
                }
                String g = gripEdit.getText().toString();//握力(kg)
                if (TextUtils.isEmpty(g)) {
                    ToastUtils.showToast(getApplicationContext(), "请填写握力");
                    return;
                }
                params.put("calfGirth", c);
                params.put("bicepsCircumference", b);
                params.put("gripPower", g);
            }
            params.put("height", h);
            params.put("weight", w);
            // The last BMI computed by the watchers, or loaded from the server; it is sent as an
            // empty string if neither produced a value.
            params.put("bmi", bmiValue);
        }

        // Running total of the option values, kept in a one-element array. result below is a final
        // copy of it used by the response callback.
        final float[] score = {0};//总分
        // Defaults that a branch of the switch below may leave unchanged. For example, the "20"
        // branches set no level, so the label shows this default.
        String assessmentResult = "10";//评估结果，10:正常，20:轻,30:中,40:重
        String level = "轻度";
        LoadingDialog.show(AssessActivity.this, "正在提交结果...", true, false, "1");
        ArrayList<RiskAssessJsonEntity> jsons = new ArrayList<>();
        ShapeDrawable drawable = normalDrawable;
        int nA = 0, nB = 0, nC = 0;
        // Each answer becomes a pair of question id and option id for questionnaireJsonStr. The
        // pairs follow HashMap iteration order, not question order.
        for (Map.Entry<String, RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity.OptionEntity> entry : answerMap.entrySet()) {
            jsons.add(new RiskAssessJsonEntity(entry.getKey(), entry.getValue().getId()));

            String value = entry.getValue().getValue();
            // Type "100" uses letter option values and counts A, B and C answers without scoring.
            // Every other type sums the integer values. Types "110" and "120" also count options
            // worth 2, 3 and 4 into nA, nB and nC. A non-numeric value is skipped and adds
            // nothing.
            if (TextUtils.equals("100", assessType)) {
                if (TextUtils.equals("A", value)) {
                    nA++;
                } else if (TextUtils.equals("B", value)) {
                    nB++;
                } else if (TextUtils.equals("C", value)) {
                    nC++;
                }
            } else {
                try {
                    int v = Integer.parseInt(value);
                    score[0] = score[0] + v;
                    if (TextUtils.equals("110", assessType) || TextUtils.equals("120", assessType)) {
                        if (2 == v) {
                            nA++;
                        } else if (3 == v) {
                            nB++;
                        } else if (4 == v) {
                            nC++;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Type "100" has no numeric score, so a dash is shown instead of the sum.
        mTvAssessResultScore.setText(TextUtils.equals("100", assessType) ? " - " : String.valueOf((int) score[0]));
        switch (assessType) {
            // Type "90": a score of 9 falls in the 8–11 band and gives "60" with the moderate
            // color. A score above 14 gives "10" and keeps the default normal drawable.
            case "90"://navSNAP评估，总分0~7分为营养不良；8~11分为有营养不良风险；12~14分为正常营养状态
                if (score[0] <= 7) {
                    assessmentResult = "70";
                    level = "营养不良";
                    drawable = severeDrawable;
                } else if (score[0] <= 11) {
                    assessmentResult = "60";
                    level = "有营养不良风险";
                    drawable = moderateDrawable;
                } else if (score[0] <= 14) {
                    assessmentResult = "50";
                    level = "正常营养状况";
                    drawable = normalDrawable;
                } else {
                    assessmentResult = "10";
                    level = "正常";
                }
                break;
            case "120"://压疮风险评估量表--CPI评估，轻度，中度，重度，极重度
                // Type "120": nC = 1 and nB = 2 give 3 answers of 3 or more points, so "150". nC =
                // 0 and nB = 2 give "140". Only 2-point answers give "130". No answer worth 2, 3
                // or 4 gives "120".
                if (nC > 0 && (nC + nB) >= 3) {
                    assessmentResult = "150";
                    level = "极重度受损";
                    drawable = severeDrawable;
                } else if ((nC + nB) > 0) {
                    assessmentResult = "140";
                    level = "重度受损";
                    drawable = moderateDrawable;
                } else if (nA == 0) {
                    assessmentResult = "120";
                    level = "轻度受损";
                    drawable = normalDrawable;
                } else {
                    assessmentResult = "130";
                    level = "中度受损";
                    drawable = mildDrawable;
                }
                break;
            case "110"://压疮风险评估量表--CPI评估，轻度，中度，重度，极重度
                // Type "110" is stricter than "120": any single 4-point answer gives "150", and
                // any 3-point answer gives "140". The remaining cases match "120".
                if (nC > 0) {
                    assessmentResult = "150";
                    level = "极重度受损";
                    drawable = severeDrawable;
                } else if (nB > 0) {
                    assessmentResult = "140";
                    level = "重度受损";
                    drawable = moderateDrawable;
                } else if (nA == 0) {
                    assessmentResult = "120";
                    level = "轻度受损";
                    drawable = normalDrawable;
                } else {
                    assessmentResult = "130";
                    level = "中度受损";
                    drawable = mildDrawable;
                }
                break;
            case "100"://Mini营养评估量表，按A、B、C选项的个数判断等级
                // The order of the checks matters. nC ≥ 5 wins first, then nA ≥ 5, then B + C ≥ 5.
                // For example, A = 3, B = 3, C = 2 gives B + C = 5 and "100", while A = 6 gives
                // "80". Anything else is "90".
                if (nC >= 5) {
                    assessmentResult = "110";
                    level = "重度营养不良";
                    drawable = severeDrawable;
                } else if (nA >= 5) {
                    assessmentResult = "80";
                    level = "营养良好";
                    drawable = normalDrawable;
                } else if ((nB + nC) >= 5) {
                    assessmentResult = "100";
                    level = "中度营养不良";
                    drawable = moderateDrawable;
                } else {
                    assessmentResult = "90";
                    level = "轻度营养不良";
                    drawable = mildDrawable;
                }
                break;
            case "130"://压疮风险评估量表--Braden评估
            case "140":
                // Types "130" and "140": 0 gives "10", 1–3 gives "20", and every score of 4 or
                // more gives "30".
                if (score[0] == 0) {
                    assessmentResult = "10";
                    level = "正常";
                    drawable = normalDrawable;
                } else if (score[0] > 0 && score[0] < 4) {
                    assessmentResult = "20";
                    drawable = mildDrawable;
                } else {
                    assessmentResult = "30";
                    level = "中度";
                    drawable = moderateDrawable;
                }
                break;
            default:
                // Default group: 1–3 gives "20", 4–7 "30", above 7 "40". A score of 0 gives "10"
                // with the default normal drawable.
                if (score[0] > 0 && score[0] <= 3) {
                    assessmentResult = "20";
                    drawable = mildDrawable;
                } else if (score[0] > 3 && score[0] <= 7) {
                    assessmentResult = "30";
                    level = "中度";
                    drawable = moderateDrawable;
                } else if (score[0] > 7) {
                    assessmentResult = "40";
                    level = "重度";
                    drawable = severeDrawable;
                } else {
                    assessmentResult = "10";
                    level = "正常";
                }
                break;
        }
        mTvAssessResultLevel.setText(level);
        mTvAssessResultLevel.setBackground(drawable);

        //assessResult--风险结果--10正常，20轻，30中，40重，50正常营养状态，60有营养不良风险，70营养不良,80营养良好,90轻度营养不良'
        //100中度营养不良;110重度营养不良,120轻度受损，130中度受损，140重度受损，150极重度受损
        final float result = score[0];
        // Organisation and user ids come from the application singleton and are sent with every
        // submission.
        params.put("orgId", KYunHealthApplication.getInstance().getOrgId());
        params.put("docId", KYunHealthApplication.getInstance().getId());
        params.put("elderlyArchivesId", elderlyId);
        params.put("assessmentType", assessType);
        params.put("assessmentReason", assessReason);
        params.put("assessmentResult", assessmentResult);
        params.put("assessmentScore", String.valueOf((int) result));
        // The answer pairs are serialised with Gson as a JSON array string in a single form field.
        params.put("questionnaireJsonStr", new Gson().toJson(jsons));
        OkHttpUtils.post()
                .url(ApiConstants.UrlConstants.nursingAssessmentAddUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("AssessActivity", "提交评估问卷:" + response);
                        // The dialog is dismissed before the body is parsed, so every outcome
                        // closes it. Only status "success" moves on to the result view; otherwise
                        // the server's error message is shown.
                        LoadingDialog.dismiss();

                        BasicEntity basicEntity = new Gson().fromJson(
                                response, new TypeToken<BasicEntity>() {
                                }.getType());
                        if (null == basicEntity) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(basicEntity.getStatus())) {
                            showResultLevels(result);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
                        }
                    }
                });
    }

    //因为评估类型或者问卷类型为空而不能提交问卷
    private void refreshSubmitButton() {
        // The OK button is enabled only while both a reason code and a type code are selected.
        if (TextUtils.isEmpty(assessReason) || TextUtils.isEmpty(assessType)) {
            mBtnAssessOk.setEnabled(false);
        } else {
            mBtnAssessOk.setEnabled(true);
        }
    }

    //加载评估原因和问卷类型，更新界面
    private void loadAssessTypes() {
        // Called once from initContent. Each response adds new radio buttons to both groups
        // without removing any.
        LoadingDialog.show(AssessActivity.this, "正在加载...", true, false, "1");
        OkHttpUtils.post()
                .url(ApiConstants.UrlConstants.nursingAssessmentTypeListUrl)
                .addParams("elderlyArchivesId", elderlyId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("AssessActivity", "评估原因及评估问卷:" + response);
                        LoadingDialog.dismiss();

                        BasicEntity<RiskAssessTypeEntity> basicEntity = new Gson().fromJson(
                                response, new TypeToken<BasicEntity<RiskAssessTypeEntity>>() {
                                }.getType());
                        if (null == basicEntity) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(basicEntity.getStatus())) {
                            RiskAssessTypeEntity data = basicEntity.getData();
                            //保存基础信息
                            bmiValue = data.getBmi();
                            weightValue = data.getWeight();
                            heightValue = data.getHeight();

                            ImageLoader.loadHeadImage(mContext, data.getElderlyIcon(), mIvAssessAvatar);
                            mTvAssessInfo.setText(data.getRealName() + "　" + data.getSex() + "　" + data.getAge() + "岁");
                            mTvAssessBed.setText(data.getBedNum());

                            //更新单选按钮
                            List<RiskAssessTypeEntity.AssessReason> assessReasons = data.getReasons();
                            List<RiskAssessTypeEntity.AssessType> assessTypes = data.getTypes();
                            RadioGroup.LayoutParams pp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each button id is the server code parsed as an int. The
                            // checked-change listeners turn the id back into the string code, so a
                            // non-numeric code would throw here.
                            for (RiskAssessTypeEntity.AssessReason assessReason : assessReasons) {
                                RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.nav_radiogroup_item, null);
                                radioButton.setLayoutParams(pp);
                                radioButton.setId(Integer.parseInt(assessReason.getAssessmentReason()));
                                radioButton.setButtonTintList(buttonTints);
                                radioButton.setText(assessReason.getAssessmentReasonName());
                                mRgAssessReason.addView(radioButton);
                            }
                            for (RiskAssessTypeEntity.AssessType type : assessTypes) {
                                RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.nav_radiogroup_item, null);
                                radioButton.setLayoutParams(pp);
                                radioButton.setId(Integer.parseInt(type.getAssessmentType()));
                                radioButton.setButtonTintList(buttonTints);
                                radioButton.setText(type.getAssessmentName());
                                mRgAssessType.addView(radioButton);
                            }

                        } else {
                            ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
                        }
                    }
                });
    }

    //加载问卷
    private void loadQuestions() {
        // Requests the questionnaire for the currently selected type; btn_assess_ok calls it and
        // can call it again for another type.
        LoadingDialog.show(AssessActivity.this, "正在加载问卷...", true, false, "1");
        OkHttpUtils.post()
                .url(ApiConstants.UrlConstants.nursingAssessmentQuestionnaireUrl)
                .addParams("assessmentType", assessType)//问卷类型id
                .addParams("elderlyId", elderlyId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("AssessActivity", "问卷:" + response);
                        LoadingDialog.dismiss();

                        BasicEntity<RiskAssQuestionEntity> basicEntity = new Gson().fromJson(
                                response, new TypeToken<BasicEntity<RiskAssQuestionEntity>>() {
                                }.getType());
                        if (null == basicEntity) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(basicEntity.getStatus())) {
                            //清空原来保存的数据
                            questionItems.clear();
                            totalQuestions = 0;

                            RiskAssQuestionEntity data = basicEntity.getData();
                            if (null==data) {
                                ToastUtils.showToast(getApplicationContext(), "该问卷已失踪,请更换问卷");
                                return;
                            }
                            List<RiskAssQuestionEntity.QuestionGroupEntity> groups = data.getQuestionGroupDtos();
                            if (null != groups && groups.size() > 0) {
                                // Only the first question group is used; any further groups are
                                // ignored.
                                List<RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity> questions = groups.get(0).getQuestionDtos();
                                if (null != questions) {
                                    totalQuestions = questions.size();
                                    if (totalQuestions > 0) {
                                        //更新控件显示
                                        mGroupAssessReason.setVisibility(View.GONE);
                                        mGroupAssessQuestion.setVisibility(View.VISIBLE);
                                        mScvAssess.setVisibility(View.GONE);

                                        // Builds the list the adapter expects: title, questions,
                                        // then the Boolean marker that selects the submit row.
                                        questionItems.add(data.getName());
                                        questionItems.addAll(questions);
                                        questionItems.add(true);
                                        mLpiAssess.setMax(totalQuestions);
                                        RiskAssQuestionEntity.ExtendInfo extendInfo = data.getExtendInfo();//用户基础信息
                                        if (null != extendInfo) {
                                            LogUtils2.log("AssessActivity", "问卷中的基础信息:" + extendInfo);
                                            // For types "90" and "100" the arm, calf and grip
                                            // values are replaced outright, becoming empty if
                                            // absent. Weight, height and BMI keep their earlier
                                            // values when extendInfo lacks them.
                                            if (TextUtils.equals("90", assessType) || TextUtils.equals("100", assessType)) {//上臂围，小腿围，握力的输入框
                                                gripValue = TextUtils.isEmpty(extendInfo.getGripPower()) ? "" : extendInfo.getGripPower();//握力(kg)
                                                bicepsValue = TextUtils.isEmpty(extendInfo.getBicepsCircumference()) ? "" : extendInfo.getBicepsCircumference();//上臂围(cm)
                                                calfValue = TextUtils.isEmpty(extendInfo.getCalfGirth()) ? "" : extendInfo.getCalfGirth();//小腿围(cm)
                                            }
                                            weightValue = TextUtils.isEmpty(extendInfo.getWeight()) ? weightValue : extendInfo.getWeight();//体重(kg)
                                            heightValue = TextUtils.isEmpty(extendInfo.getHeight()) ? heightValue : extendInfo.getHeight();//身高(cm)
                                            bmiValue = TextUtils.isEmpty(extendInfo.getBmi()) ? bmiValue : extendInfo.getBmi();
                                        }
                                        // Notified after the measurement fields are set, so the
                                        // title row binds the newest values.
                                        adapter.notifyDataSetChanged();
                                        // The score ring's max is the sum of each question's last
                                        // option value. For example, last options of 3, 3 and 2
                                        // give 8. If any value fails to parse, the max falls back
                                        // to the question count. Type "100" is skipped because its
                                        // values are letters.
                                        if (!TextUtils.equals("100", assessType)) {//按每题最后一个选项的分值计算满分
                                            int total = 0;
                                            try {
                                                for (RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity question : questions) {
                                                    List<RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity.OptionEntity> options = question.getAnswerDtos();
                                                    total += Integer.parseInt(options.get(options.size() - 1).getValue());
                                                    mCpiAssessResultScore.setMax(total);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                mCpiAssessResultScore.setMax(totalQuestions);
                                            }
                                        }
                                    }
                                }
                            }

                            if (totalQuestions == 0) {
                                ToastUtils.showToast(getApplicationContext(), "该问卷已失踪,请更换问卷");
                            } else {
                                // The note is kept only when questions loaded; showResultLevels
                                // formats it into the measures text.
                                measureText = data.getNote();//评估的措施
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
                        }
                    }
                });
    }

    //等级背景drawable
    private ShapeDrawable createLevelDrawable(int type, @ColorInt int colorRes) {
        float[] radii;
        if (type == 1) {//左侧两角有弧度
            radii = new float[]{10, 10, 0, 0, 0, 0, 10, 10};
        } else if (type == 2) {//右侧两角有弧度
            radii = new float[]{0, 0, 10, 10, 10, 10, 0, 0};
        } else {//均有弧度
            radii = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
        }
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(colorRes);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    //显示结果等级
    private void showResultLevels(float result) {
        mGroupAssessQuestion.setVisibility(View.GONE);
        mGroupAssessReason.setVisibility(View.GONE);
        mScvAssess.setVisibility(View.VISIBLE);
        final ArrayList<RiskLevelEntity> levels = new ArrayList<>();

        int colorN = ContextCompat.getColor(this, R.color.color_70b603);
        int colorM = ContextCompat.getColor(this, R.color.color_d2d20d);
        int colorH = ContextCompat.getColor(this, R.color.color_facd91);
        int colorL = ContextCompat.getColor(this, R.color.color_d9001b);
        ShapeDrawable normalDrawable = createLevelDrawable(1, colorN);
        ColorDrawable mildDrawable = new ColorDrawable(colorM);
        ColorDrawable moderateDrawable = new ColorDrawable(colorH);
        // Right-rounded band in the moderate color; it is used as the last band for types "130"
        // and "140", which have three levels.
        ShapeDrawable severeDrawable = createLevelDrawable(2, colorH);
        ShapeDrawable extremeDrawable = createLevelDrawable(2, colorL);

        if ("90".equals(assessType)) {
            levels.add(new RiskLevelEntity("营养正常", normalDrawable, "12-14"));
            levels.add(new RiskLevelEntity("营养风险", moderateDrawable, "8-11"));
            levels.add(new RiskLevelEntity("营养不良", extremeDrawable, "0-7"));
        } else if ("100".equals(assessType)) {
            levels.add(new RiskLevelEntity("营养良好", normalDrawable, "A≥5"));
            levels.add(new RiskLevelEntity("轻度营养不良", mildDrawable, "B+C<5\n(即B+C=4)"));
            levels.add(new RiskLevelEntity("中度营养不良", moderateDrawable, "C<5\n(B+C≥5)"));
            levels.add(new RiskLevelEntity("重度营养不良", extremeDrawable, "C≥5"));
        } else if ("110".equals(assessType) || "120".equals(assessType)) {//压疮风险评估量表--CPI评估,轻度受损、中度受损、重度受损、极重度受损
            levels.add(new RiskLevelEntity("轻度受损", normalDrawable, "无2分及\n以上项"));
            levels.add(new RiskLevelEntity("中度受损", mildDrawable, "无3分及\n以上项"));
            if ("110".equals(assessType)) {
                levels.add(new RiskLevelEntity("重度受损", moderateDrawable, "3分项＞0"));
                levels.add(new RiskLevelEntity("极重度受损", extremeDrawable, "4分项＞0"));
            } else {
                levels.add(new RiskLevelEntity("重度受损", moderateDrawable, "3分及以上项>0"));
                levels.add(new RiskLevelEntity("极重度受损", extremeDrawable, "4分项>0,\n3分及以上项>=3"));
            }
        } else if ("130".equals(assessType) || "140".equals(assessType)) {//压疮风险评估量表
            String measure = "";
            // If the note already starts with the measures heading, a line break follows each
            // full-width colon; otherwise the heading is prepended. Every full stop then gets a
            // line break, and applyBoldText bolds the four-character heading.
            if (!TextUtils.isEmpty(measureText)) {//护理措施
                measure = measureText.startsWith("护理措施") ? measureText.replace("：", "：\n") : ("护理措施：\n" + measureText);
            }
            applyBoldText(measure.replace("。", "。\n"), mTvAssessResultMeasure);

            levels.add(new RiskLevelEntity("正常", normalDrawable, "0"));
            levels.add(new RiskLevelEntity("轻度", mildDrawable, "1-3"));
            levels.add(new RiskLevelEntity("中度", severeDrawable, "4-6"));

        } else {//评估结果，10:正常，20:轻,30:中,40:重
            String measure = "";
            if (!TextUtils.isEmpty(measureText)) {//护理措施
                measure = measureText.startsWith("护理措施") ? measureText.replace("：", "：\n") : ("护理措施：\n" + measureText);
            }
            applyBoldText(measure.replace("。", "。\n"), mTvAssessResultMeasure);
            levels.add(new RiskLevelEntity("正常", normalDrawable, "0"));
            levels.add(new RiskLevelEntity("轻度", mildDrawable, "1-3"));
            levels.add(new RiskLevelEntity("中度", moderateDrawable, "4-7"));
            levels.add(new RiskLevelEntity("重度", extremeDrawable, "8-10"));
        }

        mCpiAssessResultScore.setAnimPercent(result);
        // One grid column per level, so all bands share a single row at equal widths.
        mRvAssessResultLevel.setLayoutManager(new GridLayoutManager(this, levels.size()));
        SlimAdapter.create()
                .register(R.layout.item_level, new SlimInjector<RiskLevelEntity>() {
                    @Override
                    public void onInject(RiskLevelEntity data, IViewInjector injector) {
                        injector.text(R.id.tv_item_level_top, data.getTitle())
                                .text(R.id.tv_item_level_bottom, data.getContent())
                                .background(R.id.v_item_level_center, data.getBgDrawable());
                    }
                }).attachTo(mRvAssessResultLevel).updateData(levels);

        // Posts a ConversationEvent("9", null, true) on the default EventBus once results are
        // shown, for any subscriber elsewhere.
        EventBus.getDefault().post(new ConversationEvent("9", null, true));
    }

    /**
     * 将文本的前四个字加粗
     * @param content 需要处理的整体文本
     * @param view 显示内容的控件
     */
    private void applyBoldText(String content, TextView view) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (content.length() >= 4) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableStringBuilder.setSpan(styleSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        view.setText(spannableStringBuilder);
    }

    /**
     * Created with no looper argument while the activity is being constructed, so it handles
     * messages on that thread's looper. Its messages come from updateRunnable after the calf input
     * pauses.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1000 == msg.what) {//输入完成
                // 在这里将输入框的数据保存
                LogUtils2.log("handleMessage() returned:输入完成 ");
                // An empty field clears an earlier value by treating it as 0. If no value was ever
                // set, there is nothing to undo and it returns.
                String s = calfEdit.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    if (!TextUtils.isEmpty(calfValue)) {
                        s = "0";
                    } else {
                        return;
                    }
                }
                try {
                    double calf = Double.parseDouble(s.toString());
                    // Zero or negative input clears the field and calfValue. Clearing the field
                    // fires the watcher again, and that later pass finds both empty and returns. A
                    // positive value is stored in double form, e.g. 33 becomes "33.0".
                    if (calf <= 0) {
                        calfEdit.setText("");
                        calfValue = "";
                        calf = 0;
                    } else {
                        calfValue = String.valueOf(calf);
                    }
                    // The cast relies on the last question sitting at size() - 2. Below 31 the
                    // first option is flagged, otherwise the second; e.g. 28.5 selects the first
                    // and 33 the second. Cleared input counts as 0, so it flags the first.
                    RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity data = ((RiskAssQuestionEntity.QuestionGroupEntity.QuestionEntity) questionItems.get(questionItems.size() - 2));
                    if (calf < 31) {
                        data.getAnswerDtos().get(0).setChecked("1");
                        data.getAnswerDtos().get(1).setChecked("0");
                    } else {
                        data.getAnswerDtos().get(0).setChecked("0");
                        data.getAnswerDtos().get(1).setChecked("1");
                    }
                    // Rebinding that row makes onInject record the flagged option in answerMap and
                    // disable the other option.
                    adapter.notifyItemChanged(questionItems.size() - 2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Posted with a delay by the calf watcher. It forwards message 1000, so a newer keystroke can
     * cancel it with removeCallbacks before it runs.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            messageHandler.sendEmptyMessage(1000);
        }
    };

    @Override
    protected void onDestroy() {
        messageHandler.removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }
}
