/*
 * initView reads the bound account names from the application object and the saved balance from
 * the "kyunHealthDoctor" preferences. submit checks the inputs in this order: the amount parses,
 * is positive with at most two decimals and does not exceed the balance, the password has six
 * characters, and the network is available. It stops at the first failure with a toast. Only then
 * is the button disabled and the withdrawal posted, and both callbacks enable it again. The
 * balance and amount are BigDecimal, so the comparison and the sent value carry no binary
 * rounding.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

/**
 * Withdraw from the wallet to the bound Alipay account (opened from ShowFinancialActivity once an account is bound
 * and a withdrawal password is set): shows the account and the available balance the wallet saved ("AVAILABLE"),
 * takes an amount (above 0, at most the balance) and the 6-digit withdrawal password, and asks the server for the
 * withdrawal. On success the screen closes and the wallet reloads its balance.
 */
public class WithdrawCashActivity extends BaseActivity {
    private KYunHealthApplication app;
    private TextView accountText;
    private TextView availableText;
    private EditText amountInput;
    private EditText pwdInput;
    private Button submitButton;
    /**
     * Stays zero when the saved value is not a number, and then every positive amount is rejected
     * as larger than the balance.
     */
    private BigDecimal available = BigDecimal.ZERO;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_cash);
        app = KYunHealthApplication.getInstance();
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("提现");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }
        });
        accountText = (TextView) findViewById(R.id.tv_withdraw_account);
        availableText = (TextView) findViewById(R.id.tv_withdraw_available);
        amountInput = (EditText) findViewById(R.id.et_withdraw_amount);
        pwdInput = (EditText) findViewById(R.id.et_withdraw_pwd);
        submitButton = (Button) findViewById(R.id.btn_withdraw);
        submitButton.setOnClickListener(this);
        accountText.setText(app.getAlipayName() + "  " + app.getAlipayUsername());
        // The stored string is parsed as it is: "0" when nothing was saved, and a saved "128.50"
        // is shown as 128.50 by toPlainString.
        String saved = getSharedPreferences("kyunHealthDoctor", Context.MODE_PRIVATE).getString("AVAILABLE", "0");
        try {
            available = new BigDecimal(saved);
        } catch (NumberFormatException e) {
            available = BigDecimal.ZERO;
        }
        availableText.setText("可提现金额：" + available.toPlainString() + "元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_withdraw) {
            submit();
        }
    }

    private void submit() {
        String amountText = amountInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        BigDecimal amount;
        try {
            // An empty or non-numeric field ends up here and is treated as no amount entered.
            amount = new BigDecimal(amountText);
        } catch (NumberFormatException e) {
            ToastUtils.showText(this, "请输入提现金额");
            return;
        }
        // scale() counts decimals as typed: "0.01" passes, while "0.001" and "0" fail. "1.500" has
        // scale 3 and also fails, although it equals 1.5.
        if (amount.signum() <= 0 || amount.scale() > 2) {
            ToastUtils.showText(this, "请输入正确的提现金额");
            return;
        }
        // compareTo ignores scale, so "100.0" against a balance of 100.00 counts as equal and
        // passes.
        if (amount.compareTo(available) > 0) {
            ToastUtils.showText(this, "提现金额不能大于可提现金额");
            return;
        }
        // Only the length is checked. trim has already removed surrounding spaces, and any six
        // characters are accepted.
        if (pwd.length() != 6) {
            ToastUtils.showText(this, "请输入6位提现密码");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showText(this, R.string.toast_please_open_network);
            return;
        }
        // Disabled before the request so another tap cannot send a second withdrawal while this
        // one is pending.
        submitButton.setEnabled(false);
        // toPlainString sends the amount without an exponent and with the typed decimals, so 50.5
        // goes out as "50.5".
        OkHttpUtils.post()
                .url(UrlConstants.restServerUrl + "/rest/userAccount/withdraw")
                .addParams("username", app.getDoctorUserName())
                .addParams("amount", amount.toPlainString())
                .addParams("pwd", pwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        submitButton.setEnabled(true);
                        ToastUtils.showText(WithdrawCashActivity.this, R.string.toast_net_failed_again);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        submitButton.setEnabled(true);
                        // An empty body skips Gson and is treated as a null entity.
                        BasicEntity<Object> entity = TextUtils.isEmpty(response) ? null
                                : new Gson().<BasicEntity<Object>>fromJson(response, new TypeToken<BasicEntity<Object>>() {
                        }.getType());
                        // A null entity gets the generic server-error toast, and "success" closes
                        // the screen. Any other status leaves the screen open with the server's
                        // errorMsg, so the inputs can be corrected and sent again.
                        if (entity == null) {
                            ToastUtils.showText(WithdrawCashActivity.this, R.string.default_toast_server_back_error);
                        } else if ("success".equals(entity.getStatus())) {
                            ToastUtils.showText(WithdrawCashActivity.this, "提现申请已提交");
                            finish();
                        } else {
                            ToastUtils.showText(WithdrawCashActivity.this, entity.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    protected void initData() {
    }
}
