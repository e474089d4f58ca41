/*
 * Lets a doctor set a withdrawal password by proving control of a phone number and choosing a
 * security question. Setup fetches the question list and an image captcha, whose response supplies
 * a token and a picture whose code the user types as the safe code. The captcha button posts
 * phone, safe code and token to request an SMS code, then runs a one-second Handler countdown that
 * re-enables the button and fetches a fresh captcha. Confirm validates the form and posts phone,
 * SMS code, password, question value and answer. On success it flags the account as having a
 * withdrawal password in the application object and shared preferences.
 */
package com.obletia.doctor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.PersonInfoAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.PersonInfoEntity;
import com.obletia.doctor.entity.SecurityBaseEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Purpose: 设置提现密码
 */

public class SetPayPwdActivity extends BaseActivity {
    private Button captchaButton;   // 获取验证码
    private Button postButton;       // 确定
    private TextView questionText;   // 密保问题
    private EditText mobileInput;    // 手机号
    private EditText captchaInput;   // 验证码输入框
    private EditText payPwdInput;    // 新密码1
    private EditText payPwdAgainInput;   // 新密码2
    private EditText answerInput;   // 答案
    private EditText mSafeCodeInput;    // 安全码输入框
    private ImageView mSafeCodeImage;    // 安全码图片
    /**
     * Set from the latest captcha response; it must travel with the safe code read from that same
     * picture, which is why every captcha reload also clears the safe-code input.
     */
    private String token;    // 记录请求验证码token

    /**
     * Rebuilt on each showSelectDialog call and read later by SelectDialog.onCreate, so it has to
     * be assigned before the dialog is shown.
     */
    private PersonInfoAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Holds the question's value, not its display text; it stays empty until a row is picked, and
     * while empty the confirm branch refuses to submit.
     */
    private String selectedQuestion = "";  // 选择的问题

    /**
     * Filled asynchronously by loadSecurityQuestions on a success status; it stays null until that
     * response arrives.
     */
    private List<PersonInfoEntity> personList;
    /**
     * Assigned by SelectDialog.onCreate; the activity keeps the reference so showSelectDialog can
     * attach the row click listener.
     */
    private ListView listView;
    private KYunHealthApplication app;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_set_paypwd);
        prefs = getSharedPreferences("kyunHealthDoctor", Context.MODE_PRIVATE);
        app = (KYunHealthApplication) getApplication();
        // Both requests here are asynchronous; loadCaptcha runs after initViews because its
        // callbacks write into mSafeCodeImage.
        loadSecurityQuestions();
        initActionBar();
        initViews();
        loadCaptcha(); // 加载验证码
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 显示问题选择框
     *
     * @param dataList    需要显示的数据列表
     * @param target      显示选择的目标view
     * @param promptTitle 提示内容
     */
    private void showSelectDialog(final List<PersonInfoEntity> dataList, final TextView target,
                                  final String promptTitle) {
        // The adapter gets the same list the click handler indexes, so a tapped position maps
        // directly to the entity whose value and text are stored.
        adapter = new PersonInfoAdapter(dataList, this);
        final SelectDialog dialog = new SelectDialog(this, dataList, promptTitle);
        // show() runs SelectDialog.onCreate the first time, which assigns listView; the listener
        // below must therefore be set after this call.
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value goes into selectedQuestion for submission while only the readable text
                // is shown in the target view.
                selectedQuestion = dataList.get(position).getValue();
                target.setText(dataList.get(position).getText());
                dialog.dismiss();
            }
        });
    }

    /**
     * Inner (non-static) dialog so it can read the activity's adapter and write the activity's
     * listView field.
     */
    class SelectDialog extends Dialog {
        private List<PersonInfoEntity> items;
        private String prompt;
        private TextView titleView;

        public SelectDialog(Context context, List<PersonInfoEntity> items, String prompt) {
            super(context);
            this.items = items;
            this.prompt = prompt;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requested before setContentView because window features must be set before content
            // is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.fragment_openvip_dialog);
            titleView = (TextView) findViewById(R.id.tv_title);
            // The prompt is prefixed here, so callers pass only the subject of the choice.
            titleView.setText("请选择" + prompt);
            listView = (ListView) findViewById(R.id.mListView);
            listView.setAdapter(adapter);
        }
    }

    private final Handler handler = new Handler();
    /**
     * Created anew by each startCountdown call; the field lets the runnable remove its own pending
     * callbacks when it finishes.
     */
    private Runnable countdownRunnable = null;
    /**
     * Seconds left on the captcha button; the finishing branch resets it to 60 so the next
     * countdown starts full.
     */
    private int countdown = 60;

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Each run decrements first, then chooses a branch. Example: starting at 60, the first
        // tick after one second shows "59秒"; the sixtieth tick reaches 0, restores the retry
        // label, resets to 60, re-enables the button and loads a new captcha.
        countdownRunnable = new Runnable() {
            public void run() {
                countdown--;
                if (countdown == -1) {
                    handler.removeCallbacks(countdownRunnable);
                    captchaButton.setEnabled(true);
                    mSafeCodeInput.setText("");  // 清空原安全码
                    loadCaptcha(); // 加载新验证码
                } else if (countdown <= 0) {
                    handler.removeCallbacks(countdownRunnable);
                    captchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
                    mobileInput.requestFocus();
                    countdown = 60;
                    captchaButton.setEnabled(true);
                    mSafeCodeInput.setText("");  // 清空原安全码
                    loadCaptcha(); // 加载新验证码
                } else {
                    captchaButton.setText(countdown + "秒");

                    // Re-posting this same runnable, not countdownRunnable, keeps one chain of
                    // one-second ticks running.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick is delayed one second, so the button keeps its old label until then while
        // staying disabled from the click handler.
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 加载问题
     */
    private void loadSecurityQuestions() {
        final String url = ApiConstants.UrlConstants.baseUrl + "/rest/userAccount/listSecurityQuestion";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // A null body shows the retry toast; a non-success status shows the server's error
                // message and leaves personList unchanged.
                if (response != null) {
                    SecurityBaseEntity securityBaseEntity = gson.fromJson(response,
                            SecurityBaseEntity.class);
                    if ("success".equals(securityBaseEntity.getStatus())) {
                        personList = securityBaseEntity.getData();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), securityBaseEntity.getErrorMsg());
                    }
                } else {
                    ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
                }

            }
        });
    }

    /**
     * 加载验证码,获取token
     */
    private void loadCaptcha() {
        // Every outcome that yields no usable picture shows the failure image, so the user can tap
        // the image view to retry.
        OkHttpUtils
                .post()
                .url(ApiConstants.UrlConstants.captchaUrl)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
                        mSafeCodeImage.setImageResource(R.drawable.pic_img_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            BasicEntity<SimpleEntity> entity = gson.fromJson(response,
                                    new TypeToken<BasicEntity<SimpleEntity>>() {
                                    }.getType());
                            if (TextUtils.equals("success", entity.getStatus())) {
                                // The token is stored before decoding, so even when the picture
                                // fails to decode the next SMS request sends the new token.
                                token = entity.getData().getToken();
                                Bitmap bitmap = CaptchaUtils.decodeBitmap(entity.getData().getVeryCode());
                                if (bitmap == null) {
                                    mSafeCodeImage.setImageResource(R.drawable.pic_img_fail);
                                } else {
                                    mSafeCodeImage.setImageBitmap(bitmap);
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                                mSafeCodeImage.setImageResource(R.drawable.pic_img_fail);
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
                            mSafeCodeImage.setImageResource(R.drawable.pic_img_fail);
                        }
                    }
                });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        /* 隐藏软键盘 */
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void initViews() {

        mobileInput = (EditText) findViewById(R.id.et_mobile);
        // Prefilled with the logged-in user name, which here serves as the phone number sent with
        // both requests.
        mobileInput.setText(app.getDoctorUserName());

        captchaInput = (EditText) findViewById(R.id.et_captcha);
        payPwdInput = (EditText) findViewById(R.id.et_pwd); // 密码字符串
        payPwdAgainInput = (EditText) findViewById(R.id.et_pwd_again); // 密码字符串
        questionText = (TextView) findViewById(R.id.et_question); // 密保问题
        answerInput = (EditText) findViewById(R.id.et_answer); // 答案
        captchaButton = (Button) findViewById(R.id.btn_captcha);
        postButton = (Button) findViewById(R.id.btn_post);
        mSafeCodeInput = (EditText) findViewById(R.id.et_safeCode);
        mSafeCodeImage = (ImageView) findViewById(R.id.iv_safeCode);
        // The activity handles all four clicks in onClick, switched on view id.
        mSafeCodeImage.setOnClickListener(this);
        questionText.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
    }

    private void initActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionBar);
        actionbar.setTitle("设置提现密码");
        actionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View backView) {
                hideKeyboard();
                finish();
            }

            @Override
            public int getBackIcon() {
                return -1;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_captcha: // 验证码
                String mobilephone = mobileInput.getText().toString().trim();
                String safeCode = mSafeCodeInput.getText().toString();
                // Only an 11-character trimmed value is accepted; the content is not otherwise
                // checked, so "1380013800a" passes.
                if (TextUtils.isEmpty(mobilephone) || mobilephone.length() != 11) {
                    ToastUtils.showToast(getApplicationContext(),
                            R.string.ky_toast_mobile_addres_error);
                    return;
                }
                if (TextUtils.isEmpty(safeCode)) {
                    ToastUtils.showToast(getApplicationContext(), R.string.ky_str_input_safe_code);
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Disabled before the request so repeated taps cannot send several SMS
                    // requests; each failure path below re-enables it, while success leaves it to
                    // the countdown.
                    captchaButton.setEnabled(false);
                    OkHttpUtils.post().url(ApiConstants.UrlConstants.sendSmsCodeUrl)
                            .addParams("mobilephone", mobilephone)
                            .addParams("velidateCode", safeCode)
                            .addParams("token", token)
                            .addParams("isRegister", "0")
                            .addParams("isApp","1")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
                            captchaButton.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!StringUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                BasicEntity entity = gson.fromJson(response, BasicEntity.class);
                                if (TextUtils.equals("success", entity.getStatus())) {
                                    startCountdown(); // 倒计时
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                                    captchaButton.setEnabled(true);
                                    mSafeCodeInput.setText("");  // 清空原安全码
                                    // A rejected request usually means the safe code or token no
                                    // longer matches, so a new captcha and empty safe-code field
                                    // give the user a consistent pair to retry with.
                                    loadCaptcha(); // 加载新验证码
                                }
                            } else {
                                ToastUtils.showToast(getApplicationContext(),"获取验证码失败!");
                                captchaButton.setEnabled(true);
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(mContext, R.string.toast_please_open_network);
                }
                break;

            case R.id.btn_post: // 确定
                String mobile = mobileInput.getText().toString().trim();
                String code = captchaInput.getText().toString().trim();
                String pwd = payPwdInput.getText().toString().trim();
                String pwd2 = payPwdAgainInput.getText().toString().trim();
                // The question text is not used; the submitted question comes from
                // selectedQuestion.
                questionText.getText().toString().trim();
                // The answer is not trimmed, unlike the other fields, so surrounding spaces are
                // sent to the server as typed.
                String answer = answerInput.getText().toString();

                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears; the match check comes last, after both passwords are known to be
                // non-empty.
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.showToast(mContext, "请输入验证码");
                    return;
                }

                if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(mContext, "请输入密码");
                    return;
                }

                if (StringUtils.isEmpty(pwd2)) {
                    ToastUtils.showToast(mContext, "请再一次输入密码");
                    return;
                }

                if (StringUtils.isEmpty(selectedQuestion)) {
                    ToastUtils.showToast(mContext, "请选择密保问题");
                    return;
                }

                if (StringUtils.isEmpty(answer)) {
                    ToastUtils.showToast(mContext, "请输入密保答案");
                    return;
                }

                if (!pwd2.equals(pwd)) {
                    ToastUtils.showToast(mContext, "两次输入的密码不一致");
                    return;
                }

                final String url = ApiConstants.UrlConstants.baseUrl + "/rest/userAccount/initPayPwd";
                OkHttpUtils.post().url(url)
                        .addParams("mobile", mobile)
                        .addParams("code", code)
                        .addParams("pwd", pwd2)
                        .addParams("question", selectedQuestion)
                        .addParams("answer", answer)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToast(SetPayPwdActivity.this.mContext, R.string.toast_net_failed_again);
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                Gson gson = new Gson();
                                if (response != null) {
                                    BasicEntity baseEntity = gson.fromJson(response,
                                            BasicEntity.class);
                                    // One dialog instance serves both outcomes; only its content
                                    // and confirm behaviour differ by branch.
                                    final SimpleAlertDialog sDailog = new SimpleAlertDialog(SetPayPwdActivity.this);
                                    if ("success".equals(baseEntity.getStatus())) {
                                        sDailog.setTitle("温馨提示");
                                        sDailog.setContent("提现密码设置成功");
                                        sDailog.setConfirmText("知道了");
                                        sDailog.show();
                                        // The application-wide flag is set as soon as the success
                                        // dialog appears, while the stored preference below is
                                        // written only when the user confirms.
                                        app.setHasTxPwd("1");
                                        sDailog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                                            @Override
                                            public void onDialogClick(SimpleAlertDialog dlg) {
                                                // commit() writes synchronously, so the flag is on
                                                // disk before finish() closes the screen.
                                                prefs.edit().putBoolean("is_set_pay_pwd", true).commit();
                                                sDailog.dismiss();
                                                finish();
                                            }
                                        });
                                    } else {
                                        sDailog.setTitle("温馨提示");
                                        sDailog.setContent(baseEntity.getErrorMsg());
                                        sDailog.setConfirmText("知道了");
                                        sDailog.show();
                                        sDailog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                                            @Override
                                            public void onDialogClick(SimpleAlertDialog dlg) {
                                                sDailog.dismiss();
                                            }
                                        });
                                    }
                                } else {
                                    ToastUtils.showToast(SetPayPwdActivity.this.mContext, R.string.toast_net_failed_again);
                                }

                            }
                        });
                break;
            case R.id.iv_safeCode:
                // Tapping the picture fetches a new token and image without clearing the safe-code
                // input.
                loadCaptcha();
                break;

            case R.id.et_question:
                // Passes whatever personList holds when tapped, which depends on the question
                // request having already succeeded.
                showSelectDialog(personList, questionText, "请选择密保问题");
                break;
        }
    }
}
