/*
 * Settings screen that sends taps on its rows to other screens and handles sign-out. initView
 * reads the account fields from the application object, wires the rows through initListener and
 * sets up the action bar. onResume reads the same fields again, so coming back from a binding or
 * password screen refreshes the checks. onClick requires payBindFlag to equal "1" before opening
 * the Alipay or withdrawal-password screens, and otherwise shows a prompt dialog. The logout row
 * opens a confirmation whose confirm button ends the messaging, call and push sessions before
 * going back to the login page.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.easemob.chatuidemo.DemoHelper;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.trtc.TRTCLogin;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;

/**
 * 系统设置页面
 *
 */
public class SettingActivity extends BaseActivity {

    private ActionBar actionBar;
    private KYunHealthApplication app;
    /**
     * Read from the application object and only tested for emptiness, to decide whether the
     * bind-state label shows on first layout.
     */
    private String phone = "";
    private String alipayAccount = "";
    /**
     * Phone-binding flag from getBindPhoneNum; only the exact string "1" counts as bound, and any
     * other value sends the user to the bind-phone dialog.
     */
    private String payBindFlag = "";
    /**
     * Label showing the Alipay binding state; it is assigned in initListener, so onResume depends
     * on that call having run first.
     */
    private TextView bindStateText;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        app = (KYunHealthApplication) getApplication();
        alipayAccount = app.getAlipayUsername();
        // Here alipayAccount and phone both come from getAlipayUsername, so the label's first
        // visibility follows the Alipay account name.
        phone = app.getAlipayUsername();
        payBindFlag = app.getBindPhoneNum();
        // Has to come after setContentView, so its findViewById calls find the rows, and after the
        // field reads above, because it reads phone to set the label's visibility.
        initListener();
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.activity_setting_title);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public int getBackIcon() {
                return -1;
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.setting_about_layout).setOnClickListener(this);
        findViewById(R.id.setting_logout_layout).setOnClickListener(this);
        findViewById(R.id.setting_about_update_pwd).setOnClickListener(this);
        findViewById(R.id.setting_about_chatting_layout).setOnClickListener(this);
        findViewById(R.id.setting_about_binding_alipay).setOnClickListener(this);
        findViewById(R.id.setting_customers_service).setOnClickListener(this);
        findViewById(R.id.ll_setting_logout).setOnClickListener(this);
        bindStateText = findViewById(R.id.tv_bind_state);
        // An empty phone hides the label with GONE, so it also gives up its layout space.
        if (!StringUtils.isEmpty(phone)) {
            bindStateText.setVisibility(View.VISIBLE);
        } else {
            bindStateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.setting_about_binding_alipay:
                // With the phone bound, a non-empty Alipay account opens the bound-account page
                // and an empty one opens the binding page; without a bound phone only the prompt
                // shows. For example, payBindFlag "1" with alipayAccount "" leads to
                // BindPayNumAcitivity.
                if ("1".equals(payBindFlag)) {
                    if (!StringUtils.isEmpty(alipayAccount)) {
                        intent = new Intent();
                        intent.setClass(this, BindPaynumSuccessActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(SettingActivity.this, BindPayNumAcitivity.class));
                    }
                } else {
                    showBindPhoneDialog();
                }
                break;
            case R.id.setting_about_layout:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.setting_about_chatting_layout:
                startActivity(new Intent(SettingActivity.this, ChattingSettingActivity.class));
                break;
            case R.id.setting_about_update_pwd:
                // The change screen needs both a bound phone and getHasTxPwd() equal to "1"; with
                // the phone bound but no withdrawal password yet, a dialog offers the screen that
                // sets one first.
                if ("1".equals(payBindFlag)) {
                    if ("1".equals(app.getHasTxPwd())) {
                        startActivity(new Intent(SettingActivity.this, ChangeGetMoneyPWDActivity.class));
                    } else {
                        showWithdrawPwdDialog();
                    }
                } else {
                    showBindPhoneDialog();
                }
                break;
            case R.id.setting_logout_layout:
                // The title is empty, so the dialog carries only the quit-account question as its
                // content.
                showConfirmDialog("", getString(R.string.toast_sure_quit_account));
                break;
            case R.id.setting_customers_service:
                startActivity(new Intent(SettingActivity.this, CustomerServiceSetting.class));
                break;
            case R.id.ll_setting_logout:
                startActivity(new Intent(SettingActivity.this, LogoutActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(String title, String message) {
        // Cancel only dismisses; confirm runs the sign-out sequence below.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(SettingActivity.this);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setCancelText(getString(R.string.toast_btn_cancel));
        dialog.setConfirmText(getString(R.string.toast_btn_confirm));
        dialog.show();
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                // Without a network, sign-out is refused: the dialog stays open, a toast asks to
                // retry, and nothing local is cleared.
                if (NetworkUtils.isNetworkAvailable(SettingActivity.this)) {
                    // 退出各即时通讯与推送服务，清除本地登录信息后回到登录页
                    if (MimcUserManager.getInstance().getUser() != null) {
                        // A failed MIMC logout is only logged, and the rest of the teardown still
                        // runs.
                        if (!MimcUserManager.getInstance().getUser().logout()) {
                            LogUtils2.logError("退出登录", "小米即时通讯退出失败");
                        }
                    }
                    // This wipes every key in the "kyunHealthDoctor" preferences, not just the login fields.
                    getSharedPreferences("kyunHealthDoctor", MODE_PRIVATE).edit().clear().apply();
                    TRTCLogin.getInstance().TRTCLogout(null);
                    DemoHelper.getInstance().setTempEaseNoti(null);
                    // Push is switched off asynchronously; the callback only logs the return code,
                    // and the navigation below does not wait for it.
                    JPushUPSManager.turnOffPush(getApplicationContext(), new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            LogUtils2.logInfo("关闭极光推送:" + tokenResult.getReturnCode());
                        }
                    });
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing LoginActivity
                    // in the task; the manager's clearStack runs after startActivity, so the login
                    // launch is already requested.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    KYActivityMannger.getInstance().clearStack();
                } else {
                    Toast.makeText(SettingActivity.this, getResources().getString(R.string.toast_net_failed_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 显示检查是否绑定对话框
     */
    private void showBindPhoneDialog() {
        // Shown whenever payBindFlag is not "1"; confirm dismisses the dialog and opens
        // BindPhoneNumActivity, while cancel only dismisses.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(SettingActivity.this);
        dialog.setTitle("温馨提示");
        dialog.setContent("您需要绑定手机号，是否立即绑定？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.show();
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
                Intent intent = new Intent(SettingActivity.this, BindPhoneNumActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示检查是否设置提现密码
     */
    private void showWithdrawPwdDialog() {
        // Shown when the phone is bound but getHasTxPwd() is not "1"; confirm leads to
        // SetPayPwdActivity.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(SettingActivity.this);
        dialog.setTitle("温馨提示");
        dialog.setContent("请先设置提现密码！");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.show();
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clickedDialog) {
                dialog.dismiss();
                Intent intent = new Intent(SettingActivity.this, SetPayPwdActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        // All three fields are read again because the screens started from here can change them;
        // in this method the label follows alipayAccount, and phone is now taken from
        // getAlipayName.
        alipayAccount = app.getAlipayUsername();
        phone = app.getAlipayName();
        payBindFlag = app.getBindPhoneNum();
        if (!StringUtils.isEmpty(alipayAccount)) {
            bindStateText.setVisibility(View.VISIBLE);
        } else {
            bindStateText.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
