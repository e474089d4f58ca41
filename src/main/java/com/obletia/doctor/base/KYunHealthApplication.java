/*
 * Keeps the one Application object in a static field, so getInstance returns null until onCreate
 * has run. Login values that must survive a restart go through stored and store into the
 * "kyunHealthDoctor" preferences, and an unset key reads as ""; values kept in plain fields read
 * as null until a setter runs and are lost with the process. onCreate sets up the shared OkHttp
 * client and, when a service organisation was saved earlier, points the fallback server address at
 * it. Push and analytics start only when initJPush and initUmeng are called.
 */
package com.obletia.doctor.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;

/**
 * The application: holds the logged-in doctor and the app-wide state the screens share, and sets
 * up the HTTP client and the push and analytics services. The login (user name, encrypted
 * password, organisation, id, name, photo) and the privacy-notice version are kept in the app's
 * preferences, so that SplashActivity can log in again after a restart; the rest lives as long as
 * the process, and each login sets it again.
 */
public class KYunHealthApplication extends Application {
    /**
     * Set in onCreate and never cleared.
     */
    private static KYunHealthApplication instance;

    /**
     * Null until onCreate, so stored, store and the preference getters need onCreate to have run
     * first.
     */
    private SharedPreferences preferences;
    /**
     * From here on, fields live only in memory: each is null until its setter runs and is gone
     * after a restart.
     */
    private String achievements;
    private String alipayName;
    private String alipayUsername;
    private String bindPhoneNum;
    private String brief;
    private String certificateNo;
    private String certificateUrl;
    private String cityId;
    private String customerName;
    private String departmentId;
    private String departmentName;
    private String eduBackground;
    private String hasTxPwd;
    private String hospitalId;
    private String hospitalName;
    private String hxUserName;
    private String hxUserPwd;
    private String longConsultation;
    private String openVipPermission;
    private String period;
    private String price;
    private String provinceId;
    private String score;
    private String selected;
    private String serviceUrl;
    private String sex;
    private String telephone;
    private String userCode;
    private String userGoodAt;
    private String userTitle;
    private String userTitleId;
    private String userType;
    private String userTypeId;
    private String verifyFailReason;
    private String verifyed;
    private String workTime;
    private String chatUserAvatar;
    private String content;
    private String force;
    private String url;
    /**
     * Held in memory and separate from lastVersionCode, which is kept in the preferences.
     */
    private int versionCode;
    /**
     * These flags start false in each new process.
     */
    private boolean needRefresh;
    private boolean membersFragment;
    private boolean membersGroup;
    private Context trtcCallContext;

    public static KYunHealthApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything the later steps run can already reach getInstance.
        instance = this;
        // the screens' own file for the user's state: logging out (SettingActivity, LogoutActivity) clears it
        preferences = getSharedPreferences("kyunHealthDoctor", Context.MODE_PRIVATE);
        // One client for every OkHttpUtils request: each of the connect, read and write phases
        // gives up after 10 seconds.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build());
        // A saved organisation with a non-empty server address replaces
        // UrlConstants.restServerFallbackUrl; when none is saved, or the address is null or empty,
        // the existing value stays.
        SimpleEntity org = getServiceOrg();
        if (org != null && org.getServerAddress() != null && !org.getServerAddress().isEmpty()) {
            com.obletia.doctor.ui.UrlConstants.restServerFallbackUrl = org.getServerAddress();
        }
    }

    /** The service organisation chosen at login, saved by LoginActivity (through SpUtils) as JSON. */
    private SimpleEntity getServiceOrg() {
        // With nothing saved the default null comes back, so no organisation is parsed.
        String json = (String) SpUtils.get(this, "service_org", null);
        return json == null ? null : new Gson().fromJson(json, SimpleEntity.class);
    }

    private String stored(String key) {
        // A missing key reads as "", never null.
        return preferences.getString(key, "");
    }

    private void store(String key, String value) {
        // apply writes to disk in the background, but the new value is seen at once by later reads
        // from the same preferences.
        preferences.edit().putString(key, value).apply();
    }

    public void initJPush() {
        // Starts the push service; the app calls this itself, since onCreate does not.
        JPushInterface.init(this);
    }

    public void initUmeng() {
        // Starts analytics as a phone device; like push, it is not started from onCreate.
        com.umeng.commonsdk.UMConfigure.init(this, com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /** True once the guide has been marked as to be shown; nothing in the app sets it yet. */
    public boolean isGuided() {
        return preferences.getBoolean("isGuided", false);
    }

    public int getLastVersionCode() {
        // 0 when no version was ever saved, so any real version code compares as newer.
        return preferences.getInt("lastVersionCode", 0);
    }

    public void setLastVersionCode(int lastVersionCode) {
        // Saved with apply, like the string values.
        preferences.edit().putInt("lastVersionCode", lastVersionCode).apply();
    }

    public String getOrgName() {
        SimpleEntity org = getServiceOrg();
        // The name comes from the saved organisation JSON, "" when none is saved; an organisation
        // without a name gives null.
        return org == null ? "" : org.getServerName();
    }

    public String getId() {
        // The doctor's id from the preferences; "" before the first login or after the file is
        // cleared.
        return stored("id");
    }

    public void setId(String id) {
        store("id", id);
    }

    public String getOrgId() {
        return stored("orgId");
    }

    public void setOrgId(String orgId) {
        store("orgId", orgId);
    }

    public String getDoctorUserName() {
        return stored("doctorUserName");
    }

    public void setDoctorUserName(String doctorUserName) {
        store("doctorUserName", doctorUserName);
    }

    public String getPassword() {
        return stored("password");
    }

    public void setPassword(String password) {
        // Saved exactly as given; this class neither encrypts nor checks it.
        store("password", password);
    }

    public String getName() {
        return stored("name");
    }

    public void setName(String name) {
        store("name", name);
    }

    public String getUserPhoto() {
        return stored("userPhoto");
    }

    public void setUserPhoto(String userPhoto) {
        store("userPhoto", userPhoto);
    }

    /** The doctor's full name (set by setName). */
    public String getName2() {
        return getName();
    }

    /** The doctor's id under the names some screens read it by. */
    public String getDoctorId() {
        return getId();
    }

    /** The doctor's full name under the name ShowPersonalInfoActivity reads it by (its real-name field). */
    public String getUserName() {
        return getName();
    }

    public String getAchievements() {
        return achievements;
    }

    public void setAchievements(String achievements) {
        this.achievements = achievements;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getAlipayUsername() {
        return alipayUsername;
    }

    public void setAlipayUsername(String alipayUsername) {
        this.alipayUsername = alipayUsername;
    }

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getEduBackground() {
        return eduBackground;
    }

    public void setEduBackground(String eduBackground) {
        this.eduBackground = eduBackground;
    }

    public String getHasTxPwd() {
        return hasTxPwd;
    }

    public void setHasTxPwd(String hasTxPwd) {
        this.hasTxPwd = hasTxPwd;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    public void setHxUserPwd(String hxUserPwd) {
        this.hxUserPwd = hxUserPwd;
    }

    public String getLongConsultation() {
        return longConsultation;
    }

    public void setLongConsultation(String longConsultation) {
        this.longConsultation = longConsultation;
    }

    public String getOpenVipPermission() {
        return openVipPermission;
    }

    public void setOpenVipPermission(String openVipPermission) {
        this.openVipPermission = openVipPermission;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserGoodAt() {
        return userGoodAt;
    }

    public void setUserGoodAt(String userGoodAt) {
        this.userGoodAt = userGoodAt;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getUserTitleId() {
        return userTitleId;
    }

    public void setUserTitleId(String userTitleId) {
        this.userTitleId = userTitleId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    public String getVerifyFailReason() {
        return verifyFailReason;
    }

    public void setVerifyFailReason(String verifyFailReason) {
        this.verifyFailReason = verifyFailReason;
    }

    public String getVerifyed() {
        return verifyed;
    }

    public void setVerifyed(String verifyed) {
        this.verifyed = verifyed;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setChatUserAvatar(String chatUserAvatar) {
        this.chatUserAvatar = chatUserAvatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The update notes, "force" flag and apk address the update check stored at start. */
    public String getContent() {
        return content;
    }

    public String getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The in-memory version code; getLastVersionCode reads the one kept in the preferences.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isMembersFragment() {
        // The value last set in this process, false at start.
        return membersFragment;
    }

    public void setMembersFragment(boolean membersFragment) {
        this.membersFragment = membersFragment;
    }

    public boolean isMembersGroup() {
        // Like membersFragment: set by screens, read back within the same process.
        return membersGroup;
    }

    public void setMembersGroup(boolean membersGroup) {
        this.membersGroup = membersGroup;
    }

    /** The call screen while a video call is up, null otherwise. */
    public void setTrtcCallContext(Context trtcCallContext) {
        this.trtcCallContext = trtcCallContext;
    }
}
