/*
 * Lets the signed-in user change a payment password through a three-step flow: fetch an image
 * captcha, request an SMS code, then submit. loadCaptcha fills the shared token field and the
 * captcha image; the SMS request sends that token with the typed image text, so the image must
 * load before a code can be requested. A successful SMS request starts a one-second Handler
 * countdown that keeps the code button disabled, then reloads the image captcha. Submission checks
 * lengths locally, posts the SMS code with the old and new passwords, and closes the screen after
 * the user confirms the success dialog.
 */
package com.obletia.doctor.ui;

import android.content.Context;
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
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

public class ChangeGetMoneyPWDActivity extends BaseActivity{


	private ActionBar actionBar;
	private KYunHealthApplication application;
	/**
	 * The username field shows the account phone but stays editable; the SMS request reads this
	 * field, while submission posts the stored phone field instead.
	 */
	private EditText usernameEdit,
	   captchaEdit,//验证码输入框
	   oldPwdEdit,//旧密码输入框
	   newPwdEdit;//新密码输入框
	private EditText safeCodeEdit;//图文验证码输入框
	private Button captchaButton;//获取验证码按钮
	private ImageView safeCodeImage;//安全码图片
	private ImageView delOldIcon, delNewIcon;//输入密码清空图标
	private Button submitButton;//提交申请按钮
	/**
	 * Read once from the application in findViews and sent as the mobile parameter when the change
	 * is submitted.
	 */
	private String phone;
	/**
	 * Set only by a successful loadCaptcha response and sent with the SMS request; it stays null
	 * until the first image captcha loads, and a failed reload keeps the previous value.
	 */
	private String token;//Token值
	//用于倒计时
	private final Handler handler = new Handler();
	/**
	 * Holds the current countdown Runnable so a stop branch can remove its pending posts from the
	 * handler.
	 */
	private Runnable countdownTask = null;
	/**
	 * Seconds remaining on the code button; it starts at 60, drops by one per tick, and is set
	 * back to 60 when a countdown ends.
	 */
	private int countdown = 60;
	/**
	 * Builds the views before loadCaptcha runs, because the captcha callback writes into
	 * safeCodeImage.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_get_money_pwd);
		application = (KYunHealthApplication) this.getApplication();
		initActionBar();
		findViews();
		//拉取验证码
		loadCaptcha();
	}

	@Override
	protected void initData() {

	}

	/**
	 * Back press hides the soft keyboard before finishing the screen; an icon resource of -1 is
	 * returned from getIconRes.
	 */
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.register_actionbar); //导航栏
		actionBar.setTitle(R.string.ky_str_about_update_get_pwd);
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override
			public void onAction(View v) {
				hideKeyboard();
				finish();
			}
			@Override
			public int getIconRes() {
				return -1;
			}
		});
	}

	/**
	 * Fills the username field and the phone field from the application, and registers this
	 * activity as click listener for the captcha image, code button, submit button and both clear
	 * icons.
	 */
	private void findViews() {
		usernameEdit = (EditText) findViewById(R.id.ky_setting_get_money_pwd_username_edit);
		phone = application.getDoctorUserName();
		usernameEdit.setText(phone);
		captchaEdit = (EditText) findViewById(R.id.ky_setting_get_money_pwd_input_captcha_edit);
		oldPwdEdit = (EditText) findViewById(R.id.ky_setting_get_money_old_pwd_passwed_edit);
		newPwdEdit = (EditText) findViewById(R.id.ky_setting_get_money_new_pwd_edit);
		//验证码相关
		safeCodeEdit = (EditText) findViewById(R.id.et_change_pwd_safeCode);
		safeCodeImage = (ImageView) findViewById(R.id.iv_change_pwd_safeCode);
		safeCodeImage.setOnClickListener(this);
		//按钮相关
		captchaButton = (Button) findViewById(R.id.ky_setting_get_money_pwd_get_captcha_btn);
		captchaButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.ky_setting_get_money_pwd_btn);
		submitButton.setOnClickListener(this);
		//密码图标相关
		delOldIcon = (ImageView) findViewById(R.id.ky_del_pwdOld);
		delOldIcon.setOnClickListener(this);
		// The clear icon shows on focus only when the field already has text, and hides whenever
		// focus leaves, even if text remains.
		oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && oldPwdEdit.getText().length() > 0) {
					delOldIcon.setVisibility(View.VISIBLE);
				} else {
					delOldIcon.setVisibility(View.GONE);
				}
			}
		});
		// While typing, the icon follows the text length alone, so it reappears as soon as one
		// character is entered.
		oldPwdEdit.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					delOldIcon.setVisibility(View.VISIBLE);
				} else {
					delOldIcon.setVisibility(View.GONE);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		delNewIcon = (ImageView) findViewById(R.id.ky_del_pwdNew);
		delNewIcon.setOnClickListener(this);
		newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && newPwdEdit.getText().length() > 0) {
					delNewIcon.setVisibility(View.VISIBLE);
				} else {
					delNewIcon.setVisibility(View.GONE);
				}
			}
		});
		newPwdEdit.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					delNewIcon.setVisibility(View.VISIBLE);
				} else {
					delNewIcon.setVisibility(View.GONE);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Routes clicks on the submit button, the SMS-code button, the captcha image and the two clear
	 * icons; any other view is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 申请修改金额支付密码
			case R.id.ky_setting_get_money_pwd_btn :
			 submitChangePwd();
			break;
			// 获取验证码
			case R.id.ky_setting_get_money_pwd_get_captcha_btn :
				String username = usernameEdit.getText().toString();
				String captcha = safeCodeEdit.getText().toString();
				// The phone must be exactly 11 characters; an empty field fails the same check,
				// e.g. a 10-digit entry shows the hint toast and sends nothing.
				if (TextUtils.isEmpty(username) || username.length() != 11) {
					ToastUtils.showResToast(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
					return;
				}
				// The typed image-captcha text is required because the server checks it against
				// the token from loadCaptcha.
				if (TextUtils.isEmpty(captcha)) {
					ToastUtils.showResToast(getApplicationContext(), R.string.ky_str_input_safe_code);
					return;
				}
				if (NetworkUtils.isNetworkConnected(this)) {
					
					// Disabled before the request so repeated taps cannot send several SMS
					// requests; every failure path below enables it again.
					captchaButton.setEnabled(false);
					
					OkHttpUtils.post()
							.url(com.obletia.doctor.ui.UrlConstants.smsCodeWithVerifyUrl)
							.addParams("mobilephone", username)
							.addParams("velidateCode", captcha) // 验证码
							.addParams("token", token) // Token
							.addParams("isRegister", "0")
							.addParams("isApp", "1")
							.build()
							.execute(new StringCallback() {
								@Override
								public void onError(Call call, Exception e, int id) {
									ToastUtils.showResToast(getApplicationContext(), R.string.toast_net_failed_again);
									captchaButton.setEnabled(true);
								}
								@Override
								public void onResponse(String response, int id) {
									if (!StringUtils.isEmpty(response)) {
										// JSON解析
										Gson gson = new Gson();
										BasicEntity entity = gson.fromJson(response, BasicEntity.class);
										// On success the button stays disabled until the countdown
										// finishes.
										if (entity.getStatus().equals("success")) {
											// 启动倒计时
											startCountdown();
										} else {
											// A rejected request clears the typed image text and
											// loads a new captcha, so the next attempt uses a
											// fresh token.
											ToastUtils.showToast(context, entity.getErrorMsg());
											// 验证码按钮使能
											captchaButton.setEnabled(true);
											safeCodeEdit.setText("");
											// 刷新验证码
											loadCaptcha();
										}
									} else {
										// An empty body re-enables the button but keeps the
										// current captcha image and typed text.
										ToastUtils.showToast(context, "验证码获取失败!");
										// 验证码按钮使能
										captchaButton.setEnabled(true);
									}
								}
							});
				} else {
					// With no network the button was never disabled, so only a toast is shown.
					ToastUtils.showResToast(context, R.string.toast_please_open_network);
				}
			break;
			// 点击图片更新验证码
			case R.id.iv_change_pwd_safeCode :
				loadCaptcha();
			break;
			// 清空新密码
			case R.id.ky_del_pwdNew :
				newPwdEdit.setText("");
				newPwdEdit.requestFocus();
				break;
			// 清空旧密码
			case R.id.ky_del_pwdOld :
				oldPwdEdit.setText("");
				oldPwdEdit.requestFocus();
				break;
			default :
				break;
		}
	}

	/**
	 * 修改支付密码请求
	 */
	private void submitChangePwd() {
		// The old password has no local check; only the new password and SMS code must be six
		// characters each.
		String captcha = captchaEdit.getText().toString();
		String oldPassword = oldPwdEdit.getText().toString();
		final String newPassword = newPwdEdit.getText().toString();

		// A new password of, say, 5 or 7 characters stops here before the code check, so the
		// password message is shown first.
		if (newPassword == null || newPassword.length() !=6) {
			ToastUtils.showResToast(getApplicationContext(), R.string.ky_str_bind_validation_pwd);
			return;
		}

		if (captcha == null || captcha.length() != 6) {
			ToastUtils.showResToast(getApplicationContext(), R.string.ky_toast_regsiter_captcha);
			return;
		}

		// Unlike the SMS request, submission does not disable its button, so each tap while a
		// request is in flight posts again.
		if (NetworkUtils.isNetworkConnected(this)) {
			OkHttpUtils.post()
					.url(com.obletia.doctor.ui.UrlConstants.updatePayPasswordUrl)
					.addParams("mobile", phone)
					.addParams("code", captcha) // 验证码
					.addParams("pwd", oldPassword) // 旧密码
					.addParams("newpwd", newPassword) // 新密码
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtils.showResToast(getApplicationContext(), R.string.toast_net_failed_again);
						}
						@Override
						public void onResponse(String response, int id) {
							if (!StringUtils.isEmpty(response)) {
								// JSON解析
								Gson gson = new Gson();
								BasicEntity entity = gson.fromJson(response, BasicEntity.class);
								if (entity.getStatus().equals("success")) {
									 // The dialog is the only exit on success: confirming
									 // dismisses it and finishes the activity.
									 final SimpleAlertDialog dialog = new SimpleAlertDialog(ChangeGetMoneyPWDActivity.this);
									 dialog.setTitle("温馨提示");
									 dialog.setContent("密码修改成功");
									 dialog.setConfirmText("知道了");
									 dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener(){
										@Override
										public void onDialogClick(SimpleAlertDialog clickedDialog) {
											dialog.dismiss();
											finish();
										}
									 });
									 dialog.show();
								} else {
									// A non-success status shows the server message and leaves all
									// fields as typed so the user can retry.
									ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
								}
							}
						}
					});
		} else {
			ToastUtils.showResToast(getApplicationContext(), R.string.toast_net_failed_again);
		}
	}

	/**
	 * 修改支付密码-倒计时
	 */
	private void startCountdown() {
		// Each run decrements countdown first: the first tick, one second after start, turns 60
		// into 59 and shows "59秒"; the sixtieth tick reaches 0.
		countdownTask = new Runnable() {
			public void run() {
				--countdown;
				// Reached only when countdown was already 0 before the decrement; it re-enables
				// the button and reloads the captcha without resetting countdown or the button
				// text.
				if (countdown == -1) {
					// 停止倒计时
					handler.removeCallbacks(countdownTask);
					captchaButton.setEnabled(true);
					safeCodeEdit.setText("");
					loadCaptcha();
				} else if (countdown <= 0) {
					// 停止倒计时
					handler.removeCallbacks(countdownTask);
					// At zero the button shows its retry text, countdown returns to 60 for the
					// next request, and the captcha is reloaded because the server expects a new
					// image code per SMS request.
					captchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
					countdown = 60;
					captchaButton.setEnabled(true);
					safeCodeEdit.setText("");
					// 重新加载验证码
					loadCaptcha();
				} else {
					captchaButton.setText((countdown) + "秒");
					// The Runnable reposts itself, so ticks continue until one of the stop
					// branches runs.
					handler.postDelayed(this, 1000);
				}
			}
		};
		// The first tick is delayed by one second, so the button keeps its original text during
		// that first second.
		handler.postDelayed(countdownTask, 1000);
	}

	/**
	 * 加载图文验证码
	 */
	private void loadCaptcha() {
		// Requests a new image captcha and token; it runs at startup, on image tap, after a
		// rejected SMS request and at the end of each countdown.
		OkHttpUtils.post()
				.url(com.obletia.doctor.ui.UrlConstants.verifyCodeUrl)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.showResToast(getApplicationContext(), R.string.toast_net_failed_again);
						safeCodeImage.setImageResource(R.drawable.pic_img_fail);
					}
					@Override
					public void onResponse(String response, int id) {
						if (!StringUtils.isEmpty(response)) {
							Gson gson = new Gson();
							// The response is parsed with a generic type token so getData()
							// returns a SimpleEntity holding both the token and the encoded image.
							Type type = new TypeToken<BasicEntity<SimpleEntity>>() {}.getType();
							BasicEntity<SimpleEntity> entity = gson.fromJson(response, type);
							if (TextUtils.equals("success", entity.getStatus())) {
								// 获得的Token值
								token = entity.getData().getToken();
								// CaptchaUtils turns the response string into a Bitmap; a null
								// result shows the failure image even though the token was already
								// stored.
								Bitmap bitmap = CaptchaUtils.stringToBitmap(entity.getData().getVeryCode());
								if (bitmap == null) {
									safeCodeImage.setImageResource(R.drawable.pic_img_fail);
								} else {
									safeCodeImage.setImageBitmap(bitmap);
								}
							} else {
								ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
								safeCodeImage.setImageResource(R.drawable.pic_img_fail);
							}
						} else {
							ToastUtils.showResToast(getApplicationContext(), R.string.toast_net_failed_again);
							safeCodeImage.setImageResource(R.drawable.pic_img_fail);
						}
					}
				});
	}

	/**
	 * Needs a focused view with a window token; with no focus the call is skipped and nothing is
	 * hidden.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
