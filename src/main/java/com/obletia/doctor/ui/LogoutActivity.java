/*
 * Lets a signed-in doctor cancel their account after re-entering the login password. The screen
 * shows the current account name, and the button posts userId and password to the cancel endpoint
 * while a loading dialog blocks input. On a success status the activity closes each messaging and
 * push session, wipes the kyunHealthDoctor preferences and opens the login screen with the
 * activity stack cleared. Any other outcome only shows a toast and leaves the session as it was.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.easemob.chatuidemo.DemoHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.trtc.TRTCLogin;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

public class LogoutActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_logout_user)
    TextView mTvLogoutUser;
    @BindView(R.id.et_logout_psw)
    EditText mEtLogoutPsw;
    @BindView(R.id.btn_order_detail_finish)
    AppCompatButton mBtnOrderDetailFinish;
    private KYunHealthApplication app;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_logout);
        ButterKnife.bind(this);
        // app must be set before initData runs, because the account label reads its name fields.
        app = (KYunHealthApplication) getApplication();
        initData();
    }

    @Override
    protected void initData() {
        mActionbar.setTitle(getString(R.string.activity_setting_logout));
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                finish();
            }
        });
        mTvLogoutUser.setText("账号:\u3000" + (TextUtils.isEmpty(app.getName2()) ? app.getDoctorUserName() : app.getName2()));
    }

    @Override
    public void onClick(View view) {

    }


    @OnClick(R.id.btn_order_detail_finish)
    public void onViewClicked() {
        // Surrounding spaces are trimmed, so a password made only of spaces counts as empty and no
        // request is sent.
        String password = mEtLogoutPsw.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(mContext, "请输入登录密码");
        } else {
            LoadingDialog.show(this, "正在注销账号...", false, false, "1");
            OkHttpUtils.post().url(UrlConstants.userCancelUrl)
                    .addParams("userId", app.getId())
                    .addParams("password", password)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The dialog is dismissed in both callbacks, so a failed request does not
                    // leave the screen blocked.
                    LoadingDialog.dismiss();
                    e.printStackTrace();
                    ToastUtils.showToast(getBaseContext(), "注销失败!");
                }

                @Override
                public void onResponse(String response, int id) {
                    LoadingDialog.dismiss();
                    LogUtils2.log("注销账号结果:" + response);
                    // Gson returns null for an empty body, and the next check turns that into the
                    // generic server-error toast instead of a crash.
                    BasicEntity entity = new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                    }.getType());
                    if (entity == null) {
                        ToastUtils.showToast(getBaseContext(), R.string.default_toast_server_back_error);
                    } else if ("success".equals(entity.getStatus())) {
                        ToastUtils.showToast(getBaseContext(), "您的账号已注销");
                        // 退出小米即时通讯
                        if (MimcUserManager.getInstance().getUser() != null && !MimcUserManager.getInstance().getUser().logout()) {
                            // A failed MIMC logout is only logged, and cancellation goes on with
                            // the remaining services.
                            LogUtils2.logError("注销账号","小米即时通讯退出失败");
                        }

                        // Sessions are closed in turn: TRTC, then the Ease notification hook, then
                        // push. The push result arrives asynchronously and is only logged, so it
                        // never holds up the move to the login screen.
                        TRTCLogin.getInstance().TRTCLogout(null);

                        DemoHelper.getInstance().setTempEaseNoti(null);
                        JPushUPSManager.turnOffPush(getApplicationContext(), new UPSTurnCallBack() {
                            @Override
                            public void onResult(TokenResult tokenResult) {
                                LogUtils2.log("关闭极光推送:" + tokenResult.getReturnCode());
                            }
                        });
                        // Every key in the kyunHealthDoctor preferences file is removed, so
                        // nothing stored there survives the cancellation.
                        getSharedPreferences("kyunHealthDoctor", MODE_PRIVATE).edit().clear().apply();
                        //跳转登录页面
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        KYActivityMannger.getInstance().clearStack();

                    } else {
                        // A non-success status shows the server's errorMsg and keeps the user on
                        // this screen with the password still entered.
                        ToastUtils.showToast(getBaseContext(), entity.getErrorMsg());
                    }
                }
            });
        }
    }
}
