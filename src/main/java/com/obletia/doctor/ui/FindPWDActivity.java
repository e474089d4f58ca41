/*
 * Runs the forgot-password flow. The user enters an 11-character phone number and the text from a
 * captcha image, requests an SMS code, and then submits that code for checking before moving on to
 * the password-setting screen. initViews finds the views, routes their clicks to onClick, sets up
 * the action bar and loads the first captcha image; that fetch also supplies the token that must
 * go with the SMS request. A successful SMS request starts a one-second countdown on the button.
 * Each failure path re-enables the button, and some of them clear the captcha entry and fetch a
 * new image.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

public class FindPWDActivity extends BaseActivity {

    private ActionBar actionBar;
    private EditText phoneEdit, captchaEdit, safeCodeEdit;// 找回密码手机号码编辑框
    private Button captchaButton, findPwdButton;// 验证码按钮
    private ImageView clearPhoneButton;// 清空手机号码按钮
    /**
     * Seconds left before another SMS code may be requested; it is reset to 60 when a countdown
     * reaches zero.
     */
    private int countdown = 60;// 验证码倒计时
    private Runnable countdownRunnable = null;
    /**
     * Created on the thread that builds the activity, so the countdown steps posted to it run on
     * that thread and may update views.
     */
    private final Handler handler = new Handler();
    private ImageView safeCodeImage;
    /**
     * Replaced by each successful captcha fetch and sent with the SMS request, which pairs the
     * typed characters with the image they came from.
     */
    private String token;

    /**
     * Written by both the SMS request and the code check; the value set by the check is the one
     * passed to the next screen.
     */
    private String mobile = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 清空手机号码
            case R.id.ky_find_pwd_del_username:
                phoneEdit.setText("");
                break;
            // 获取验证码
            case R.id.ky_find_pwd_get_captcha_btn:
                mobile = phoneEdit.getText().toString().trim();
                String safeCode = safeCodeEdit.getText().toString().trim();
                // Only emptiness and length are tested, so any 11 characters pass on to the
                // captcha check.
                if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                    ToastUtils.showResource(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
                } else if (TextUtils.isEmpty(safeCode)) {
                    ToastUtils.showResource(getApplicationContext(), R.string.ky_str_input_safe_code);
                } else {
                    if (NetworkUtils.isConnected(this)) {
                        // Disabled before sending so that another tap cannot send a second
                        // request. Each failure callback below enables it again; on success it
                        // stays disabled until the countdown ends.
                        captchaButton.setEnabled(false);
                        OkHttpUtils.post().url(UrlConstants.smsCodeWithVerifyUrl)
                                .addParams("mobilephone", mobile)
                                .addParams("velidateCode", safeCode)
                                .addParams("token", token)
                                .addParams("isRegister", "0")
                                .addParams("isApp", "1")
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showResource(
                                        mContext,
                                        R.string.toast_net_failed_again);
                                captchaButton.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String result, int id) {
                                if (!StringUtils.isEmpty(result)) {
                                    BasicEntity codeEntity = new Gson().fromJson(result, BasicEntity.class);
                                    if (codeEntity.getStatus().equals("success")) {
                                        beginCountdown();
                                    } else {
                                        // On rejection the server's message is shown in a dialog,
                                        // the typed captcha is cleared, and a new image and token
                                        // are fetched before the user tries again.
                                        showTip(codeEntity.getErrorMsg());
                                        captchaButton.setEnabled(true);
                                        safeCodeEdit.setText("");
                                        fetchCaptchaImage();
                                    }
                                } else {
                                    ToastUtils.showMessage(mContext, "验证码获取失败!");
                                    captchaButton.setEnabled(true);
                                }
                            }

                        });
                    } else {
                        ToastUtils.showResource(mContext, R.string.toast_please_open_network);
                    }
                }
                break;
            // 找回密码
            case R.id.ky_find_pwd_find_pwd_btn:
                verifyCode();
                break;
            case R.id.iv_fpw_safeCode:
                fetchCaptchaImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_find_pwd);
        initFindPwdForm();
        initActionBar();
        fetchCaptchaImage();
    }

    /**
     * 初始化控件
     */
    private void initFindPwdForm() {
        phoneEdit = (EditText) findViewById(R.id.ky_find_pwd_username_edit);
        captchaEdit = (EditText) findViewById(R.id.ky_find_pwd_input_captcha_edit);
        safeCodeEdit = (EditText) findViewById(R.id.et_fpw_safeCode);
        safeCodeImage = (ImageView) findViewById(R.id.iv_fpw_safeCode);
        clearPhoneButton = (ImageView) findViewById(R.id.ky_find_pwd_del_username);
        clearPhoneButton.setOnClickListener(this);
        captchaButton = (Button) findViewById(R.id.ky_find_pwd_get_captcha_btn);
        captchaButton.setOnClickListener(this);
        findPwdButton = (Button) findViewById(R.id.ky_find_pwd_find_pwd_btn);
        findPwdButton.setOnClickListener(this);
        safeCodeImage.setOnClickListener(this);
        // 延时弹出软键盘
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) phoneEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(phoneEdit, 0);
            }
        }, 500);
        // 手机号码输入框设置监听
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds text; the focus listener below
                // also hides it whenever the field loses focus.
                if (s.length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && phoneEdit.getText().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 初始化头部控件
     */
    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.find_pwd_actionbar);
        actionBar.setTitle(R.string.ky_str_btn_get_pwd);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View actionView) {
                // The keyboard is hidden before finish so it is not left open when the screen
                // closes.
                hideKeyboard();
                finish();
            }

            @Override
            public int getIconRes() {
                return View.NO_ID;
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard against, so nothing
        // happens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void verifyCode() {
        // Not trimmed, so the code must be exactly 6 characters as typed, spaces included.
        final String captcha = captchaEdit.getText().toString();
        mobile = phoneEdit.getText().toString();
        // Same 11-character rule as the SMS request, applied here to the untrimmed text.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            if (TextUtils.isEmpty(captcha) || captcha.length() != 6) {
                ToastUtils.showResource(getApplicationContext(), R.string.ky_toast_regsiter_captcha);
            } else if (NetworkUtils.isConnected(this)) {
                OkHttpUtils.get().url(UrlConstants.checkCodeUrl)
                        .addParams("mobile", mobile)
                        .addParams("code", captcha)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showResource(
                                getApplicationContext(),
                                R.string.toast_net_failed_again);
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        if (!StringUtils.isEmpty(result)) {
                            BasicEntity codeEntity = new Gson().fromJson(
                                    result,
                                    new TypeToken<BasicEntity>() {
                                    }.getType());
                            if (codeEntity.getStatus().equals("success")) {
                                Intent intent = new Intent();
                                // The phone number and the checked code are passed as extras to
                                // SettingPWDActivity.
                                intent.putExtra("user_number", mobile);
                                intent.putExtra("captcha",
                                        captcha);
                                // 跳转到设置密码页
                                intent.setClass(
                                        getApplicationContext(),
                                        SettingPWDActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtils.showMessage(
                                        getApplicationContext(),
                                        codeEntity.getErrorMsg());
                            }
                        }
                    }
                });

            } else {
                ToastUtils.showResource(getApplicationContext(), R.string.toast_net_failed_again);
            }
        } else {
            ToastUtils.showResource(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
        }
    }

    /**
     * 验证码倒计时
     */
    private void beginCountdown() {
        // First runs one second after a successful request, then reposts itself every second, so
        // the button reads "59秒", "58秒" and so on down to "1秒".
        countdownRunnable = new Runnable() {
            public void run() {
                countdown--;
                if (countdown == -1) {
                    handler.removeCallbacks(countdownRunnable);
                    captchaButton.setEnabled(true);
                    safeCodeEdit.setText("");
                    fetchCaptchaImage();
                } else if (countdown <= 0) {
                    handler.removeCallbacks(countdownRunnable);
                    captchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
                    countdown = 60;
                    captchaButton.setEnabled(true);
                    safeCodeEdit.setText("");
                    fetchCaptchaImage();
                } else {
                    captchaButton.setText(countdown + "秒");
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick waits a full second, so the button keeps its current text until then.
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 获取图形验证码
     */
    private void fetchCaptchaImage() {
        // Each successful call replaces both the token and the image. A failed or rejected fetch
        // shows a placeholder image and leaves the previous token in place.
        OkHttpUtils.post().url(UrlConstants.verifyCodeUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showResource(getApplicationContext(), R.string.toast_net_failed_again);
                safeCodeImage.setImageResource(R.drawable.pic_img_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    BasicEntity<SimpleEntity> simpleEntityBasicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<SimpleEntity>>() {
                    }.getType());
                    if (TextUtils.equals("success", simpleEntityBasicEntity.getStatus())) {
                        token = simpleEntityBasicEntity.getData().getToken();
                        // The image arrives inside the JSON as a string that CaptchaUtils turns
                        // into a bitmap; a null result shows the failure placeholder instead.
                        Bitmap captchaImage = CaptchaUtils.decodeBitmap(simpleEntityBasicEntity.getData().getVeryCode());
                        if (captchaImage == null) {
                            safeCodeImage.setImageResource(R.drawable.pic_img_fail);
                        } else {
                            safeCodeImage.setImageBitmap(captchaImage);
                        }
                    } else {
                        ToastUtils.showMessage(getApplicationContext(), simpleEntityBasicEntity.getErrorMsg());
                        safeCodeImage.setImageResource(R.drawable.pic_img_fail);
                    }
                } else {
                    ToastUtils.showResource(getApplicationContext(), R.string.toast_net_failed_again);
                    safeCodeImage.setImageResource(R.drawable.pic_img_fail);
                }
            }
        });
    }

    /**
     * Shows the server's rejection message for an SMS request; the single button only closes the
     * dialog.
     */
    private void showTip(String content) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent(content);
        dialog.setConfirmText("知道了");
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog source) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {

    }
}
