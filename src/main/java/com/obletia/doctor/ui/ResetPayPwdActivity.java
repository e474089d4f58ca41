/*
 * Runs the first step of resetting the withdrawal password. On start it loads the logged-in
 * account's security question and an image captcha. The user can then request an SMS code and
 * submit that code with the security answer for the server to check. The captcha response supplies
 * a token, kept in a field and sent with the SMS request, so that request carries whatever token
 * the latest captcha fetch returned. After a successful SMS send, a one-second countdown on the
 * shared Handler keeps the SMS button disabled. When the countdown ends, it re-enables the button
 * and fetches a fresh captcha. A passed check opens the second page with request code 1, and this
 * page closes itself when that page reports status "1".
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

/**
 * 重置提现密码,第一页
 */
public class ResetPayPwdActivity extends BaseActivity {


    private KYunHealthApplication application;
    private EditText mobileInput;
    private EditText captchaInput;
    private EditText answerInput;
    private Button nextButton;
    private EditText safeCodeInput;
    private Button captchaButton;
    private ImageView safeCodeImage;
    private TextView questionView;
    /**
     * Created with the activity on the main thread, so countdown ticks posted to it update views
     * on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable countdownTask = null;
    /**
     * Seconds left before the SMS button is enabled again; the countdown resets it to 60 when it
     * reaches 0.
     */
    private int countdown = 60;
    /**
     * Taken from the application's stored doctor user name, not the editable mobile input; the
     * question lookup and the answer check both use this value.
     */
    private String mobile;
    private String question;
    /**
     * Set from the most recent successful captcha response and sent with the SMS request; it stays
     * null until a captcha has loaded.
     */
    private String token;

    @Override
    protected void initContent() {
        // The mobile number is read before initViews so the input can be prefilled. Views are
        // bound before the two requests because their callbacks write into questionView and
        // safeCodeImage.
        application = KYunHealthApplication.getInstance();
        mobile = application.getDoctorUserName();
        setContentView(R.layout.activity_reset_paypwd);
        initViews();  //初始化view
        initActionBar();
        requestSecurityQuestion();//获取密保问题
        requestCaptcha(); //获取验证码
    }

    @Override
    protected void initData() {

    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Each tick subtracts one second. For example, 60 becomes 59, the button shows "59秒" and
        // the task reposts itself one second later. When it reaches 0, the button gets the re-get
        // label, the counter returns to 60, the button is enabled, and the captcha input is
        // cleared and a new image fetched.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown == -1) {
                    handler.removeCallbacks(countdownTask);
                    captchaButton.setEnabled(true);// 激活获取验证码按钮
                    safeCodeInput.setText("");// 清空验证码文本框
                    requestCaptcha();

                } else if (countdown <= 0) {
                    // Removes any pending tick before resetting, so only one chain of ticks runs
                    // against the shared counter.
                    handler.removeCallbacks(countdownTask);
                    captchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
                    mobileInput.requestFocus();
                    countdown = 60;
                    captchaButton.setEnabled(true);// 激活获取验证码按钮
                    safeCodeInput.setText("");// 清空验证码文本框
                    requestCaptcha();
                } else {
                    captchaButton.setText(countdown + "秒");
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick fires after one second, so the button keeps its previous text during that
        // first second.
        handler.postDelayed(countdownTask, 1000);

    }


    /**
     * 请求密保问题
     */
    private void requestSecurityQuestion() {
        // GET keyed by the stored mobile; on "success" the response's data becomes the question
        // text, otherwise the server's error message is shown as a tip.
        OkHttpUtils
                .get()
                .url(UrlConstants.REST_SERVER_URL + "/rest/userAccount/getSecurityQuestion")
                .addParams("mobile", mobile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showResTip(getApplicationContext(), R.string.toast_net_failed_again);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            Gson gson = new Gson();
                            //	获取判断服务器结果的实体类
                            BasicEntity basicEntity = gson.fromJson(
                                    response, BasicEntity.class);

                            if ("success".equals(basicEntity.getStatus())) {
                                // BasicEntity is parsed without a type argument here, so the data
                                // is whatever Gson built from the JSON, and its toString is what
                                // the user sees.
                                question = basicEntity.getData().toString();
                                questionView.setText(question);

                            } else {
                                ToastUtils.showTextTip(getApplicationContext(), basicEntity.getErrorMsg());
                            }

                        }

                    }
                });
    }


    /**
     * 获取图形验证码
     */
    private void requestCaptcha() {
        // POST with no parameters; a successful response carries both the token for the SMS
        // request and the encoded captcha image.
        OkHttpUtils
                .post()
                .url(UrlConstants.VERIFY_CODE_URL)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
                        safeCodeImage.setImageResource(R.drawable.pic_img_fail);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            BasicEntity<SimpleEntity> basicEntity = gson.fromJson(response, new TypeToken<BasicEntity<SimpleEntity>>() {
                            }.getType());
                            if (TextUtils.equals("success", basicEntity.getStatus())) {
                                // The token is stored before the image is decoded, so it is kept
                                // even when decoding fails and the failure drawable is shown.
                                token = basicEntity.getData().getToken();
                                String code = basicEntity.getData().getVeryCode();
                                // A null bitmap from decoding is treated like a failed request and
                                // shows the failure image.
                                Bitmap bitmap = CaptchaUtils.decodeToBitmap(code);
                                if (bitmap == null) {
                                    safeCodeImage.setImageResource(R.drawable.pic_img_fail);
                                } else {
                                    safeCodeImage.setImageBitmap(bitmap);
                                }
                            } else {
                                ToastUtils.showText(getApplicationContext(), basicEntity.getErrorMsg());
                                safeCodeImage.setImageResource(R.drawable.pic_img_fail);
                            }
                        } else {
                            ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
                            safeCodeImage.setImageResource(R.drawable.pic_img_fail);
                        }
                    }


                });
    }


    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle("重置提现密码");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

    }


    /**
     * The captcha image and both buttons all route their clicks to onClick, which dispatches on
     * the view id.
     */
    protected void initViews() {
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        captchaInput = (EditText) findViewById(R.id.et_captcha);
        questionView = (TextView) findViewById(R.id.et_question);
        safeCodeInput = (EditText) findViewById(R.id.et_safeCode);
        safeCodeImage = (ImageView) findViewById(R.id.iv_safeCode);
        safeCodeImage.setOnClickListener(this);
        answerInput = (EditText) findViewById(R.id.et_answer);
        captchaButton = (Button) findViewById(R.id.btn_captcha);
        nextButton = (Button) findViewById(R.id.btn_next);
        captchaButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        mobileInput.setText(mobile);
        // The question is still null here because requestSecurityQuestion runs after initViews;
        // the response callback fills in the text later.
        questionView.setText(question);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onClick. The second page sets
        // a status extra in its finish, and "1" means the reset succeeded, so this page closes
        // too.
        if (requestCode == 1) {
            String status = data.getStringExtra("status");
            if ("1".equals(status)) {
                finish();
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_safeCode:
                requestCaptcha();
                break;

            case R.id.btn_next:
                // Code and answer are trimmed and checked before the loading dialog appears, so an
                // empty field returns without a request or a dialog to dismiss.
                final String code = captchaInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showTextTip(this, "请输入验证码！");
                    return;
                }
                final String answer = answerInput.getText().toString().trim();
                if (TextUtils.isEmpty(answer)) {
                    ToastUtils.showTextTip(this, "请输入密保答案！");
                    return;
                }
                // Both callbacks below dismiss this dialog first, whether the request fails or
                // returns.
                LoadingDialog.showLoading(this, true, false, "1");

                //密保问题验证
                OkHttpUtils
                        .post()
                        .url(UrlConstants.REST_SERVER_URL + "/rest/userAccount/validateSecurityQuestion")
                        .addParams("mobile", mobile)
                        .addParams("code", code)
                        .addParams("answer", answer)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LoadingDialog.dismissLoading();
                                ToastUtils.showRes(ResetPayPwdActivity.this, R.string.toast_please_open_network);
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LoadingDialog.dismissLoading();
                                if (response != null) {
                                    Gson gson = new Gson();
                                    //	获取判断服务器结果的实体类
                                    BasicEntity basicEntity = gson.fromJson(
                                            response, BasicEntity.class);

                                    if ("success".equals(basicEntity.getStatus())) {

                                        // Mobile, code and answer go to the second page, which
                                        // sends them again together with the new password.
                                        Intent intent = new Intent();

                                        Bundle bundle = new Bundle();
                                        bundle.putString("mobile", mobile);
                                        bundle.putString("code", code);
                                        bundle.putString("answer", answer);

                                        intent.setClass(ResetPayPwdActivity.this, ResetPayPwdSecondActivity.class);
                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 1);

                                    } else {
                                        ToastUtils.showText(ResetPayPwdActivity.this, basicEntity.getErrorMsg());
                                    }
                                } else {
                                    ToastUtils.showRes(ResetPayPwdActivity.this, R.string.toast_net_failed_again);
                                }
                            }
                        });


                break;

            case R.id.btn_captcha:
                // The SMS request uses the text in the mobile input, while the answer check uses
                // the stored mobile field.
                String mobileStr = mobileInput.getText().toString();
                String safeCodeStr = safeCodeInput.getText().toString();
                // Requires exactly 11 characters in the mobile input, a non-empty captcha entry
                // and a network connection, checked in that order; the first failing check shows
                // its tip and returns.
                if (TextUtils.isEmpty(mobileStr) || mobileStr.length() != 11) {
                    ToastUtils.showRes(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
                    return;
                }
                if (TextUtils.isEmpty(safeCodeStr)) {
                    ToastUtils.showRes(getApplicationContext(), R.string.ky_str_input_safe_code);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.showRes(context, R.string.toast_please_open_network);
                    return;
                }
                // Disabled before sending so repeated taps cannot start parallel requests. The
                // error and failure paths re-enable it, and on success the countdown does.
                captchaButton.setEnabled(false);
                OkHttpUtils
                        .post()
                        .url(UrlConstants.SMS_CODE_WITH_VERIFY_URL)
                        .addParams("mobilephone", mobileStr)
                        .addParams("velidateCode", safeCodeStr)
                        .addParams("token", token)
                        .addParams("isRegister", "0") //是否是注册接口，是：1  ,否：0
                        .addParams("isApp", "1") //是否是App请求，是：1  否：0
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {
                                ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
                                captchaButton.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                if (!StringUtils.isEmpty(response)) {
                                    Gson gson = new Gson();
                                    BasicEntity basicEntity = gson.fromJson(response, BasicEntity.class);
                                    if (TextUtils.equals("success", basicEntity.getStatus())) {
                                        // On success the button stays disabled and the countdown
                                        // takes over its text and re-enabling.
                                        startCountdown();
                                    } else {
                                        // On a server-side refusal the captcha input is cleared
                                        // and a new image loaded, so the next attempt uses a fresh
                                        // token.
                                        ToastUtils.showText(getApplicationContext(), basicEntity.getErrorMsg());
                                        captchaButton.setEnabled(true);
                                        safeCodeInput.setText("");// 清空验证码文本框
                                        requestCaptcha();
                                    }
                                } else {
                                    // An empty response re-enables the button but keeps the
                                    // current captcha image and token.
                                    ToastUtils.showText(getApplicationContext(), "验证码获取失败!");
                                    captchaButton.setEnabled(true);
                                }
                            }


                        });
                break;

        }
    }

}
