/*
 * Shows the splash layout and, after a one-second delay, sends the user to the guide screen, the
 * login screen, or an automatic login with the user name and password stored on the application
 * object. Alongside this, it asks an update service about the installed version code and copies
 * any returned update details onto that same application object. A successful login copies the
 * user profile onto the application object, signs in to TRTC and MIMC messaging, and opens
 * MainActivity with the launch intent's extras. The static helpers take the activity as a
 * parameter and forward to its private methods, which is how the anonymous callbacks reach them.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.UpdateDataEntity;
import com.obletia.doctor.entity.UpdateEntity;
import com.obletia.doctor.entity.UserEntity;
import com.obletia.doctor.mimc.common.MessageDispatcher;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.trtc.TRTCLogin;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.xiaomi.mimc.MIMCUser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private KYunHealthApplication app;
    /**
     * Installed version code, set in checkUpdate and appended to the update request path; because
     * it is static, every instance of this activity shares it.
     */
    private static int latestVersionCode;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_splash);
        // Must be assigned before routeNext's delayed task and the network callbacks run, because
        // getApp returns this field.
        app = (KYunHealthApplication) getApplication();
        // Both calls return at once: routeNext only schedules its check and checkUpdate only sends
        // a request, so navigation after one second does not wait for the update answer.
        routeNext();
        checkUpdate();
    }

    private void checkUpdate() {
        try {
            // A missing package would throw here and be caught below, and then no update request
            // is sent.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            latestVersionCode = packageInfo.versionCode;
            // The version code forms the last path segment, so an installed versionCode of 12
            // requests a path ending in /12.
            ApiHeaders.getWithHeaders("https://update.example/api/version/doctor/" + latestVersionCode).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed update check is only printed; routing goes on unaffected.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils2.info("version", response);
                    if (!StringUtils.isEmpty(response)) {
                        UpdateEntity entity = new Gson().fromJson(response, UpdateEntity.class);
                        // Only a parsed body whose status is exactly "success" and whose data is
                        // present updates anything.
                        if (null != entity && !"".equals(entity) && entity.getStatus().equals("success")) {
                            UpdateDataEntity data = entity.getData();
                            if (null != data && !"".equals(data)) {
                                // Content, target version code, force flag and download URL are
                                // stored on the application object, so they outlive this
                                // short-lived activity.
                                getApp(SplashActivity.this).setContent(data.getContent());
                                getApp(SplashActivity.this).setVersionCode(data.getVersionCode());
                                getApp(SplashActivity.this).setForce(data.getForce());
                                getApp(SplashActivity.this).setUrl(data.getUrl());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        
    }

    public void routeNext() {
        // A Handler built with no arguments uses the current thread's looper, here the main
        // thread, so the check below runs on the UI thread 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When isGuided() returns true the guide screen opens and no login is attempted.
                if (KYunHealthApplication.getInstance().isGuided()) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                } else {
                    // 检查当前是否已登录
                    if (StringUtils.isEmpty(getApp(SplashActivity.this).getDoctorUserName()) || StringUtils.isEmpty(getApp(SplashActivity.this).getPassword())) {
                        returnToLogin(SplashActivity.this);
                    } else {
                        // Without a network connection no request is made; a toast explains why
                        // the login screen appears instead.
                        if (NetworkUtils.isNetworkConnected(SplashActivity.this)) {
                            // The stored orgId becomes the third argument, which requestLogin
                            // sends as the orgName form field.
                            callLogin(SplashActivity.this, getApp(SplashActivity.this).getDoctorUserName(), getApp(SplashActivity.this).getPassword(), getApp(SplashActivity.this).getOrgId());
                        } else {
                            ToastUtils.showRes(SplashActivity.this, R.string.toast_please_open_network);
                            returnToLogin(SplashActivity.this);
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Posts the stored credentials as a form; a network error, a null parse result or any
     * non-success status returns to the login screen, and only success saves the profile and opens
     * the main screen.
     */
    private void requestLogin(String loginName, String loginPassword, String id) {
        OkHttpUtils.post()
                .url(ApiConstants.UrlConstants.loginUrl)
                .addParams("username", loginName)
                .addParams("password", loginPassword)
                .addParams("orgName", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.infoWithTag(TAG, "登录失败:" + e.toString());
                        ToastUtils.showRes(SplashActivity.this, R.string.default_toast_net_request_failed);
                        returnToLogin(SplashActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 返回内容含令牌与密码，不写入日志
                        LogUtils2.info(TAG, "登录:" + (response == null ? 0 : response.length()));
                        // The anonymous TypeToken subclass keeps the generic type
                        // BasicEntity<UserEntity> so Gson can fill the nested data object.
                        BasicEntity<UserEntity> result = new Gson().fromJson(response, new TypeToken<BasicEntity<UserEntity>>() {
                        }.getType());
                        if (null == result) {
                            returnToLogin(SplashActivity.this);
                        }else {
                            // The profile is saved to the application object before the main
                            // screen opens, though enterMain itself reads everything from the
                            // entity passed in.
                            if ("success".equals(result.getStatus())) {
                                // 保存结果信息
                                applyUserInfo(SplashActivity.this,result.getData());
                                // 进入主页
                                enterMainWith(SplashActivity.this,result.getData());
                            }else {
                                returnToLogin(SplashActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * Copies each profile field from the login result onto the application object, including the
     * doctor user name that routeNext reads on the next launch; the stored password is left as it
     * was.
     */
    private void saveUserInfo(UserEntity response) {
        app.setName(response.getName());
        app.setDoctorUserName(response.getUserName());
        app.setId(response.getId());
        app.setOrgId(response.getOrgId());
        app.setUserPhoto(response.getUserPhoto());
        app.setLongConsultation(response.getLongConsultation());
        app.setBrief(response.getBrief());
        app.setWorkTime(response.getWorkTime());
        app.setUserGoodAt(response.getUserGoodAt());
        app.setScore(response.getScore());
        app.setUserType(response.getUserType());
        app.setUserTypeId(response.getUserTypeId());
        app.setUserCode(response.getUserCode());
        app.setUserTitle(response.getUserTitle());
        app.setUserTitleId(response.getUserTitleId());
        app.setSex(response.getSex());
        app.setVerifyed(response.getVerifyed());
        app.setVerifyFailReason(response.getVerifyFailReason());
        app.setHospitalId(response.getHospitalId());
        app.setHospitalName(response.getHospitalName());
        app.setHxUserName(response.getHxUserName());
        app.setHxUserPwd(response.getHxUserPwd());
        app.setAchievements(response.getAchievements());
        app.setEduBackground(response.getEduBackground());
        app.setDepartmentId(response.getDepartmentId());
        app.setDepartmentName(response.getDepartmentName());
        app.setProvinceId(response.getProvinceId());
        app.setCityId(response.getCityId());
        app.setTelephone(response.getTelephone());
        app.setCertificateUrl(response.getCertificateUrl());
        app.setCertificateNo(response.getCertificateNo());
        app.setAlipayUsername(response.getAlipayUsername());
        app.setAlipayName(response.getAlipayName());
        app.setHasTxPwd(response.getHasTxPwd());
        app.setPrice(response.getPrice());
        app.setPeriod(response.getPeriod());
        app.setServiceUrl(response.getServiceUrl());
        app.setSelected(response.getSelected());
        // The last two setters read getters with different names: getHasOpenVipPermission and
        // getBindingedMobile.
        app.setOpenVipPermission(response.getHasOpenVipPermission());
        app.setBindPhoneNum(response.getBindingedMobile());
    }

    /**
     * Builds a display name, signs in to TRTC, initialises the message dispatcher, tries the MIMC
     * login, then replaces the splash with MainActivity; a missing token or failed MIMC login is
     * only logged, and the main screen still opens.
     */
    private void enterMain(UserEntity response) {
        boolean isWorked = false;
        String userName = response.getName();
        if (TextUtils.isEmpty(userName)) {
            userName = response.getUsername();
        }
        // Hospital and department are appended only when non-empty: name N, no hospital and
        // department D give "N / D"; with hospital H as well, the result is "N / H / D".
        StringBuilder displayName = new StringBuilder(userName);
        if (!TextUtils.isEmpty(response.getHospitalName())) {
            displayName.append(" / " + response.getHospitalName());
        }
        if (!TextUtils.isEmpty(response.getDepartmentName())) {
            displayName.append(" / " + response.getDepartmentName());
        }
        TRTCLogin.getInstance().TRTCLogin(this, response.getId(), response.getUserSig(), displayName.toString(), response.getUserPhoto());
        MessageDispatcher.getInstance().init();
        if (TextUtils.isEmpty(response.getMimcToken())) {
            LogUtils2.info(TAG, "MIMCtoken为空");
        } else {
            MIMCUser mimcUser = MimcUserManager.getInstance().login(response.getId(), response.getMimcToken());
            if (mimcUser != null) {
                // The boolean result only chooses which log message is written.
                isWorked = mimcUser.login();
                if (isWorked) {
                    LogUtils2.info(TAG, "小米即时通讯登录成功");
                } else {
                    LogUtils2.info(TAG, "小米即时通讯登录失败");
                }
            } else {
                LogUtils2.info(TAG, "mimcUser为空");
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            // Every extra of the launch intent is carried into MainActivity, and ext is then put
            // again as a String; when it is absent, getStringExtra gives null and ext is set to
            // null.
            intent.putExtras(launchIntent);
            intent.putExtra("ext", launchIntent.getStringExtra("ext"));
        }
        startActivity(intent);
        finish();
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Each static helper names its parameter SplashActivity; inside, that simple name resolves to
     * the parameter rather than the class, so the call goes to the passed instance's private
     * method.
     */
    static void callLogin(SplashActivity SplashActivity,String loginName, String loginPassword, String id) {
        SplashActivity.requestLogin(loginName, loginPassword, id);
    }
    static void applyUserInfo(SplashActivity SplashActivity,UserEntity response){
        SplashActivity.saveUserInfo(response);
    }
    static void returnToLogin(SplashActivity SplashActivity){
        SplashActivity.goToLogin();
    }

    static String getTag(){
        return TAG;
    }

    /**
     * Returns the instance's app field, which stays null until initViews has run.
     */
    static KYunHealthApplication getApp(SplashActivity SplashActivity){
        return SplashActivity.app;
    }
    static void enterMainWith(SplashActivity SplashActivity,UserEntity entity){
        SplashActivity.enterMain(entity);
    }
}
