/*
 * Shows the payout account name and number held by the application object, and decides whether the
 * user may leave or change the account based on whether a withdrawal password is set. The back
 * arrow, the hardware back key and the action-bar change action all check payPwdState: when it is
 * "1" they proceed, otherwise they open a dialog offering to go to SetPayPwdActivity. onResume
 * reads the account and password state again, so the screen updates after returning from the
 * password or change screens.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.ActionBar.BackAction;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog.ButtonClickListener;

public class BindPaynumSuccessActivity extends BaseActivity {
	private TextView usernameView, numberView;
	private String accountNumber = "", userName = "";
	private ActionBar actionBar;
	private KYunHealthApplication app;
	private Button payPwdButton;
	/**
	 * Only the exact string "1" counts as a password being set; "" or any other value is treated
	 * as not set.
	 */
	private String payPwdState = "";
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_bind_paynum_success_acitivity);
		app = (KYunHealthApplication) getApplication();
		userName = app.getAlipayName();
		accountNumber = app.getAlipayUsername();
		payPwdState = app.getHasTxPwd();
		initViews();
		initActionBar();
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.bind_success_actionbar);
		actionBar.setTitle(R.string.ky_str_bind_actionBar);
		actionBar.setBackAction(new BackAction() {
			@Override
			public void onClick(View v) {
				if ("1".equals(payPwdState)) {
					finish();
				} else {
					// Passing true means cancelling the prompt also closes this screen, so the
					// user cannot stay here without answering.
					showPayPwdDialog(true);
				}
			}
			@Override
			public int getIconResId() {
				return -1;
			}
		});
		actionBar.setViewPlusVisibility(true);
		actionBar.setViewPlusActionText("更换");
		actionBar.setViewPlusAction(new BackAction() {
			@Override
			public void onClick(View v) {
				if ("1".equals(payPwdState)) {
					Intent intent = new Intent();
					intent.setClass(BindPaynumSuccessActivity.this.getApplicationContext(), ChangeBindPayNum.class);
					startActivity(intent);
				} else {
					// Passing false means cancelling only closes the dialog and the user stays on
					// this screen.
					showPayPwdDialog(false);
				}
			}
			@Override
			public int getIconResId() {
				return 0;
			}
		});
	}

	protected void initViews() {
		usernameView = (TextView) findViewById(R.id.ky_tv_username);
		numberView = (TextView) findViewById(R.id.ky_tv_number);
		payPwdButton = (Button) findViewById(R.id.bt_setting_pay_pwd);
		payPwdButton.setOnClickListener(this);
		numberView.setText(accountNumber);
		usernameView.setText(userName);
		if ("1".equals(payPwdState)) {
			payPwdButton.setVisibility(View.GONE);
		} else {
			payPwdButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * finishOnCancel only affects the cancel button; confirm always opens SetPayPwdActivity and
	 * keeps this activity, so onResume refreshes the state on return.
	 */
	private void showPayPwdDialog(final boolean finishOnCancel) {
		final SimpleAlertDialog alertDialog = new SimpleAlertDialog(this);
		alertDialog.setTitle("温馨提示");
		alertDialog.setContent("您还未设置提现密码，是否立即设置？");
		alertDialog.setCancelText("取消");
		alertDialog.setConfirmText("确定");
		alertDialog.show();
		alertDialog.setCancelListener(new ButtonClickListener() {
			@Override
			public void onDialogClick(SimpleAlertDialog dialog) {
				if (finishOnCancel) {
					alertDialog.dismiss();
					finish();
				} else {
					alertDialog.dismiss();
				}
			}
		});
		alertDialog.setConfirmListener(new ButtonClickListener() {
			@Override
			public void onDialogClick(SimpleAlertDialog dialog) {
				alertDialog.dismiss();
				startActivity(new Intent(BindPaynumSuccessActivity.this, SetPayPwdActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button is only visible while no password is set, so it cannot be reached once the
		// state is "1".
		case R.id.bt_setting_pay_pwd:
			startActivity(new Intent().setClass(this, SetPayPwdActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a password the prompt is shown; the back key is consumed here, so the default
		// back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("1".equals(payPwdState)) {
				finish();
			} else {
				showPayPwdDialog(true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void initData() {}

	@Override
	public void onResume() {
		// Depends on app and the views assigned in initLayout, so those must already be set when
		// onResume first runs.
		userName = app.getAlipayName();
		accountNumber = app.getAlipayUsername();
		numberView.setText(accountNumber);
		usernameView.setText(userName);
		payPwdState = app.getHasTxPwd();
		if ("1".equals(payPwdState)) {
			payPwdButton.setVisibility(View.GONE);
		} else {
			payPwdButton.setVisibility(View.VISIBLE);
		}
		// The listeners read the payPwdState field at click time, so rebinding them here does not
		// change their behaviour.
		initActionBar();
		super.onResume();
	}
	
}
