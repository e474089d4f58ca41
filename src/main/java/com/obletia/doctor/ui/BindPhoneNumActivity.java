/*
 * Binds a mobile number to the signed-in user in three steps: fetch an image captcha and its
 * token, request an SMS code using the phone number, the typed image code and that token, then
 * submit the SMS code to the binding endpoint. loadSafeCode fills token and the captcha image; the
 * SMS-request branch of onClick sends that token and starts a 60-second countdown that keeps the
 * request button disabled. bindMobile posts the userId, mobile and code. On success it records
 * that the phone is bound, both in shared preferences and on the application object, then offers
 * to continue to WriteDetailInfoActivity.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.ActionBar.BackAction;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog.ButtonClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import com.obletia.doctor.ui.UrlConstants;

public class BindPhoneNumActivity extends BaseActivity {
	private EditText usernameEdit;
	private EditText captchaEdit;
	private EditText safeCodeEdit;
	private ImageView safeCodeImage;
	private Button captchaButton;
	private Button registerButton;
	private ImageView clearButton;

	/**
	 * Set only when a captcha load succeeds and sent with the SMS request; if a load fails it
	 * keeps its earlier value, which is null before the first success.
	 */
	private String token;

	/**
	 * Created while the activity is being built on the main thread, so the countdown ticks run
	 * there and may update views directly.
	 */
	private final Handler handler = new Handler();
	private Runnable countdownTask = null;
	/**
	 * Counts down once per second; the reset branch in startCountdown sets it back to 60 for the
	 * next request.
	 */
	private int countdownSeconds = 60;
	private KYunHealthApplication app;

	/**
	 * Ticks every 1000 ms: starting from 60, the first tick shows "59秒" and so on down to "1秒".
	 * The sixtieth tick reaches 0 and takes the reset branch.
	 */
	private void startCountdown() {

		countdownTask = new Runnable() {

			@Override
			public void run() {
				countdownSeconds--;
				if (countdownSeconds == -1) {
					handler.removeCallbacks(countdownTask);
					captchaButton.setEnabled(true);
					safeCodeEdit.setText("");
					loadSafeCode();
				} else if (countdownSeconds <= 0) {
					handler.removeCallbacks(countdownTask);
					captchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
					countdownSeconds = 60;
					captchaButton.setEnabled(true);
					safeCodeEdit.setText("");
					loadSafeCode();
				} else {
					captchaButton.setText(countdownSeconds + "秒");
					// Reschedules this same Runnable, so only one tick chain runs as long as
					// startCountdown is not called again while it is counting.
					handler.postDelayed(this, 1000);
				}
			}
		};

		handler.postDelayed(countdownTask, 1000);

	}

	/**
	 * Every failure path (network error, empty body, non-success status, or an image that does not
	 * decode) shows the fail drawable, so the user can tap the image to retry.
	 */
	private void loadSafeCode() {
		OkHttpUtils.post().url(UrlConstants.verifyCodeUrl).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
				safeCodeImage.setImageResource(R.drawable.pic_img_fail);
			}

			@Override
			public void onResponse(String jsonStr, int id) {

				if (!StringUtils.isEmpty(jsonStr)) {
					Gson gson = new Gson();
					BasicEntity<SimpleEntity> basicEntity = gson.fromJson(jsonStr,
							new TypeToken<BasicEntity<SimpleEntity>>() {}.getType());
					if (TextUtils.equals("success", basicEntity.getStatus())) {
						token = basicEntity.getData().getToken();
						// decodeCaptcha returns null when the data cannot be turned into a bitmap;
						// that case shows the fail drawable, while the token from this response is
						// still kept.
						Bitmap captchaBitmap = CaptchaUtils.decodeCaptcha(basicEntity.getData().getVeryCode());
						if (captchaBitmap == null) {
							safeCodeImage.setImageResource(R.drawable.pic_img_fail);
						} else {
							safeCodeImage.setImageBitmap(captchaBitmap);
						}

					} else {
						ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
						safeCodeImage.setImageResource(R.drawable.pic_img_fail);
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
					safeCodeImage.setImageResource(R.drawable.pic_img_fail);
				}
			}
		});
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("绑定手机号");
		actionBar.setBackAction(new BackAction() {

			@Override
			public void onClick(View v) {
				finish();
			}

			@Override
			public int getIconResId() {
				return -1;
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_bind_phonenum);
		app = KYunHealthApplication.getInstance();
		initActionBar();
		// initViews must run before loadSafeCode because the load callbacks write to
		// safeCodeImage.
		initViews();
		loadSafeCode();
	}

	protected void initViews() {
		usernameEdit = (EditText) findViewById(R.id.ky_register_username_edit);
		captchaEdit = (EditText) findViewById(R.id.ky_register_input_captcha_edit);

		safeCodeEdit = (EditText) findViewById(R.id.et_bindPhone_safeCode);
		safeCodeImage = (ImageView) findViewById(R.id.iv_bindPhone_safeCode);

		captchaButton = (Button) findViewById(R.id.ky_register_get_captcha_btn);
		captchaButton.setOnClickListener(this);

		registerButton = (Button) findViewById(R.id.ky_register_register_btn);
		registerButton.setOnClickListener(this);
		
		clearButton = (ImageView) findViewById(R.id.delContent);
		clearButton.setOnClickListener(this);
		
		safeCodeImage.setOnClickListener(this);

		// Shows the clear icon only while the phone field has text; the icon's click empties the
		// field, which hides the icon again.
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	protected void initData() {
	}

	private void bindMobile(){
		final String mobile = usernameEdit.getText().toString();
		final String code = captchaEdit.getText().toString();
		// Only the SMS code is checked here: "12345" is rejected and "123456" passes. The mobile
		// field is sent exactly as typed.
		if (TextUtils.isEmpty(code) || code.length() != 6) {
			ToastUtils.showToast(getApplicationContext(), R.string.ky_toast_regsiter_captcha);
			return;
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			OkHttpUtils.post().url(UrlConstants.restServerUrl+"/rest/userAccount/bindingMobile").
			addParams("userId", app.getId()).
			addParams("mobile", mobile).
			addParams("code", code).build().execute(
					new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtils.showToast(getApplicationContext(), R.string.toast_please_open_network);
							e.printStackTrace();
						}

						@Override
						public void onResponse(String response, int id) {
							if (!StringUtils.isEmpty(response)) {
								Gson gson = new Gson();
								BasicEntity basicEntity = gson.fromJson(response, BasicEntity.class);
								if (basicEntity.getStatus().equals("success")) {
									SharedPreferences sp = getSharedPreferences("kyunHealthDoctor", Context.MODE_PRIVATE);
									Editor editor = sp.edit();
									// Stores "1" under bindPhoneNumDialog in the kyunHealthDoctor
									// preferences and sets the same value on the application
									// object. The bound state then reaches both places before the
									// dialog appears.
									editor.putString("bindPhoneNumDialog", "1").apply();
									app.setBindPhoneNum("1");
									final SimpleAlertDialog alertDialog = new SimpleAlertDialog(BindPhoneNumActivity.this);
									alertDialog.setTitle("温馨提示");
									alertDialog.setContent("绑定成功，即将进入填写资料页面。");
									alertDialog.setConfirmText("前往");
									alertDialog.setCancelText("取消");
									alertDialog.setConfirmListener(new ButtonClickListener() {
										
										@Override
										public void onDialogClick(SimpleAlertDialog dialog) {
											alertDialog.dismiss();
											// finish() only schedules this activity to close, so
											// the startActivity call after it still runs and opens
											// the details screen.
											finish();
											startActivity(new Intent(BindPhoneNumActivity.this, WriteDetailInfoActivity.class));
										}
									});
									alertDialog.setCancelListener(new ButtonClickListener() {
										
										@Override
										public void onDialogClick(SimpleAlertDialog dialog) {
											alertDialog.dismiss();
											finish();
										}
									});
									alertDialog.show();
								}else{
									ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
								}
							}
						}
					});
		}else{
			ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ky_register_get_captcha_btn:
			final String mobile = usernameEdit.getText().toString();
			String proofcode = safeCodeEdit.getText().toString();
			// Any 11-character input passes this check; the characters are not checked to be
			// digits.
			if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
				ToastUtils.showToast(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
				return;
			}
			if (TextUtils.isEmpty(proofcode)) {
				ToastUtils.showToast(getApplicationContext(), R.string.ky_str_input_safe_code);
				return;
			}
			if (NetworkUtils.isNetworkAvailable(BindPhoneNumActivity.this)) {
				// Disabled before the request to block repeat sends. Error and failure paths
				// re-enable it, and on success the countdown re-enables it when it resets.
				captchaButton.setEnabled(false);
				OkHttpUtils.post().url(UrlConstants.smsCodeWithVerifyUrl).addParams("mobilephone", mobile)
						.addParams("velidateCode", proofcode).addParams("token", token).addParams("isRegister", "2")
						.addParams("isApp", "1").build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								ToastUtils.showToast(getApplicationContext(), R.string.toast_net_failed_again);
								captchaButton.setEnabled(true);
							}

							@Override
							public void onResponse(String jsonStr, int id) {
								if (!StringUtils.isEmpty(jsonStr)) {
									Gson gson = new Gson();
									BasicEntity basicEntity = gson.fromJson(jsonStr, BasicEntity.class);
									if (TextUtils.equals("success", basicEntity.getStatus())) {
										ToastUtils.showToast(getApplicationContext(), "验证码发送成功!");
										startCountdown();
									} else {
										ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
										captchaButton.setEnabled(true);
										safeCodeEdit.setText("");
										// A rejected request clears the typed image code and loads
										// a new captcha and token before the next try.
										loadSafeCode();
									}
								} else {
									ToastUtils.showToast(getApplicationContext(), "验证码获取失败!");
									captchaButton.setEnabled(true);
								}
							}
						});
			} else {
				ToastUtils.showToast(context, R.string.toast_please_open_network);
			}
			break;
		case R.id.ky_register_register_btn:
			bindMobile();
			break;
		case R.id.iv_bindPhone_safeCode:
			// Tapping the captcha image fetches a new image and replaces token.
			loadSafeCode();
			break;
		case R.id.delContent:
			usernameEdit.setText("");
			break;
		default:
			break;
		}
	}
}
