/*
 * Screen where the user enters a name and a payment account (an email or mobile number) and binds
 * them with a POST to UrlConstants.bindAlipayUrl. initView sets the layout, fetches the
 * application object and wires the views, and userId is read from that object. The application
 * also holds the bound name and username, and these decide whether leaving is allowed. Both back
 * paths, the hardware back key and the action bar's back action, show the bind prompt while either
 * stored value is empty, and the prompt's cancel still closes the screen. On success the server's
 * returned values are stored in the application; a first bind opens BindPaynumSuccessActivity and
 * a rebind just closes.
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
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BindEntity;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

public class BindPayNumAcitivity extends BaseActivity {
    private ActionBar actionBar;
    private EditText nameEdit;
    private EditText payNumEdit;
    private ImageView delNameView;
    private ImageView delNumView;
    private Button payNumButton;
    private KYunHealthApplication app;
    /**
     * Trimmed from the two inputs when the bind button is pressed and sent as the request
     * parameters. The stored binding comes from the server response, not from these.
     */
    String alipayName = "";// 支付宝绑定的姓名
    String alipayUsername = "";// 支付宝绑定的用户名

    /**
     * Stays the empty string until initUserId copies the id from the application; it is sent as
     * the userId parameter.
     */
    private String userId = "";

    /**
     * 隐藏软盘
     */
    private void hideKeyboard() {
        // Uses the focused view's window token. With no focused view or no token there is nothing
        // to hide input from, so the method does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves only when both application values are non-empty. Otherwise the prompt appears,
        // and its cancel button finishes the screen anyway.
        if (!StringUtils.isEmpty(app.getAlipayName()) && !StringUtils.isEmpty(app.getAlipayUsername())) {
            super.onBackPressed();
        } else {
            showBindDialog();
        }

    }

    /**
     * 设置视图
     */
    @Override
    protected void initView() {
        // The layout must be set first, because initActionBar and findViews both look up views in
        // it.
        setContentView(R.layout.activity_bind_paynum);

        initActionBar();
        // Must come before initUserId, which reads the id from it. The back action reads it too,
        // but only when tapped.
        app = (KYunHealthApplication) getApplication();

        findViews();
        initUserId();
    }

    /**
     * 设置ActionBar
     */
    private void initActionBar() {
        // ActionBar
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        // 设置标题
        actionBar.setTitle(R.string.ky_str_bind_actionBar);
        // 设置返回点击事件
        actionBar.setBackAction(new ActionBar.BackAction() {

            // Same rule as onBackPressed, except that it hides the keyboard before finishing when
            // a binding already exists.
            @Override
            public void performAction(View v) {
                // 判断支付宝信息是否是空
                if (StringUtils.isEmpty(app.getAlipayName())
                        || StringUtils.isEmpty(app.getAlipayUsername())) {
                    showBindDialog();
                } else {
                    // 隐藏键盘
                    hideKeyboard();
                    finish();
                }
            }

            @Override
            public int getIconResId() {
                return -1;
            }


        });
    }

    private void initUserId() {
        userId = app.getId();
    }

    /**
     * 初始化视图
     */
    private void findViews() {
        nameEdit = (EditText) findViewById(R.id.ky_bind_name);
        payNumEdit = (EditText) findViewById(R.id.iv_ev_ky_bind_pay_number);
        payNumButton = (Button) findViewById(R.id.ky_bind_pay_num_btn);
        // 设置点击事件
        payNumButton.setOnClickListener(this);
        delNameView = (ImageView) findViewById(R.id.ky_bind_del_username);
        delNameView.setOnClickListener(this);
        // Sets the starting state: the clear icon shows only when the field has text and focus.
        // The listeners below keep it in step afterwards.
        if (nameEdit.getText().length() > 0 && nameEdit.isFocused()) {
            delNameView.setVisibility(View.VISIBLE);
        } else {
            delNameView.setVisibility(View.GONE);
        }
        // 监听编辑框焦点的改变
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the icon; gaining focus shows it only if the field
                // holds text.
                if (hasFocus
                        && nameEdit.getText().length() > 0) {
                    delNameView.setVisibility(View.VISIBLE);
                } else {
                    delNameView.setVisibility(View.GONE);
                }
            }
        });
        // 监听输入框内容的改变
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This watcher ignores focus, so any non-empty text shows the icon. Clearing the
                // field hides it.
                if (s.length() > 0) {
                    delNameView.setVisibility(View.VISIBLE);
                } else {
                    delNameView.setVisibility(View.GONE);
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
        // Same clear-icon handling as the name field, applied to the account field and delNumView.
        delNumView = (ImageView) findViewById(R.id.ky_bind_del_userNum);
        delNumView.setOnClickListener(this);
        if (payNumEdit.getText().length() > 0
                && payNumEdit.isFocused()) {
            delNumView.setVisibility(View.VISIBLE);
        } else {
            delNumView.setVisibility(View.GONE);
        }
        // 监听编辑框焦点的改变
        payNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && payNumEdit.getText().length() > 0) {
                    delNumView.setVisibility(View.VISIBLE);
                } else {
                    delNumView.setVisibility(View.GONE);
                }
            }
        });
        // 监听输入框内容的改变
        payNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    delNumView.setVisibility(View.VISIBLE);
                } else {
                    delNumView.setVisibility(View.GONE);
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
    }

    /**
     * Prompts the user to set a withdrawal password. Confirm dismisses the dialog and opens
     * SetPayPwdActivity; cancel only dismisses.
     */
    private void showSetPayPwdDialog() {
        final SimpleAlertDialog alertDialog = new SimpleAlertDialog(this);
        alertDialog.setTitle("温馨提示");
        alertDialog.setContent("您还未设置提现密码，是否立即设置？");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("确定");
        alertDialog.show();
        alertDialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {

            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                alertDialog.dismiss();
                startActivity(new Intent(BindPayNumAcitivity.this, SetPayPwdActivity.class));
            }
        });
    }

    // 提示尚未绑定支付宝号
    protected void showBindDialog() {
        // Cancel dismisses and finishes the screen, so declining to bind leaves it. Confirm only
        // dismisses, which keeps the user on the form to enter details.
        final SimpleAlertDialog alertDialog = new SimpleAlertDialog(this);
        alertDialog.setTitle("温馨提示");
        alertDialog.setContent("您还未绑定支付宝号，是否立即绑定？");
        alertDialog.setCancelText("取消");
        alertDialog.setConfirmText("确定");
        alertDialog.show();
        alertDialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {

            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 检查输入内容合法性
     */
    protected void checkInput(String name, String
            num) {
        // Shows only the first failing rule, checked in this order: empty name, empty account,
        // name shorter than 2, name longer than 20. For example, name "A" with an empty account
        // reports the empty account. The account's format is not checked here, and when every rule
        // passes nothing is shown.
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showRes(getApplicationContext(), R.string.ky_str_bind_name);
        } else if (StringUtils.isEmpty(num)) {
            ToastUtils.showRes(getApplicationContext(), R.string.ky_str_bind_num);
        } else if (name.length() < 2) {// 名字小于2位
            ToastUtils.showText(getApplicationContext(), "请确定输入的名字至少两位");
        } else if (name.length() > 20) {// 名字大于20位
            ToastUtils.showText(getApplicationContext(), "请确定输入的名字最多二十位");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires the watcher, which hides the clear icon. requestFocus then
            // returns the cursor to the field.
            case R.id.ky_bind_del_username:// 清除用户名输入框的内容
                nameEdit.setText("");
                nameEdit.requestFocus();
                break;
            case R.id.ky_bind_del_userNum:// 清除支付宝账号输入框的内容
                payNumEdit.setText("");
                payNumEdit.requestFocus();
                break;
            case R.id.ky_bind_pay_num_btn:// 绑定支付宝
                // Trimming means surrounding spaces don't count toward the length limits; for
                // example, "  Li " becomes "Li", whose length of 2 passes.
                alipayName = nameEdit.getText().toString().trim();
                alipayUsername = payNumEdit.getText().toString().trim();
                // These are the same four conditions checkInput tests, so whenever this branch
                // runs checkInput shows a message.
                if (StringUtils.isEmpty(alipayUsername) || StringUtils.isEmpty(alipayName)
                        || alipayName.length() < 2 || alipayName.length() > 20) {
                    checkInput(alipayName, alipayUsername);
                } else {
                    // 判断输入框的值是邮箱还是手机号
                    if (StringUtils.isEmail(alipayUsername)
                            | StringUtils.isMobile(alipayUsername)) {
                        // With no connection the request is skipped and a retry toast is shown.
                        if (NetworkUtils.isConnected(this)) {// 判断网络连接，有网
                            OkHttpUtils.post().url(UrlConstants.bindAlipayUrl).addParams("userId", userId).addParams("alipayUsername", alipayUsername).addParams("alipayName", alipayName).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A transport or HTTP failure only shows a retry toast; the
                                    // form keeps its input.
                                    ToastUtils.showRes(BindPayNumAcitivity.this, R.string.toast_net_failed_again);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // An empty response body leaves the screen unchanged with no
                                    // message.
                                    if (!StringUtils.isEmpty(response)) {
                                        // The TypeToken keeps the generic argument, so the data
                                        // part is parsed as BindEntity and the later cast holds.
                                        BasicEntity basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<BindEntity>>() {
                                        }.getType());
                                        String status = basicEntity.getStatus();
                                        BindEntity userInfo = new BindEntity();
                                        // Any status other than "success" shows the server's error
                                        // message, and the screen stays open.
                                        if (status.equals("success")) {
                                            userInfo = (BindEntity) basicEntity.getData();
                                            String bindUsername = userInfo.getAlipayUsername();
                                            String bindName = userInfo.getAlipayName();
                                            hideKeyboard();
                                            // Checked before the application values are
                                            // overwritten. An empty stored username means this is
                                            // a first bind, which goes to the success screen;
                                            // otherwise the screen just closes.
                                            if (StringUtils.isEmpty(app.getAlipayUsername())) {
                                                app.setAlipayName(bindName);
                                                app.setAlipayUsername(bindUsername);
                                                Intent intent = new Intent();
                                                intent.setClass(getApplicationContext(),
                                                        BindPaynumSuccessActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                app.setAlipayName(bindName);
                                                app.setAlipayUsername(bindUsername);
                                                finish();
                                            }
                                        } else {
                                            ToastUtils.showText(getApplicationContext(), basicEntity.getErrorMsg());
                                        }
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showRes(context, R.string.toast_net_failed_again);
                        }
                    } else {// 输入的即不是邮箱也不是手机号
                        // Shown when the trimmed account matches neither the email check nor the
                        // mobile check.
                        ToastUtils.showRes(getApplicationContext(),
                                R.string.ky_str_bind_isnum);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    @Override
    protected void initData() {
    }
}
