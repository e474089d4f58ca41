/*
 * Drives the doctor login screen: it binds the username, password, agreement checkbox and
 * service-organization views, fetches the organization list for a picker, and posts the
 * credentials to the login endpoint. On a successful reply the profile is copied into the
 * application object, push is turned on, the avatar is cached, and the app signs into TRTC and
 * MIMC before opening MainActivity and finishing. A stored encrypted password can be pre-filled so
 * a returning user logs in without retyping. The useInputPassword flag decides whether login sends
 * a freshly encrypted field value or that stored value. setupContent must run first, since it
 * assigns app and calls bindViews, which wires the views the handlers use.
 */
package com.obletia.doctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.ui.UrlConstants;
import avatar.AvatarStore;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.entity.UserEntity;
import com.obletia.doctor.mimc.common.MessageDispatcher;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.trtc.TRTCLogin;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.EncryptUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.SpUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obletia.doctor.widget.dialog.PrivacyDialog;
import com.xiaomi.mimc.MIMCUser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private TextView orgTextView;

    private KYunHealthApplication app;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView clearPasswordIcon;
    /**
     * Mirrors the agreement checkbox; the login button refuses with a toast while this is false,
     * and it starts false, so the box must be ticked before the first login.
     */
    private boolean policyChecked;
    /**
     * Built lazily on the first showOrgPicker call and reused for every later one.
     */
    private OptionsPickerView orgPicker;
    private ImageView clearUsernameIcon;

    /**
     * Encrypted form of the last typed password, set in login and copied into the application
     * object by saveUserInfo only when useInputPassword is true.
     */
    private String encryptedPassword = "";
    private String tempUsername = "";
    private String tempPassword = "";
    /**
     * True when the password field holds text the user typed, false when init pre-filled it with
     * the stored encrypted password. Any edit to the field sets it back to true, so a changed
     * value is encrypted again rather than sent as stored.
     */
    private boolean useInputPassword = true;

    /**
     * Organizations parsed from the server reply, index-aligned with serverNames so a picker
     * position maps straight to an entry here.
     */
    private List<SimpleEntity> serverList = new ArrayList<>();

    // 跳转隐私政策和协议界面
    private Intent pendingIntent;

    // 连续点击服务机构文本三次进入扫码的隐藏入口
    private long[] clickTimes = new long[3];
    /**
     * Window for the three-click check: the newest and oldest of the three recorded click times
     * must be at most 2000 ms apart.
     */
    private final long clickIntervalMillis = 2000;

    /**
     * Display names fed to the picker, appended in the same order as serverList.
     */
    private List<String> serverNames = new ArrayList<>();

    /**
     * 登录小米即时通讯
     */
    private void loginMimc(UserEntity userEntity) {
        // Resets the shared dispatcher before the new user's messaging session is set up.
        MessageDispatcher.getInstance().reset();

        if (TextUtils.isEmpty(userEntity.getMimcToken())) {  // 直接跳到首页

            LogUtils2.info(TAG, "MIMCtoken为空");

        } else {  // 携带小米token登录小米通讯

            // The returned user is checked for null before login() is called on it; a false result
            // from login() is only logged.
            MIMCUser mimcUser = MimcUserManager.getInstance().login(userEntity.getId(), userEntity.getMimcToken());

            if (mimcUser != null) {

                if (mimcUser.login()) {
                    LogUtils2.info(TAG, "小米即时通讯登录成功");
                } else {
                    LogUtils2.info(TAG, "小米即时通讯登录失败");
                }

            } else {
                LogUtils2.info(TAG, "mimcUser为空");
            }
        }

        // Reached whatever the MIMC outcome, including an empty token, a null user or a failed
        // sign-in, so messaging problems never stop entry to MainActivity; finish removes the
        // login screen from the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 获取服务机构列表
     */
    private void loadServerList() {
        // Asynchronous POST with the shared API headers; the picker data stays empty until this
        // reply has been parsed.
        ApiHeaders.postWithHeaders("https://www.doctor-app.example/api/org/server").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.info(TAG, response);

                Gson gson = new Gson();
                // The reply is parsed as a wrapper whose detail is a list of organizations; a null
                // result, as Gson returns for an empty body, shows the server-error toast.
                MBaseEntity<List<SimpleEntity>> entity = gson.fromJson(response,
                        new TypeToken<MBaseEntity<List<SimpleEntity>>>() {
                        }.getType());

                if (entity == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    // Only the string code "200" counts as success; any other code shows the
                    // server's description as a toast.
                    if ("200".equals(entity.getCode())) {
                        List<SimpleEntity> list = entity.getDetail();
                        // A success with no detail leaves both lists unchanged, so the picker
                        // opens empty.
                        if (list == null) {
                            return;
                        }

                        serverList.addAll(list);
                        // 取出服务机构名称
                        for (SimpleEntity simpleEntity : serverList) {
                            serverNames.add(simpleEntity.getServerName());
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), entity.getDescription());
                    }
                }
            }
        });
    }

    /**
     * 登录方法
     */
    private void login(final String username, final String password) {

        // Form POST in which the username is always sent and the password field's source depends
        // on useInputPassword.
        PostFormBuilder builder = OkHttpUtils.post().url(UrlConstants.loginUrl)
                .addParams("username", username);

        if (useInputPassword) {
            // A typed password is encrypted before sending and kept in encryptedPassword, so
            // saveUserInfo stores that same encrypted value after a successful login.
            encryptedPassword = EncryptUtils.encrypt(password);

            builder.addParams("password", encryptedPassword);
        } else {
            // With the field still holding the pre-filled value, the stored encrypted password is
            // sent unchanged together with the stored organization name; the field text is ignored
            // in this branch.
            builder.addParams("password", app.getPassword());
            builder.addParams("orgName", app.getOrgName());
        }

        // Read and write timeouts are raised to 60000 ms, one minute, for this request only.
        builder.build().readTimeOut(60000).writeTimeOut(60000).execute(new StringCallback() {

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter runs after either success or error, so the loading dialog opened in
                // onBefore is dismissed on both outcomes.
                LoadingDialog.dismiss();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                LoadingDialog.show(LoginActivity.this, "登录中...", false, true, "1");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);

            }

            @Override
            public void onResponse(String response, int id) {
                // 返回内容含有令牌和密码，不写入日志
                LogUtils2.info(TAG, "登录返回长度:" + response.length());

                Gson gson = new Gson();
                // A null parse result shows the server-error toast; otherwise only status
                // "success" continues, and any other status shows the server's error message.
                BasicEntity<UserEntity> basicEntity = gson.fromJson(response, new TypeToken<BasicEntity<UserEntity>>() {
                }.getType());

                if (basicEntity == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);

                } else {
                    if ("success".equals(basicEntity.getStatus())) {
                        // 开启极光推送
                        JPushUPSManager.turnOnPush(getApplicationContext(), new UPSTurnCallBack() {
                            @Override
                            public void onResult(TokenResult tokenResult) {
                                LogUtils2.info("开启极光推送:" + tokenResult.getReturnCode());
                            }
                        }); // 每次登录时开启极光推送

                        // 获取医生信息
                        UserEntity userEntity = basicEntity.getData();

                        // 保存医生信息
                        saveUserInfo(userEntity);

                        // saveUserInfo has already replaced the stored doctor username with the
                        // one from the reply, so the photo is cached under that name, and also
                        // under the typed username when the two differ, letting either key find
                        // it.
                        if (!StringUtils.isEmpty(userEntity.getUserPhoto())) {
                            if (usernameEdit.getText().toString().equals(app.getDoctorUserName())) {
                                AvatarStore.getInstance(getApplicationContext()).saveAvatar(app.getDoctorUserName(), userEntity.getUserPhoto());
                            } else {
                                AvatarStore.getInstance(getApplicationContext()).saveAvatar(app.getDoctorUserName(), userEntity.getUserPhoto());
                                AvatarStore.getInstance(getApplicationContext()).saveAvatar(usernameEdit.getText().toString(), userEntity.getUserPhoto());
                            }
                        }

                        // Builds the TRTC display name: the name, or the username when the name is
                        // empty, then hospital and department each joined with " / " when present;
                        // name N with hospital H and no department gives "N / H".
                        String displayName = userEntity.getName();
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = userEntity.getUsername();
                        }
                        StringBuilder displayNameBuilder = new StringBuilder(displayName);
                        if (!TextUtils.isEmpty(userEntity.getHospitalName()))
                            displayNameBuilder.append(" / ").append(userEntity.getHospitalName());
                        if (!TextUtils.isEmpty(userEntity.getDepartmentName()))
                            displayNameBuilder.append(" / ").append(userEntity.getDepartmentName());

                        // TRTC 登录
                        TRTCLogin.getInstance().TRTCLogin(LoginActivity.this, userEntity.getId(),
                                userEntity.getUserSig(), displayNameBuilder.toString(), userEntity.getUserPhoto());

                        // 小米登录
                        loginMimc(userEntity);
                    } else {
                        ToastUtils.showToast(getApplicationContext(), basicEntity.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserEntity userEntity) {
        // Copies the profile fields from the reply into the application object for other screens
        // to read. The password is stored only after a typed login, as its encrypted form; a
        // stored-password login leaves the saved value unchanged.
        if (useInputPassword) {
            app.setPassword(encryptedPassword);
        }
        // init reads this value to pre-fill the username the next time the screen is built.
        app.setDoctorUserName(userEntity.getUserName());
        app.setName(userEntity.getName());
        app.setId(userEntity.getId());
        app.setOrgId(userEntity.getOrgId());
        app.setUserPhoto(userEntity.getUserPhoto());
        app.setLongConsultation(userEntity.getLongConsultation());
        app.setBrief(userEntity.getBrief());
        app.setWorkTime(userEntity.getWorkTime());
        app.setUserGoodAt(userEntity.getUserGoodAt());
        app.setScore(userEntity.getScore());
        app.setUserType(userEntity.getUserType());
        app.setUserTypeId(userEntity.getUserTypeId());
        app.setUserCode(userEntity.getUserCode());
        app.setUserTitle(userEntity.getUserTitle());
        app.setUserTitleId(userEntity.getUserTitleId());
        app.setSex(userEntity.getSex());
        app.setVerifyed(userEntity.getVerifyed());
        app.setVerifyFailReason(userEntity.getVerifyFailReason());
        app.setHospitalId(userEntity.getHospitalId());
        app.setHospitalName(userEntity.getHospitalName());
        app.setHxUserName(userEntity.getHxUserName());
        app.setHxUserPwd(userEntity.getHxUserPwd());
        app.setAchievements(userEntity.getAchievements());
        app.setEduBackground(userEntity.getEduBackground());
        app.setDepartmentId(userEntity.getDepartmentId());
        app.setDepartmentName(userEntity.getDepartmentName());
        app.setProvinceId(userEntity.getProvinceId());
        app.setCityId(userEntity.getCityId());
        app.setTelephone(userEntity.getTelephone());
        app.setCertificateUrl(userEntity.getCertificateUrl());
        app.setCertificateNo(userEntity.getCertificateNo());
        app.setAlipayUsername(userEntity.getAlipayUsername());
        app.setAlipayName(userEntity.getAlipayName());
        app.setHasTxPwd(userEntity.getHasTxPwd());
        app.setPrice(userEntity.getPrice());
        app.setPeriod(userEntity.getPeriod());
        app.setServiceUrl(userEntity.getServiceUrl());
        app.setSelected(userEntity.getSelected());
        app.setOpenVipPermission(userEntity.getHasOpenVipPermission());
        app.setBindPhoneNum(userEntity.getBindingedMobile());
    }

    /**
     * 显示服务机构选择框
     */
    private void showOrgPicker() {
        // Its select listener maps the chosen first-level index straight into serverList, relying
        // on the index alignment with serverNames.
        if (orgPicker == null) {
            // 服务机构选择器
            orgPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    SimpleEntity orgEntity = serverList.get(options1);
                    // Showing the chosen name also removes every compound drawable, including the
                    // left arrow icon.
                    orgTextView.setText(orgEntity.getServerName());
                    orgTextView.setCompoundDrawables(null, null, null, null);

                    // 保存选择的机构地址
                    String serverAddress = orgEntity.getServerAddress();
                    // An entry without an address changes only the displayed name: the fallback
                    // server URL and the saved "service_org" JSON keep their previous values.
                    if (!TextUtils.isEmpty(serverAddress)) {
                        UrlConstants.restServerFallbackUrl = serverAddress;

                        SpUtils.put(getApplicationContext(), "service_org", new Gson().toJson(orgEntity));
                    }
                }
            }).setTitleText("请选择服务机构").setCyclic(false, false, false)
                    .setOutSideCancelable(true)
                    .build();
        }

        // Pre-selects the entry whose name matches the text currently shown, looked up by name in
        // serverNames.
        String temp = orgTextView.getText().toString();
        if (!TextUtils.isEmpty(temp)) {
            int index = serverNames.indexOf(temp);

            orgPicker.setSelectOptions(index);
        }

        // 数据加载到数据源中
        orgPicker.setPicker(serverNames);

        // 展示到视图上
        orgPicker.show();
    }

    /**
     * 在服务机构文本控件左侧显示机构选择图标
     */
    private void showOrgArrow() {
        // Intrinsic bounds are used so the icon needs no manual sizing; only the left slot is
        // filled and the other three are cleared.
        Drawable drawableBackgroundSkin = getDrawable(R.mipmap.icon_select_org);

        orgTextView.setCompoundDrawablesWithIntrinsicBounds(drawableBackgroundSkin, null, null, null);
    }

    private void init() {

        // Pre-fills the username from the application object and places the cursor at its end.
        if (!TextUtils.isEmpty(app.getDoctorUserName())) {
            usernameEdit.setText(app.getDoctorUserName());
            usernameEdit.setSelection(usernameEdit.getText().length());
        }

        // The stored password is the encrypted value, shown as is, and clearing the flag makes
        // login send it unchanged. init runs from bindViews before the text watchers are attached,
        // so this setText does not set useInputPassword back to true.
        if (!TextUtils.isEmpty(app.getPassword())) {
            passwordEdit.setText(app.getPassword());
            useInputPassword = false;
        }

        // 输入框显示清除按钮，初始化
        if (passwordEdit.getText().length() > 0 && passwordEdit.isFocused()) {
            clearPasswordIcon.setVisibility(View.VISIBLE);
        } else {
            clearPasswordIcon.setVisibility(View.GONE);
        }

        // Each clear icon starts visible only for a non-empty field that already has focus; the
        // text watchers and focus listeners keep it in step afterwards.
        if (usernameEdit.getText().length() > 0 && usernameEdit.isFocused()) {
            clearUsernameIcon.setVisibility(View.VISIBLE);
        } else {
            clearUsernameIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used for the register screen, is handled; the extra "type" true
        // opens MainActivity and closes this screen, while a false or missing extra or a cancelled
        // result keeps the login screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        boolean result = data.getBooleanExtra("type", false); //对应RegisterActivity的type为true时跳到登录主界面
                        if (result) {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ky_login_login_btn://点击登录按钮
                // Checks run in order and stop at the first failure: agreement ticked, network
                // available, then non-empty trimmed username and password; login receives the
                // trimmed values.
                if (!policyChecked) {
                    ToastUtils.showToast(appContext, R.string.ky_toast_read_agreement);
                } else if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(appContext, R.string.toast_please_open_network);
                } else if (StringUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                    ToastUtils.showToast(appContext, R.string.activity_login_please_input_username);
                } else if (StringUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    ToastUtils.showToast(appContext, R.string.activity_login_please_input_password);
                } else {
                    login(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                }


                break;
            case R.id.ky_bt_forget://点击忘记密码
                startActivity(new Intent(this, FindPWDActivity.class));

                break;
            case R.id.ky_bt_register://点击注册按钮
                startActivityForResult(new Intent(this, RegisterActivity.class), 1); //跳到注册页面

                break;
            /*
             * 清除密码
             */
            case R.id.ky_login_del_content_icon:
                // Clearing fires the password watcher, which hides the icon and sets
                // useInputPassword, so a later login encrypts whatever is typed next.
                passwordEdit.setText("");
                passwordEdit.requestFocus();

                break;
            /*
             * 清除用户名
             */
            case R.id.ky_login_del_username:
                // Clearing fires the username watcher, which hides this icon.
                usernameEdit.setText("");
                usernameEdit.requestFocus();

                break;
            case R.id.tv_login_org:
                // 点击时间前移一位
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                // 记录本次点击时间（开机后的毫秒数，不含深度睡眠时间）
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                LogUtils2.info("连续点击时间:" + Arrays.toString(clickTimes));

                // Fires when the last three clicks fall within 2000 ms: clicks at 10000, 10800 and
                // 11500 give 1500 and open the scanner with type 7. Slots start at 0, so the first
                // two clicks cannot trigger unless uptime itself is under 2000 ms; the array is
                // not reset after a trigger, so a fourth quick click opens the scanner again.
                if (clickTimes[clickTimes.length - 1] - clickTimes[0] <= clickIntervalMillis) {
                    Intent intent = new Intent(this, QRScanActivity.class);
                    intent.putExtra("type", 7);
                    startActivity(intent);
                }
                break;
            case R.id.tv_login_policy:// 服务条款
                // Both agreement links reuse pendingIntent, passing WebActivity the page title and
                // page address as extras.
                pendingIntent = new Intent();
                // 将页面标题传送至下一个页面
                pendingIntent.putExtra("title", getResources().getString(R.string.ky_str_about_agreement));
                // 传参数，把需要显示的页面的url传到下一个activity中
                pendingIntent.putExtra("url", "https://pages.doctor-app.example/html/protocol.html");

                pendingIntent.setClass(this, WebActivity.class);

                startActivity(pendingIntent);
                break;
            case R.id.tv_login_privacy:// 隐私条款
                pendingIntent = new Intent();
                // 将页面标题传送至下一个页面
                pendingIntent.putExtra("title", getResources().getString(R.string.ky_str_about_privacy));
                // 传参数，把需要显示的页面的url传到下一个activity中
                pendingIntent.putExtra("url", "https://pages.doctor-app.example/html/privacyPolicy_doctor.html");

                pendingIntent.setClass(this, WebActivity.class);

                startActivity(pendingIntent);
            default:
                break;
        }
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_login);

        // 设置全屏顶部背景沉浸
        setDefaultStatusBar(false);
        ImmersionBar.with(this).fitsSystemWindows(false).applySystemFits(false).statusBarColor(R.color.ky_color_health_transparent).init();

        // app must be assigned before bindViews, because init reads the stored username and
        // password from it.
        app = (KYunHealthApplication) getApplication();

        bindViews();

        // 隐私政策弹框初始化
        try {
            // The privacy dialog shows when it was never acknowledged or when the last recorded
            // version code is below the installed one; any exception while reading these is
            // printed and the dialog is skipped.
            Boolean isReminded = (Boolean) SpUtils.get(app, "IS_REMINDED_PRIVACY", false);

            // 在最新隐私版本下，再键入一次隐私政策弹框
            KYunHealthApplication application = KYunHealthApplication.getInstance();

            if (!isReminded || application.getLastVersionCode() < AppUtils.getVersionCode(this)) {
                new PrivacyDialog(this).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The organization list is requested each time the screen is created; the picker shows
        // whatever has arrived when it is opened.
        loadServerList();
    }

    @Override
    protected void bindViews() {
        findViewById(R.id.ky_login_login_btn).setOnClickListener(this);
        findViewById(R.id.ky_bt_forget).setOnClickListener(this);
        findViewById(R.id.ky_bt_register).setOnClickListener(this);

        findViewById(R.id.tv_login_policy).setOnClickListener(this);
        findViewById(R.id.tv_login_privacy).setOnClickListener(this);

        orgTextView = findViewById(R.id.tv_login_org);
        orgTextView.setOnClickListener(this);

        usernameEdit = findViewById(R.id.ky_login_username_edit);
        passwordEdit = findViewById(R.id.ky_login_passwed_edit);

        clearPasswordIcon = findViewById(R.id.ky_login_del_content_icon);
        clearPasswordIcon.setOnClickListener(this);
        clearUsernameIcon = findViewById(R.id.ky_login_del_username);
        clearUsernameIcon.setOnClickListener(this);

        // 隐私协议复选框
        CheckBox policyCheckBx = findViewById(R.id.cb_policy);
        // Only records the state in policyChecked; the login button reads it on each click.
        policyCheckBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                policyChecked = isChecked;

            }
        });

        // 初始化
        init();

        /*
         * 输入内容时显示或隐藏清除按钮
         */
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // While typing, the icon follows the text length alone, regardless of focus.
                if (charSequence.length() > 0) {
                    clearUsernameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Attached after init, so the pre-filled stored password does not count as an edit; any
        // later change, including clearing, sets useInputPassword so the field text is encrypted
        // and sent.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);

                }

                useInputPassword = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the icon shows only for a non-empty field; losing focus hides
                // it.
                if (b && usernameEdit.getText().length() > 0) {
                    clearUsernameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIcon.setVisibility(View.GONE);

                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Same rule as the username field: visible only while focused and non-empty.
                if (b && passwordEdit.getText().length() > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
    }
}
