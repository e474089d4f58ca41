/*
 * Screen for editing one member's profile. It fetches the member's record by the vipId from the
 * launching Intent, fills the form, and lets the user pick a team, a gender and a birthday before
 * posting the changes. Team and gender share one options picker whose behaviour depends on
 * selectMode, so selectMode must be set before showPicker runs, and it is read again when the user
 * confirms. The team list is fetched on the first team tap and kept in memberSorts and teamNames.
 * A successful save posts two EventBus events carrying the changed values and closes the screen.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.MemberSortEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.DatePickerFragment;
import com.obletia.doctor.view.OnDateSelectedListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import com.obletia.doctor.ui.ApiConstants;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

@SuppressWarnings("deprecation")
public class AlertMemberInfoActivity extends BaseActivity {
    private static final String TAG = "AlertMemberInfoActivity";
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_team)
    TextView et_team;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_extra)
    EditText et_extra;
    @BindView(R.id.et_gender)
    TextView et_gender;
    @BindView(R.id.et_age)
    TextView et_age;
    @BindView(R.id.et_height)
    EditText et_height;
    @BindView(R.id.et_weight)
    EditText et_weight;
    /**
     * Read from the launching Intent; it appears only in the log message when the record arrives.
     */
    private String vipUserId;
    private KYunHealthApplication app;
    /**
     * Starts as the Intent's value, is replaced by the vipId in the server's record once that
     * loads, and is sent with the update.
     */
    private String vipId;
    /**
     * Built on the first showPicker call and then reused for both team and gender choices;
     * onKeyDown checks it for null.
     */
    private OptionsPickerView pickerView;
    /**
     * Set only when loadCustomerInfo gets a success status, and fillForm, which reads it, runs
     * only after that.
     */
    private CustomerEntity customer;

    // 1: picking a team, 2: picking a gender
    private int selectMode;
    /**
     * It starts empty, so the first team tap fetches the list. Later taps reuse it. If the server
     * returns null data, this is reassigned to null, and the next team tap fetches the list
     * again.
     */
    private ArrayList<MemberSortEntity> memberSorts = new ArrayList<>();
    /**
     * Display texts kept parallel to memberSorts, so picker position i maps to memberSorts.get(i),
     * which supplies the groupId.
     */
    private ArrayList<String> teamNames = new ArrayList<>();
    /**
     * The position doubles as the gender code: 0 is "女" and 1 is "男", in the order initScreenViews
     * adds them.
     */
    private ArrayList<String> genderNames = new ArrayList<>();

    /**
     * Current team selection. An empty groupId means no team, and then no groupId is sent on save.
     */
    private String groupId = "";
    private String groupName = "";
    /**
     * Stays -1 until set from the record or the picker; after that it is 0 or 1, matching
     * genderNames positions.
     */
    private int gender = -1;
    /**
     * Empty until loaded or picked, and submitUpdate refuses to save while it is empty.
     */
    private String birthday = "";

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
        // setContentView must come before ButterKnife.bind so the bound views exist. The views are
        // configured before the network load so fillForm can write into them.
        setContentView(R.layout.activity_alert_member_info);
        ButterKnife.bind(this);
        vipUserId = getIntent().getStringExtra("vipUserId");
        vipId = getIntent().getStringExtra("vipId");
        initScreenViews();
        loadCustomerInfo();
    }

    /**
     * Fetches the team list for the current doctor, rebuilds teamNames from it and opens the
     * picker in team mode. A null data payload shows a toast, leaves the picker closed and leaves
     * memberSorts null, so the next tap fetches again. A non-success status shows the server's
     * error message.
     */
    private void loadTeamList() {
        if (NetworkUtils.isNetworkAvailable(AlertMemberInfoActivity.this)) {
            OkHttpUtils
                    .get()
                    .url(UrlConstants.selectGroupListUrl)
                    .addParams("listType", "1")
                    .addParams("containsNullItem", "1")
                    .addParams("doctorId", app.getId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(AlertMemberInfoActivity.this,
                                    R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                Gson gson = new Gson();
                                BasicEntity<List<MemberSortEntity>> memberSortList = gson.fromJson(response,
                                        new TypeToken<BasicEntity<List<MemberSortEntity>>>() {
                                        }.getType());
                                if ("success".equals(memberSortList.getStatus())) {
                                    // Cleared only on a success status, so a failed fetch keeps
                                    // any earlier names.
                                    teamNames.clear();
                                    memberSorts = (ArrayList<MemberSortEntity>) memberSortList.getData();
                                    if (memberSorts != null) {
                                        // Example: two entries with texts A and B give teamNames
                                        // [A, B], and choosing position 1 later takes groupId from
                                        // memberSorts.get(1).
                                        for (int i = 0; i < memberSorts.size(); i++) {
                                            teamNames.add(memberSorts.get(i).getText());
                                        }
                                        // selectMode is set here rather than in onViewClicked
                                        // because the picker opens only after the asynchronous
                                        // response.
                                        selectMode = 1;
                                        showPicker();
                                    } else {
                                        ToastUtils.showToast(AlertMemberInfoActivity.this, "没有可选团体");
                                    }
                                } else {
                                    ToastUtils.showToast(AlertMemberInfoActivity.this, memberSortList.getErrorMsg());
                                }
                            } else {
                                ToastUtils.showToast(AlertMemberInfoActivity.this,
                                        R.string.default_toast_server_back_error);
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(this, R.string.toast_net_failed_again);
        }
    }

    /**
     * Sets the title, a back action that finishes, and a "完成" action that runs submitUpdate. It
     * also fills the gender options in code order.
     */
    private void initScreenViews() {
        actionbar.setTitle("修改会员资料");
        actionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconResId() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                finish();
            }
        });
        actionbar.setViewPlusActionText("完成");
        actionbar.setViewPlusVisibility(true);
        actionbar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public int getIconResId() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                submitUpdate();
            }
        });
        genderNames.add("女");
        genderNames.add("男");
        StringUtils.setMaxLength(et_weight, 1);
    }

    /**
     * Posts vipId to fetch the member's base record. On success it stores the record, takes the
     * record's vipId for later saves and fills the form; otherwise it toasts the server's error.
     * Toasts here use the application context.
     */
    private void loadCustomerInfo() {
        OkHttpUtils.post().url(UrlConstants.vipBaseInfoUrl)
                .addParams("vipId", vipId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(
                                AlertMemberInfoActivity.this.getApplicationContext(),
                                "获取患者信息失败"
                        );
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.d(TAG, "患者:" + vipUserId + "信息:" + response);
                        Gson gson = new Gson();
                        BasicEntity<CustomerEntity> customerEnitybasicEntity = gson.fromJson(response,
                                new TypeToken<BasicEntity<CustomerEntity>>() {
                                }.getType());

                        if ("success".equals(customerEnitybasicEntity.getStatus())) {
                            customer = customerEnitybasicEntity.getData();
                            vipId = customer.getVipId();
                            fillForm();
                        } else {
                            ToastUtils.showToast(
                                    AlertMemberInfoActivity.this.getApplicationContext(),
                                    customerEnitybasicEntity.getErrorMsg()
                            );
                        }
                    }
                });
    }

    /**
     * Copies the record into the form and into the state fields that submitUpdate and showPicker
     * read. The team label is set only when groupId is non-empty, while groupName is stored either
     * way.
     */
    private void fillForm() {
        groupId = customer.getGroupId();
        groupName = customer.getGroupName();
        if (!TextUtils.isEmpty(groupId)) {
            et_team.setText(groupName);
        }
        et_name.setText(customer.getRealName());
        et_weight.setText(customer.getWeight());
        et_height.setText(customer.getHeight());
        et_extra.setText(customer.getNotes());
        et_email.setText(customer.getEmail());
        //性别
        if (!TextUtils.isEmpty(customer.getGender())) {
            // The string must parse as an integer. Example: "1" sets gender 1 and shows 男, and any
            // other number shows 女.
            gender = Integer.parseInt(customer.getGender());
            et_gender.setText(gender == 1 ? "男" : "女");
        }
        //生日
        if (!TextUtils.isEmpty(customer.getBirthday())) {
            // Kept as the server's string and shown unchanged; it is also the preset date for the
            // date dialog.
            birthday = customer.getBirthday();
            et_age.setText(birthday);
        }
    }

    /**
     * One click handler serves the three picker fields; any other id does nothing.
     */
    @OnClick({R.id.et_age, R.id.et_gender, R.id.et_team})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_team:
                hideKeyboard();
                // A non-empty cached list skips the network call. If memberSorts has become null,
                // the list is fetched again.
                if (memberSorts != null && memberSorts.size() > 0) {
                    selectMode = 1;
                    showPicker();
                } else {
                    loadTeamList();
                }
                break;
            case R.id.et_gender:
                // Gender options are local, so the picker opens straight away.
                selectMode = 2;
                showPicker();
                break;
            case R.id.et_age:
                showDatePicker();
                break;
        }
    }

    /**
     * Builds the single options picker. The listener reads selectMode when the user confirms, not
     * when the picker is built, so one instance serves both modes. The title set here fits only
     * the first use, and showPicker resets it on later uses.
     */
    private void createPicker() {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (selectMode == 1) {
                    // options1 indexes teamNames, which runs parallel to memberSorts, so the same
                    // index gives the team's name and its value.
                    groupName = memberSorts.get(options1).getText();
                    et_team.setText(groupName);
                    groupId = memberSorts.get(options1).getValue();
                } else {
                    // The position is the gender code: choosing position 0 sets gender 0 and shows
                    // 女.
                    gender = options1;
                    et_gender.setText(genderNames.get(options1));
                }
            }
        }).setTitleText(selectMode == 1 ? "选择团体" : "选择性别")
                .setSelectOptions(0).
                        setCyclic(false, false, false)
                .setOutSideCancelable(true)
                .build();
        if (selectMode == 1) {
            pickerView.setPicker(teamNames);
        } else {
            pickerView.setPicker(genderNames);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Hides the soft keyboard before closing; the back action and a successful save both come
     * through here.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (AlertMemberInfoActivity.this.getCurrentFocus() != null
                && AlertMemberInfoActivity.this.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(AlertMemberInfoActivity.this
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Validates the form, posts the changes, and on success broadcasts them and closes. Gender,
     * birthday, height and weight are required. Name, email and notes are sent only when filled,
     * and then they must pass their checks. Each failed check shows a toast and returns before any
     * request, so only the first failure in this order is reported.
     */
    private void submitUpdate() {
        String realName = et_name.getText().toString();
        String email = et_email.getText().toString();
        String remark = et_extra.getText().toString();
        String genderName = et_gender.getText().toString();
        String height = et_height.getText().toString();
        String weight = et_weight.getText().toString();
        // Gender is checked through its label text, but the value sent is the gender field, which
        // is set together with that label.
        if (TextUtils.isEmpty(genderName)) {
            ToastUtils.showToast(this, "请填写性别");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            ToastUtils.showToast(this, "请填写生日");
            return;
        }
        if (TextUtils.isEmpty(height)) {
            ToastUtils.showToast(this, "请填写身高");
            return;
        }
        if (TextUtils.isEmpty(weight)) {
            ToastUtils.showToast(this, "请填写体重");
            return;
        }
        HashMap<String, String> requestMap = new HashMap<>();
        // Example: gender 1 is sent as "1".
        requestMap.put("gender", String.valueOf(gender));
        requestMap.put("birthday", birthday);
        requestMap.put("height", height);
        requestMap.put("weight", weight);
        if (!StringUtils.isEmpty(realName)) {
            if (!StringUtils.isNameValid(realName)) {
                ToastUtils.showToast(this, "姓名只能输入汉字、字母");
                return;
            }
            // Counts Java chars: a two-character name such as 张三 passes, and an eleven-character
            // one is refused.
            if (realName.length() > 10) {
                ToastUtils.showToast(this, "姓名不能超过10个字符");
                return;
            }
            requestMap.put("realName", realName);
        }
        if (!StringUtils.isEmpty(email)) {
            if (!StringUtils.isEmail(email)) {
                ToastUtils.showToast(this, "邮箱格式不正确");
                return;
            }
            requestMap.put("email", email);
        }
        if (!StringUtils.isEmpty(remark)) {
            if (remark.length() > 100) {
                ToastUtils.showToast(this, "备注不能超过100个字符");
                return;
            }
            requestMap.put("notes", remark);
        }
        // With no team chosen, groupId is left out of the request.
        if (!StringUtils.isEmpty(groupId)) {
            requestMap.put("groupId", groupId);
        }
        // Holds the server's vipId if the record loaded, and the Intent's value otherwise.
        requestMap.put("vipId", vipId);
        requestMap.put("doctorId", app.getId());
        LoadingDialog.show(this, "提交中...", false, true, "2");
        PostFormBuilder builder = OkHttpUtils.post()
                .url(UrlConstants.vipBaseInfoUpdateUrl);
        builder.params(requestMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog shown before the request is closed here, before the response
                        // is parsed.
                        LoadingDialog.dismiss();
                        LogUtils2.i("vip用户资料修改结果：" + response);
                        if (response != null) {
                            Gson gson = new Gson();
                            BasicEntity entity = gson.fromJson(response, BasicEntity.class);
                            if (TextUtils.equals("success", entity.getStatus())) {
                                ToastUtils.showToast(
                                        AlertMemberInfoActivity.this.getApplicationContext(),
                                        "修改成功"
                                );
                                // The proxy receives only non-empty values. A field without a
                                // value is never set on it, and the gender value goes through
                                // setSex.
                                CustomerEntity proxy = new CustomerEntity();
                                //用户修改信息
                                if (!TextUtils.isEmpty(birthday))
                                    proxy.setBirthday(birthday);
                                if (!TextUtils.isEmpty(height))
                                    proxy.setHeight(height);
                                if (!TextUtils.isEmpty(weight))
                                    proxy.setWeight(weight);
                                if (gender != -1)
                                    proxy.setSex(String.valueOf(gender));
                                if (!TextUtils.isEmpty(realName))
                                    proxy.setRealName(realName);
                                if (!TextUtils.isEmpty(groupId)) {
                                    proxy.setGroupId(groupId);
                                    proxy.setGroupName(groupName);
                                }
                                if (!TextUtils.isEmpty(email))
                                    proxy.setEmail(email);
                                if (!TextUtils.isEmpty(remark))
                                    proxy.setNotes(remark);

                                // The same proxy goes out twice: once in a ConversationEvent built
                                // with the literal "12", and once in an UpdateHealthDataEvent of
                                // type TYPE_UPDATE_USERINFO. A subscriber to either event gets the
                                // change.
                                EventBus.getDefault().post(new ConversationEvent("12", proxy, true));
                                EventBus.getDefault().post(
                                        new UpdateHealthDataEvent(
                                                UpdateHealthDataEvent.TypeEnum.TYPE_UPDATE_USERINFO, proxy, true
                                        )
                                );
                                // The screen closes only on success; a non-success status keeps
                                // the form open and shows the server's message.
                                finish();
                            } else {
                                ToastUtils.showToast(
                                        AlertMemberInfoActivity.this.getApplicationContext(),
                                        entity.getErrorMsg()
                                );
                            }
                        } else {
                            ToastUtils.showToast(
                                    AlertMemberInfoActivity.this.getApplicationContext(),
                                    "修改失败"
                            );
                        }
                    }
                });
    }

    /**
     * Opens the date dialog preset to the current birthday. A date after today is refused with a
     * toast and leaves birthday unchanged; any other date becomes both birthday and the label
     * text.
     */
    private void showDatePicker() {
        DatePickerFragment dialog = DatePickerFragment.newInstance(birthday);
        dialog.show(getFragmentManager(), "datePicker");
        dialog.setListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                if (DateUtil.isDateAfterToday(date)) {
                    ToastUtils.showToast(AlertMemberInfoActivity.this, "请选择您的生日");
                } else {
                    birthday = date;
                    et_age.setText(date);
                }
            }
        });
    }

    /**
     * Creates the picker on first use. Otherwise it switches the picker's title and options to the
     * current mode. In both cases it then preselects the current value and shows the picker.
     */
    private void showPicker() {
        if (pickerView == null) {
            createPicker();
        } else {
            if (selectMode == 1) {
                pickerView.setTitleText("选择团体");
                pickerView.setPicker(teamNames);
            } else {
                pickerView.setTitleText("选择性别");
                pickerView.setPicker(genderNames);
            }
        }
        if (selectMode == 1) {
            if (!TextUtils.isEmpty(groupName)) {
                // Preselects the current team by the position of its name in teamNames.
                pickerView.setSelectOptions(teamNames.indexOf(groupName));
            } else {
                pickerView.setSelectOptions(0);
            }
        } else {
            // An unset gender (-1) starts on position 0; otherwise the gender code is the
            // position.
            pickerView.setSelectOptions(gender == -1 ? 0 : gender);
        }
        pickerView.show();
    }

    /**
     * Back while the picker is showing only dismisses the picker and consumes the key; otherwise
     * the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && pickerView != null && pickerView.isShowing()) {
            pickerView.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
