/*
 * Runs doctor sign-up in three steps. The user loads an image captcha, then enters it with an
 * 11-digit phone number to request an SMS code, then submits the phone number, SMS code and a
 * password. Each network call goes through an OkHttpUtils callback, and Gson parses the JSON reply
 * into BasicEntity; only a "success" status moves the flow on. Once registration succeeds, the
 * activity logs in with the same phone number and encrypted password. It copies the returned
 * profile onto the application object, signs in to TRTC and MIMC, sets registered and finishes.
 * finish() is overridden so each call reports the registered flag back to the caller.
 */
package com.obletia.doctor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import avatar.AvatarStore;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.entity.UserEntity;
import com.obletia.doctor.mimc.common.MessageDispatcher;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.trtc.TRTCLogin;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.EncryptUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.xiaomi.mimc.MIMCUser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.obletia.doctor.ui.UrlConstants;
import okhttp3.Call;
import okhttp3.Request;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

	private ActionBar actionBar;
	private ImageView clearUsernameIcon, clearPasswordIcon;
	private EditText captchaEdit;
	private EditText passwordEdit;
	private EditText usernameEdit;
	private Button getCaptchaButton;
	/**
	 * Created with the activity, so countdown ticks run on the UI thread and can update the button
	 * and fields directly.
	 */
	private final Handler handler = new Handler();
	private Runnable countdownRunnable = null;// 倒计时
	/**
	 * Starts at 60 and drops by one per tick; the countdown puts it back to 60 when it reaches
	 * zero.
	 */
	private int countdownSeconds = 60;

	private Button registerButton;
	private boolean agreeChecked;
	private KYunHealthApplication app;

	/**
	 * The phone number last read from the username field. Both the SMS request and register()
	 * overwrite it, and the login call and the success dialog's listener read it later.
	 */
	private String phone = "";
	/**
	 * Null until a captcha load succeeds. Each successful load replaces it, and the SMS-code
	 * request sends it together with the typed image code.
	 */
	private String captchaToken;
	private ImageView safeCodeImage;
	private EditText safeCodeEdit;

	/**
	 * Read only by finish(), which returns it to the caller. It becomes true only in loginMimc,
	 * after login has succeeded.
	 */
	private boolean registered = false;// 是否注册成功

	/**
	 * 登录小米即时通讯
	 */
	private void loginMimc(UserEntity user) {
		// Resets the shared dispatcher before the new user's MIMC session is opened.
		MessageDispatcher.getInstance().reset();
		String token = user.getMimcToken();

		if (TextUtils.isEmpty(token)) {
			LogUtils2.log("MIMCtoken为空");
		} else {
			// MimcUserManager builds the user from the id and token. A null user or a failed
			// login() is only logged and does not stop the flow.
			MIMCUser mimcUser = MimcUserManager.getInstance().login(user.getId(), token);
			if (mimcUser != null) {
				if (mimcUser.login()) {
					LogUtils2.log("小米即时通讯登录成功");
				} else {
					LogUtils2.log("小米即时通讯登录失败");
				}
			} else {
				LogUtils2.log("mimcUser为空");
			}
		}
		// Set whether or not MIMC login worked, including when the token is empty, so the caller
		// learns of the success once the server login has passed.
		registered = true;
		finish();
	}

	/**
	 * Ticks once a second: 60 ticks after the first post, the button shows "59秒", "58秒" and so on
	 * down to zero. At zero the button gets its retry text back, the count returns to 60, and a
	 * fresh image captcha is loaded for the next request.
	 */
	private void startCountdown() {
		// A new runnable is built on every call and replaces the field, which removeCallbacks and
		// postDelayed then refer to.
		countdownRunnable = new Runnable() {
			@Override
			public void run() {

				countdownSeconds--;

				// Reached only if a tick begins with the count already at 0. It re-enables the
				// button and reloads the captcha but leaves the count and button text as they are.
				if (countdownSeconds == -1) {
					handler.removeCallbacks(countdownRunnable);
					getCaptchaButton.setEnabled(true);
					// 重置表单
					safeCodeEdit.setText("");

					// 重新加载验证码
					loadCaptcha();
					return;
				}

				if (countdownSeconds <= 0) {
					handler.removeCallbacks(countdownRunnable);
					getCaptchaButton.setText(R.string.ky_str_btn_register_agin_get_captcha);
					countdownSeconds = 60;
					getCaptchaButton.setEnabled(true);
					// 重置表单
					safeCodeEdit.setText("");

					// 重新加载验证码
					loadCaptcha();
				} else {
					getCaptchaButton.setText(countdownSeconds + "秒");
					// Reposts itself, so one-second steps continue until the zero branch stops
					// posting.
					handler.postDelayed(this, 1000);
				}
			}
		};

		// 开始倒计时
		handler.postDelayed(countdownRunnable, 1000);
	}

	/**
	 * 加载验证码
	 */
	private void loadCaptcha() {
		// Posts with no parameters and parses the reply as BasicEntity<SimpleEntity>. Tapping the
		// captcha image in onClick calls this again.
		OkHttpUtils.post().url(UrlConstants.verifyCodeUrl).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int code) {
				ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
				safeCodeImage.setImageResource(R.drawable.pic_img_fail);
			}

			@Override
			public void onResponse(String response, int code) {
				if (!StringUtils.isEmpty(response)) {
					BasicEntity<SimpleEntity> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<SimpleEntity>>(){}.getType());
					if (TextUtils.equals("success", entity.getStatus())) {
						// Kept so the next SMS request pairs the typed code with this image.
						captchaToken = entity.getData().getToken();
						// A network error, an empty body, a non-success status or an image that
						// CaptchaUtils cannot decode all show the same failure image.
						Bitmap imageBitmap = CaptchaUtils.toBitmap(entity.getData().getVeryCode());
						if (imageBitmap == null) {
							safeCodeImage.setImageResource(R.drawable.pic_img_fail);
						} else {
							safeCodeImage.setImageBitmap(imageBitmap);
						}
					} else {
						ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
						safeCodeImage.setImageResource(R.drawable.pic_img_fail);
					}
				} else {
					ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
					safeCodeImage.setImageResource(R.drawable.pic_img_fail);
				}
			}
		});
	}

	private void hideKeyboard() {
		// getCurrentFocus() is null when no view has focus; the check below skips hiding the
		// keyboard in that case instead of dereferencing null.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
			// 隐藏输入法
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.register_actionbar);
		actionBar.setTitle(R.string.ky_str_register_title_text_hint);
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override
			public int getBackIconRes() {
				return -1;
			}

			@Override
			public void onBackClick(View view) {
				// The keyboard is hidden before closing; finish() still reports the current
				// registered flag.
				hideKeyboard();
				finish();
			}
		});
	}

	protected void initViews() {
		usernameEdit = (EditText) findViewById(R.id.ky_register_username_edit);
		captchaEdit = (EditText) findViewById(R.id.ky_register_input_captcha_edit);
		passwordEdit = (EditText) findViewById(R.id.ky_register_passwed_edit);
		getCaptchaButton = (Button) findViewById(R.id.ky_register_get_captcha_btn);
		safeCodeImage = (ImageView) findViewById(R.id.iv_register_safeCode);
		safeCodeEdit = (EditText) findViewById(R.id.et_register_safeCode);
		
		// The activity is the click listener for these views, and onClick routes each tap by view
		// id.
		safeCodeImage.setOnClickListener(this);
		getCaptchaButton.setOnClickListener(this);
		findViewById(R.id.ky_register_xieyi).setOnClickListener(this);
		findViewById(R.id.tv_register_privacy).setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.ky_register_register_btn);
		registerButton.setOnClickListener(this);

		// 协议同意
		CheckBox agreeCheckbox = (CheckBox) findViewById(R.id.ky_register_service_clause_radio_btn);
		// The flag changes only through this listener, so it starts false even if the layout marks
		// the box checked.
		agreeCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreeChecked = isChecked;
			}
		});

		clearUsernameIcon = (ImageView) findViewById(R.id.ky_register_del_username);
		clearUsernameIcon.setOnClickListener(this);
		clearPasswordIcon = (ImageView) findViewById(R.id.ky_register_del_content_icon);
		clearPasswordIcon.setOnClickListener(this);

		// Sets the initial state: the clear icon shows only while the field has both text and
		// focus.
		if (usernameEdit.getText().length() > 0 && usernameEdit.isFocused()) {
			clearUsernameIcon.setVisibility(View.VISIBLE);
		} else {
			clearUsernameIcon.setVisibility(View.GONE);
		}
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves the field the icon is hidden, even if the field still has
				// text.
				if (hasFocus && usernameEdit.getText().length() > 0) {
					clearUsernameIcon.setVisibility(View.VISIBLE);
				} else {
					clearUsernameIcon.setVisibility(View.GONE);
				}
			}
		});
		// 有输入内容时显示清除图标
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text changes alone control the icon here, so typing shows it even without the
				// focus check used above.
				if (s.length() > 0) {
					clearUsernameIcon.setVisibility(View.VISIBLE);
				} else {
					clearUsernameIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same show and hide rules as for the username field, applied to the password field and
		// its clear icon.
		if (passwordEdit.getText().length() > 0 && passwordEdit.isFocused()) {
			clearPasswordIcon.setVisibility(View.VISIBLE);
		} else {
			clearPasswordIcon.setVisibility(View.GONE);
		}
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && passwordEdit.getText().length() > 0) {
					clearPasswordIcon.setVisibility(View.VISIBLE);
				} else {
					clearPasswordIcon.setVisibility(View.GONE);
				}
			}
		});
		// 有输入内容时显示清除图标
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.length() > 0) {
					clearPasswordIcon.setVisibility(View.VISIBLE);
				} else {
					clearPasswordIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 登录
	 */
	private void login(String userName, final String password) {
		// Called from register() with the already-encrypted password, so the login request carries
		// the same encrypted form that registration sent.
		OkHttpUtils.post().url(UrlConstants.loginUrl).addParams("username", userName).addParams("password", password).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int code) {
				super.onBefore(request, code);
				// The loading dialog opens in onBefore, and both onError and onResponse dismiss
				// it.
				LoadingDialog.showLoading(RegisterActivity.this, "登录中...", false, true, "1");
			}

			@Override
			public void onError(Call call, Exception e, int code) {
				ToastUtils.showRes(RegisterActivity.this, R.string.default_toast_net_request_failed);
				LoadingDialog.dismissLoading();
			}

			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissLoading();
				// Gson returns null for an empty body, so an empty reply closes the activity with
				// registered still false.
				BasicEntity<UserEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<UserEntity>>(){}.getType());
				if (baseEntity == null) {
					finish();
					return;
				}

				String status = baseEntity.getStatus();

				if ("success".equals(status)) {
					final UserEntity loginEntity = baseEntity.getData();
					//保存用户信息
					saveUserInfo(loginEntity);
					if (!StringUtils.isEmpty(loginEntity.getUserPhoto())) {
						AvatarStore.getInstance(getApplicationContext()).saveAvatar(app.getDoctorUserName(), loginEntity.getUserPhoto());
					}
					// Builds the display name sent to TRTC. For name "Li", hospital "H" and
					// department "D" the result is "Li / H / D"; an empty name falls back to the
					// username, and empty hospital or department parts are left out.
					String name = loginEntity.getName();
					if (TextUtils.isEmpty(name)) {
						name = loginEntity.getUsername();
					}
					StringBuilder nameBuilder = new StringBuilder(name);
					if (!TextUtils.isEmpty(loginEntity.getHospitalName())) {
						nameBuilder.append(" / ").append(loginEntity.getHospitalName());
					}
					if (!TextUtils.isEmpty(loginEntity.getDepartmentName())) {
						nameBuilder.append(" / ").append(loginEntity.getDepartmentName());
					}
					TRTCLogin.getInstance().TRTCLogin(RegisterActivity.this, loginEntity.getId(), loginEntity.getUserSig(), nameBuilder.toString(), loginEntity.getUserPhoto());
					loginMimc(loginEntity);
				}
				else {
					// A non-success login closes the screen with registered false, even though
					// registration itself succeeded.
					finish();
				}

			}
		});
	}

	private void saveUserInfo(UserEntity entity) {

		// 保存密码
		app.setPassword(EncryptUtils.encrypt(passwordEdit.getText().toString()));

		// 保存用户信息
		app.setDoctorUserName(entity.getUserName());
		// Copies each profile field from the entity onto the application object with no null or
		// empty checks.
		app.setName(entity.getName());
		app.setId(entity.getId());
		app.setUserPhoto(entity.getUserPhoto());
		app.setLongConsultation(entity.getLongConsultation());
		app.setBrief(entity.getBrief());
		app.setWorkTime(entity.getWorkTime());
		app.setUserGoodAt(entity.getUserGoodAt());
		app.setScore(entity.getScore());
		app.setUserType(entity.getUserType());
		app.setUserTypeId(entity.getUserTypeId());
		app.setUserCode(entity.getUserCode());
		app.setUserTitle(entity.getUserTitle());
		app.setUserTitleId(entity.getUserTitleId());
		app.setSex(entity.getSex());
		app.setVerifyed(entity.getVerifyed());
		app.setVerifyFailReason(entity.getVerifyFailReason());
		app.setHospitalId(entity.getHospitalId());
		app.setHospitalName(entity.getHospitalName());
		app.setHxUserName(entity.getHxUserName());
		app.setHxUserPwd(entity.getHxUserPwd());
		app.setAchievements(entity.getAchievements());
		app.setEduBackground(entity.getEduBackground());
		app.setDepartmentId(entity.getDepartmentId());
		app.setDepartmentName(entity.getDepartmentName());
		app.setProvinceId(entity.getProvinceId());
		app.setCityId(entity.getCityId());
		app.setTelephone(entity.getTelephone());
		app.setCertificateUrl(entity.getCertificateUrl());
		app.setCertificateNo(entity.getCertificateNo());
		app.setAlipayUsername(entity.getAlipayUsername());
		app.setAlipayName(entity.getAlipayName());
		app.setHasTxPwd(entity.getHasTxPwd());
		app.setPrice(entity.getPrice());
		app.setPeriod(entity.getPeriod());
		app.setServiceUrl(entity.getServiceUrl());
		app.setSelected(entity.getSelected());
		app.setOpenVipPermission(entity.getHasOpenVipPermission());
		app.setBindPhoneNum(entity.getBindingedMobile());
	}

	/**
	 * 注册
	 */
	private void register() {
		// The SMS code is sent untrimmed; the password is trimmed and encrypted before any check
		// runs.
		String captcha = captchaEdit.getText().toString();
		String password = passwordEdit.getText().toString().trim();
		final String registerPassword = EncryptUtils.encrypt(password);

		phone = usernameEdit.getText().toString();

		// Checks run in this order: agreement, 11-character phone number, non-empty SMS code,
		// password of at least 6 characters after trimming, then network. The first failure shows
		// its toast and stops. For example, "  12345 " trims to 5 characters and is rejected.
		if (!agreeChecked) {
			ToastUtils.showRes(getApplicationContext(), R.string.ky_toast_read_agreement);
			return;
		}
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			ToastUtils.showRes(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
			return;
		}
		if (TextUtils.isEmpty(captcha)) {
			ToastUtils.showRes(getApplicationContext(), R.string.ky_str_register_input_captcha_edit);
			return;
		}
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			ToastUtils.showRes(getApplicationContext(), R.string.ky_toast_regsiter_psd);
			return;
		}

		// 未连接网络提示网络
		if (!NetworkUtils.isConnected(this)) {
			ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
			return;
		}

		// Both callbacks below dismiss this dialog before doing anything else.
		LoadingDialog.showLoading(this, "注册中...", false, true, "1");
		OkHttpUtils.post().url(UrlConstants.registerUrl)
				.addParams("username", phone)
				.addParams("smsCode", captcha)
				.addParams("password", registerPassword)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int code) {
						LoadingDialog.dismissLoading();
						ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
					}


					@Override
					public void onResponse(String response, int code) {
						LogUtils2.logWithTag("RegisterActivity", "注册==" + response);
						LoadingDialog.dismissLoading();
						if (!StringUtils.isEmpty(response)) {
							BasicEntity entity = new Gson().fromJson(response, BasicEntity.class);
							String status = entity.getStatus();
							if ("success".equals(status)) {
								// Turns on JPush; the result code is only logged.
								JPushUPSManager.turnOnPush(getApplicationContext(), new UPSTurnCallBack() {
									@Override
									public void onResult(TokenResult result) {
										LogUtils2.log("开启极光推送:" + result.getReturnCode());
									}
								});
								final SimpleAlertDialog alertDialog = new SimpleAlertDialog(RegisterActivity.this);
								alertDialog.setTitle("温馨提示");
								alertDialog.setContent("恭喜您，注册成功，完善资料后，可开通更多权限。");
								alertDialog.setConfirmText("知道了");
								// On confirm: closes the dialog, stores the phone number as the
								// user name, and finishes.
								alertDialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
									@Override
									public void onDialogClick(SimpleAlertDialog dialog) {
										alertDialog.dismiss();
										app.setDoctorUserName(phone);
										finish();
									}
								});
								// 注册成功
								app.setId((String)entity.getData());
								login(phone, registerPassword);
							}
							else {
								ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
							}
						}
					}
				});
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("type", registered);
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_register_safeCode:
				loadCaptcha();
				break;
			// 获取验证码
			case R.id.ky_register_get_captcha_btn:
				// 取登录名
				phone = usernameEdit.getText().toString();
				// The image safe code typed by the user; it is sent together with captchaToken.
				String safeCode = safeCodeEdit.getText().toString();

				if (TextUtils.isEmpty(phone) || phone.length() != 11) {
					ToastUtils.showRes(getApplicationContext(), R.string.ky_str_login_name_edit_hint);
					return;
				}
				if (TextUtils.isEmpty(safeCode)) {
					ToastUtils.showRes(getApplicationContext(), R.string.ky_str_input_safe_code);
					return;
				}

				// 未连接网络提示网络
				if (!NetworkUtils.isConnected(RegisterActivity.this)) {
					ToastUtils.showRes(context, R.string.toast_please_open_network);
					return;
				}

				// 进入获取验证码的状态
				getCaptchaButton.setEnabled(false);
				OkHttpUtils.post().url(UrlConstants.smsCodeWithVerifyUrl)
						.addParams("mobilephone", phone)
						.addParams("velidateCode", safeCode)
						.addParams("token", captchaToken)
						.addParams("isRegister", "1")
						.addParams("isApp", "1")
						.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int code) {
						ToastUtils.showRes(getApplicationContext(), R.string.toast_net_failed_again);
						getCaptchaButton.setEnabled(true);
					}

					@Override
					public void onResponse(String response, int code) {
						if (!StringUtils.isEmpty(response)) {
							BasicEntity entity = new Gson().fromJson(response, BasicEntity.class);
							String status = entity.getStatus();
							// The reply's data is stored as the app id before the status is
							// checked, on success and failure alike.
							app.setId((String)entity.getData());
							if (TextUtils.equals("success", status)) {
								// 发送短信倒计时
								startCountdown();
							} else {
								// On failure the typed safe code is cleared and a new image is
								// loaded, so the next attempt uses a fresh captcha and token.
								ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
								getCaptchaButton.setEnabled(true);
								// 重置表单
								safeCodeEdit.setText("");
								// 重新加载验证码
								loadCaptcha();
							}
						} else {
							// An empty reply re-enables the button but keeps the current image and
							// typed code.
							ToastUtils.showText(getApplicationContext(), "验证码获取失败!");
							getCaptchaButton.setEnabled(true);
						}
					}
				});
				break;
			case R.id.ky_register_register_btn:
				register();
				break;
			// 服务条款
			case R.id.ky_register_xieyi:
				// Opens WebActivity with a title and a page address passed as extras.
				Intent mintent = new Intent();
				mintent.putExtra("title", getResources().getString(R.string.ky_str_tv_register_service_content));
				mintent.putExtra("url", "https://docs.example/html/protocol.html");
				mintent.setClass(this, WebActivity.class);
				startActivity(mintent);
				break;
			case R.id.ky_register_del_username:
				// Clearing the text fires the text watcher, which hides the clear icon.
				usernameEdit.setText("");
				break;
			case R.id.ky_register_del_content_icon:
				passwordEdit.setText("");
				break;
			case R.id.tv_register_privacy:
				Intent intent = new Intent();
				intent.putExtra("title", getResources().getString(R.string.ky_str_about_privacy));
				intent.putExtra("url", "https://docs.example/html/privacyPolicy_doctor.html");
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onReleaseResources() {

	}

	@Override
	protected void initLayoutAndData() {
		// The layout must be set before initActionBar and initViews look up their views.
		setContentView(R.layout.activity_register);

		// Assigned before any network callback can run, because those callbacks write through app.
		app = (KYunHealthApplication) getApplication();

		initActionBar();
		// The first captcha is loaded once on opening; later loads come from taps on the image,
		// SMS failures and the countdown ending.
		initViews();

		// 加载验证码
		loadCaptcha();
	}
}
