/*
 * Last step of password recovery: takes a new password, encodes it with EncryptUtils, and posts it
 * to the reset-password URL along with the user number and SMS code received as intent extras.
 * initView reads the extras and builds the action bar and input views. A clear icon tracks whether
 * the field holds text, and onClick either clears the field or checks the input and submits it. A
 * "success" status shows a dialog that cannot be cancelled, whose button opens the login screen
 * and closes this one; any other reply shows the server's error message or a retry toast.
 */
package com.obletia.doctor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.EncryptUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 *
 * 设置新密码界面
 */

public class SettingPWDActivity extends BaseActivity {

    private KYunHealthApplication app;

    private ActionBar actionBar;
    private EditText passwordEdit;
    private Button commitButton;
    private ImageView clearIcon;

    /**
     * Both are filled in initView from the "user_number" and "captcha" extras; getStringExtra
     * returns null when an extra is absent, and that value is sent unchanged.
     */
    String userNumber = "";
    String captcha = "";

    /**
     * Hides the soft keyboard only when some view has focus and has a window token, so it never
     * passes a null token to the input manager.
     */
    private void hideKeyboard() {
        InputMethodManager mInputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(getCurrentFocus() != null) {
            if(getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_newpassword);
        userNumber = getIntent().getStringExtra("user_number");
        captcha = getIntent().getStringExtra("captcha");
        initActionBar();
        initEditViews();
    }

    @Override
    protected void initListener() {

    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.setting_actionbar);
        actionBar.setTitle(R.string.ky_str_btn_set_pwd);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View v) {
                hideKeyboard();
                finish();
            }

            @Override
            public int getBackIcon() {
                return -1;
            }
        });
    }

    private void initEditViews() {
        passwordEdit = (EditText) findViewById(R.id.ky_setting_passwed_edit);
        commitButton = (Button) findViewById(R.id.ky_setting_password_btn_commit);
        commitButton.setOnClickListener(this);

        clearIcon = (ImageView) findViewById(R.id.ky_setting_del_content_icon);
        clearIcon.setOnClickListener(this);
        // Gaining focus only shows the icon and losing focus does not hide it, so after the user
        // leaves the field the icon stays until the text changes.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordEdit.getText().length() > 0)
                    clearIcon.setVisibility(View.VISIBLE);
            }
        });
        // The icon is shown at setup only when the field already has both text and focus;
        // otherwise it starts hidden.
        if (passwordEdit.getText().length() > 0 && passwordEdit.isFocused())
            clearIcon.setVisibility(View.VISIBLE);
        else
            clearIcon.setVisibility(View.GONE);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the text length on every edit, whether the text was typed or
                // emptied by the clear icon.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else
                    clearIcon.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The password is read and encoded on every click, the clear icon included, before the
        // switch chooses a branch.
        String psd = passwordEdit.getText().toString();
        String psdMD5 =  EncryptUtils.encrypt(psd) ;

        switch (v.getId()) {
            case R.id.ky_setting_del_content_icon:
                passwordEdit.setText("");
                break;
            case R.id.ky_setting_password_btn_commit:
                // toString never returns null, so in practice only the length rule applies:
                // "12345" is rejected with a toast, while "123456" is sent.
                if (psd == null || psd.length() < 6) {
                    ToastUtils.showToast(mContext, R.string.ky_toast_regsiter_psd);
                } else {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        // The request sends username, the encoded password and smsCode as form
                        // parameters.
                        OkHttpUtils
                                .post()
                                .url(ApiConstants.UrlConstants.resetPasswordUrl)
                                .addParams("username", userNumber)
                                .addParams("password", psdMD5)
                                .addParams("smsCode", captcha)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtils.showToast(mContext, R.string.toast_net_failed_again);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // An empty body is handled the same way as a network
                                        // failure.
                                        if (!StringUtils.isEmpty(response)) {
                                            BasicEntity basicEntity = new Gson().fromJson(response, BasicEntity.class);
                                            // Only the exact status "success" counts; in any other
                                            // case the error branch shows getErrorMsg from the
                                            // same parsed entity.
                                            if (basicEntity.getStatus().equals("success")) {
                                                final SimpleAlertDialog dialog = new SimpleAlertDialog(SettingPWDActivity.this);
                                                dialog.setTitle("温馨提示");
                                                dialog.setContent("找回密码成功，将跳转到登录页面。");
                                                dialog.setConfirmText("知道了");
                                                dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                                                    @Override
                                                    public void onDialogClick(SimpleAlertDialog dialog1) {
                                                        dialog.dismiss();
                                                        Intent intent = new Intent().setClass(SettingPWDActivity.this,LoginActivity.class);
                                                        startActivity(intent);
                                                        // Finishing removes this form, so Back from the
                                                        // login screen does not return to it.
                                                        finish();
                                                    }
                                                });
                                                // The dialog cannot be cancelled, and the key
                                                // listener also consumes the search key, so the
                                                // confirm button, which leads to login, is the only
                                                // way out.
                                                dialog.setCancelable(false);
                                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                        if(keyCode == KeyEvent.KEYCODE_SEARCH){
                                                            return true;
                                                        }else
                                                            return false;
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                ToastUtils.showToastMessage(getApplicationContext(), basicEntity.getErrorMsg());
                                            }
                                        } else {
                                            ToastUtils.showToast(mContext, R.string.toast_net_failed_again);
                                        }
                                    }
                                });
                    } else {
                        // Without a connection no request is sent.
                        ToastUtils.showToast(mContext, R.string.toast_please_open_network);
                    }
                }
                break;
            default:
                break;
        }

    }
}
