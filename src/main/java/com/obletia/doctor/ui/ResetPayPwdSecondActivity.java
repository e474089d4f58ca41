/*
 * Runs the second step of the withdrawal-password reset. It takes the mobile, SMS code and
 * security answer passed by the first page and posts them with a new password to the reset
 * endpoint. finish is overridden so any close, from the back action or the success dialog, first
 * sets a result with a status extra. That status is "0" by default and "1" only after the server
 * reports success; the first page reads it to decide whether to close as well.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

/**
 * 重置密码界面，第二页
 *
 */
public class ResetPayPwdSecondActivity extends BaseActivity {

    private EditText newPwdInput;
    private Button okButton;
    private String mobile;
    private String code;
    private String answer;
    /**
     * Read by setResultStatus on every finish; only a successful reset response changes it to "1".
     */
    private String status = "0";// 是否改变密码的状态

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_reset_paypwd_second);
        initActionBar();
        // Relies on the first page having put mobile, code and answer into the extras; they are
        // stored only to be resent with the reset request.
        Bundle bundle = getIntent().getExtras();
        mobile = bundle.getString("mobile");
        code = bundle.getString("code");
        answer = bundle.getString("answer");
        initViews();
    }

    @Override
    protected void initData() {

    }


    /**
     * 初始化控件
     */
    protected void initViews() {
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }

    /**
     * Always reports RESULT_OK; the outcome is carried only by the status extra.
     */
    private void setResultStatus() {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        setResult(RESULT_OK, intent);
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
            public void performAction(View v) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        // The result is set before super.finish so the first page receives it when this page
        // closes.
        setResultStatus();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                final String password = newPwdInput.getText().toString().trim();
                // Accepts any trimmed length from 1 through 6; for example, "12345" (5) passes and
                // "1234567" (7) is rejected with the tip.
                if (password.length() == 0 || password.length() > 6) {
                    ToastUtils.showText(this, "请输入六位的密码");
                    return;
                } else {
                    LoadingDialog.showLoading(this, true, false, "1");
                    OkHttpUtils
                            .post()
                            .url(UrlConstants.REST_SERVER_URL + "/rest/userAccount/resetPayPwd")
                            .addParams("mobile", mobile)
                            .addParams("code", code)
                            .addParams("pwd", password)
                            .addParams("answer", answer)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LoadingDialog.dismissLoading();
                                    ToastUtils.showRes(ResetPayPwdSecondActivity.this, R.string.toast_please_open_network);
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
                                        Log.e("ResetPayPwd", "status：" + basicEntity.getStatus());
                                        if ("success".equals(basicEntity.getStatus())) {

                                            // Set before the dialog opens so that the finish
                                            // triggered by its confirm button reports "1" to the
                                            // first page.
                                            status = "1";
                                            final SimpleAlertDialog dialog = new SimpleAlertDialog(ResetPayPwdSecondActivity.this);
                                            dialog.setTitle("温馨提示");
                                            dialog.setContent("重置密码成功");
                                            dialog.setConfirmText("知道了");
                                            dialog.show();
                                            // The page stays open behind the dialog until the user
                                            // confirms, which then calls the overridden finish.
                                            dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                                                @Override
                                                public void onDialogClick(SimpleAlertDialog dialog) {
                                                    finish();
                                                }
                                            });
                                        } else {
                                            // On a non-success status the server's error message
                                            // is shown and status stays "0", so the user can try
                                            // another password.
                                            ToastUtils.showText(ResetPayPwdSecondActivity.this, basicEntity.getErrorMsg());
                                        }
                                    } else {
                                        ToastUtils.showRes(ResetPayPwdSecondActivity.this, R.string.toast_net_failed_again);
                                    }
                                }
                            });

                }


                break;
            default:
                break;
        }
    }


}
