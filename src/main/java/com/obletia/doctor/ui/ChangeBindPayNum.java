/*
 * Asks the signed-in user for a six-character pay password and checks it on the server before the
 * bound phone number can be changed. initViews takes mobile from the application's
 * getDoctorUserName, then builds the action bar and the form. The commit tap copies the trimmed
 * input into password and calls submitPassword. That method checks the length and network, then
 * posts mobile and pwd. A "success" reply opens BindPayNumAcitivity and closes this screen. A
 * clear icon beside the field follows whether the field holds text.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import api.ApiEndpoints;

/**
 * Description: 验证在更换绑定号码时，验证支付密码<br>
 */
public class ChangeBindPayNum extends BaseActivity {

    private ActionBar actionBar;
    private KYunHealthApplication app;
    /**
     * Holds the trimmed input copied at commit time; submitPassword reads this field, not the
     * EditText.
     */
    private String password = "";
    /**
     * Set in initViews and sent as the "mobile" parameter with the password.
     */
    private String mobile = "";
    private EditText passwordEdit;
    private Button commitButton;
    private ImageView deleteButton;

    /**
     * Hides the keyboard only when a focused view with a window token exists; otherwise it does
     * nothing.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.change_binding_actionbar);
        actionBar.setTitle(R.string.ky_str_bind_change_num);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                // Dismisses the keyboard opened for the password field before the screen closes.
                hideKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_bind_pay_num);
        app = (KYunHealthApplication) this.getApplication();
        mobile = app.getDoctorUserName();
        initActionBar();
        initPasswordForm();
    }


    private void initPasswordForm(){
        passwordEdit = (EditText) findViewById(R.id.ky_binding_passwed_edit);
        commitButton = (Button) findViewById(R.id.ky_binding_password_btn_commit);
        // The commit button and the clear icon both use this activity as their listener, and
        // onClick dispatches by view id.
        commitButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.ky_change_bind_del_username);
        deleteButton.setOnClickListener(this);
        /*不论是否获取到焦点都考虑显示控件或者隐藏控件，默认状态为隐藏控件*/
        if (passwordEdit.getText().length() > 0&&passwordEdit.isFocused()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Gaining focus with text shows the icon; losing focus does not hide it, only an
                // empty field does.
                if (isFocus && passwordEdit.getText().length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires when the clear icon empties the field, so the icon hides itself after
                // clearing.
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 验证用户原始密码
     */
    private void submitPassword() {
        // Exactly six characters are required. For example, "12345" or "1234567" only shows the
        // validation toast and sends no request.
        if (password != null && password.length() == 6) {
            if (NetworkUtils.isConnected(this)) {
                OkHttpUtils.post().url(ApiEndpoints.verifyPayPasswordUrl).addParams("mobile", mobile)
                        .addParams("pwd", password)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtils.showRes(getApplicationContext(),R.string.toast_net_failed_again);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // An empty body shows nothing and leaves the user on this screen.
                        if (!StringUtils.isEmpty(response)) {
                            // Parsed as a raw BasicEntity because only the status and error
                            // message are read.
                            BasicEntity entity = new Gson().fromJson(response, BasicEntity.class);
                            if (entity.getStatus().equals("success")) {
                                // The screen finishes after starting the next step, so Back from
                                // the binding screen skips this password step.
                                startActivity(new Intent().setClass(ChangeBindPayNum.this, BindPayNumAcitivity.class));
                                finish();
                            } else {
                                ToastUtils.showText(getApplicationContext(),entity.getErrorMsg());
                            }
                        }

                    }
                });
            } else {
                // Having no network shows the same toast as a failed request.
                ToastUtils.showRes(getApplicationContext(),R.string.toast_net_failed_again);
            }

        } else {
            ToastUtils.showRes(getApplicationContext(),R.string.ky_str_bind_validation_pwd);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ky_binding_password_btn_commit:
                // Trimmed before validation, so " 123456 " counts as six characters.
                password = passwordEdit.getText().toString().trim();
                submitPassword();
                break;
            case R.id.ky_change_bind_del_username:
                // Clearing triggers the TextWatcher, which hides this icon; requestFocus puts the
                // cursor back in the field.
                passwordEdit.setText("");
                passwordEdit.requestFocus();
                break;

            default:
                break;
        }
    }
}
