/*
 * Drives the doctor app's account flows end to end under Robolectric against a local BackendServer
 * that each test starts in setUp and stops in tearDown. Each screen is reached by clicking through
 * real activities: next() takes the latest started intent, checks its class and builds that
 * activity from it, so extras flow as in the app. Codes the user would type (image captcha, SMS
 * code) are read from the server's store with last(), so they match what the server issued.
 * Outcomes are checked in the store's records, the KYunHealthApplication singleton, toasts and
 * views. home, meTab, settings and settingsDialog chain together so a test starts from a logged-in
 * screen.
 */
package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.qr;
import static com.obletia.doctor.ui.Jobs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obletia.doctor.R;
import api.ApiEndpoints;
import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.utils.EncryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * The account jobs against the backend stand-in: each screen is reached the way the app starts it (the
 * login screen, the me tab, settings, the wallet, the home grid's scans), the codes are the ones the stand-in issued,
 * and the results are read off the screens and the stand-in's records.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A new instance for every test, assigned in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start(0).pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerNewDoctorAndLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ky_bt_register).performClick();
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.ky_register_username_edit, "13911112222");
        // The image code must be the latest one in "captchas"; it is typed before the get-captcha
        // click because that click sends it along with the phone number.
        type(reg, R.id.et_register_safeCode, last("captchas").get("code").getAsString());
        reg.findViewById(R.id.ky_register_get_captcha_btn).performClick();
        run(1000);
        // Read only after the click and run, since the SMS request is what adds this code to
        // "smsCodes".
        type(reg, R.id.ky_register_input_captcha_edit, last("smsCodes").get("code").getAsString());
        type(reg, R.id.ky_register_passwed_edit, "abc12345");
        ((CheckBox) reg.findViewById(R.id.ky_register_service_clause_radio_btn)).setChecked(true);
        reg.findViewById(R.id.ky_register_register_btn).performClick();
        run(2000);
        JsonObject d = server.store().find("doctors", "username", "13911112222");
        // The store keeps the password exactly as EncryptUtils produced it, so the comparison is
        // against encrypt of the typed text, not the text itself.
        assertEquals(EncryptUtils.encrypt("abc12345"), Store.str(d, "password"));
        // Registration also logs the new doctor in: the application's id becomes the id the store
        // assigned to the record.
        assertEquals(Store.str(d, "id"), KYunHealthApplication.getInstance().getId());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void resetForgottenPasswordAndLogInWithTheNewOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ky_bt_forget).performClick();
        FindPWDActivity find = next(FindPWDActivity.class);
        requestSms(find, R.id.ky_find_pwd_username_edit, "13800000001", R.id.et_fpw_safeCode, R.id.ky_find_pwd_get_captcha_btn);
        type(find, R.id.ky_find_pwd_input_captcha_edit, last("smsCodes").get("code").getAsString());
        find.findViewById(R.id.ky_find_pwd_find_pwd_btn).performClick();
        run(1000);
        SettingPWDActivity set = next(SettingPWDActivity.class);
        type(set, R.id.ky_setting_passwed_edit, "newpass88");
        set.findViewById(R.id.ky_setting_password_btn_commit).performClick();
        run(1500);
        // "1001" is the seeded record that "doctor1" logs in as, as the login check at the end of
        // this test confirms.
        assertEquals(EncryptUtils.encrypt("newpass88"), Store.str(server.store().byId("doctors", "1001"), "password"));

        // A fresh login screen proves the new password is accepted; the old one would leave the
        // application id unchanged.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.ky_login_username_edit, "doctor1");
        type(again, R.id.ky_login_passwed_edit, "newpass88");
        ((CheckBox) again.findViewById(R.id.cb_policy)).setChecked(true);
        again.findViewById(R.id.ky_login_login_btn).performClick();
        run(3000);
        assertEquals("1001", KYunHealthApplication.getInstance().getId());
    }

    @Test
    public void wrongSmsCodeLeavesThePasswordAsItWas() throws Exception {
        FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
        requestSms(find, R.id.ky_find_pwd_username_edit, "13800000001", R.id.et_fpw_safeCode, R.id.ky_find_pwd_get_captcha_btn);
        String sent = last("smsCodes").get("code").getAsString();
        // Always types a six-digit code that differs from the one sent: "111111" when the server
        // happened to send "000000", otherwise "000000".
        type(find, R.id.ky_find_pwd_input_captcha_edit, "000000".equals(sent) ? "111111" : "000000");
        find.findViewById(R.id.ky_find_pwd_find_pwd_btn).performClick();
        run(1000);
        // No started activity means the flow stopped at the code check instead of moving on to
        // SettingPWDActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meTabEditsTheProfileAndResume() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.show_self_info).performClick();
        ShowPersonalInfoActivity info = next(ShowPersonalInfoActivity.class);
        assertEquals("王建国", text(info, R.id.et_input_name));
        assertEquals("医生", text(info, R.id.tv_input_zhiye));
        type(info, R.id.tv_input_cert_no, "110310000009");
        info.findViewById(R.id.ll_personal_info).performClick();
        // The resume screen is built from the intent info started. Its result is handed back with
        // receiveResult, because activities built separately by Robolectric are not linked to each
        // other.
        Intent resumeIntent = shadowOf(info).getNextStartedActivity();
        IndividualResumeActivity resume = Robolectric.buildActivity(IndividualResumeActivity.class, resumeIntent).setup().get();
        // The workTime asserted below lists 1 to 12 without 7; that is the effect of this click on
        // the seeded record.
        resume.findViewById(R.id.imgView_doctor_order_worktime_6).performClick();
        type(resume, R.id.et_beGood, "慢病管理");
        resume.findViewById(R.id.actionbar_home_is_back).performClick();
        shadowOf(info).receiveResult(resumeIntent, Activity.RESULT_OK, shadowOf(resume).getResultIntent());
        info.findViewById(R.id.actionbar_home_is_back).performClick();
        // Going back asks to save in a dialog; confirming it is what sends the profile,
        // certificate number and resume fields to the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        run(1500);
        JsonObject d = server.store().byId("doctors", "1001");
        assertEquals("110310000009", Store.str(d, "certificateNo"));
        assertEquals("慢病管理", Store.str(d, "userGoodAt"));
        assertEquals("1,2,3,4,5,6,8,9,10,11,12", Store.str(d, "workTime"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void newDoctorFillsInTitleDepartmentAndPhotosForReview() throws Exception {
        // Inserted straight into the store, so the test can log in as an unverified doctor without
        // going through registration first.
        JsonObject fresh = new JsonObject(); // as the stand-in's register route leaves a new doctor: not yet verified
        for (String[] f : new String[][]{{"username", "13911113333"}, {"password", EncryptUtils.encrypt("abc12345")},
                {"telephone", "13911113333"}, {"bindingedMobile", "1"}, {"orgId", "1"}, {"verifyed", "0"}}) {
            fresh.addProperty(f[0], f[1]);
        }
        // insert returns the stored record, including the id the store assigned, which is needed
        // to look the record up at the end.
        String id = Store.str(server.store().insert("doctors", fresh), "id");
        // Granted ahead of time so the photo steps open the album picker directly instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        MainActivity main = meTab("13911113333", "abc12345");
        main.findViewById(R.id.identification_now).performClick();
        WriteDetailInfoActivity form = next(WriteDetailInfoActivity.class);
        run(1000);
        type(form, R.id.et_input_name, "赵医生");
        type(form, R.id.et_input_num, "13911113333");
        type(form, R.id.tv_input_cert_no, "110310000077");
        pick(form, R.id.tv_input_sex, "男");
        pick(form, R.id.tv_input_zhiye, "医生");
        pick(form, R.id.tv_input_zhicheng, "主治医师");
        pick(form, R.id.tv_input_area_prov, "上海市");
        pick(form, R.id.tv_input_keshi, "内科");
        pick(form, R.id.tv_input_hospital, "康宁社区卫生服务中心");
        photo(form, R.id.ky_head_photo_icon);
        photo(form, R.id.ll_upload_cert);
        form.findViewById(R.id.ll_personal_info).performClick();
        Intent resume = shadowOf(form).getNextStartedActivity();
        // The resume result is supplied directly as extras ("beGood", "workTime") instead of by
        // driving IndividualResumeActivity.
        shadowOf(form).receiveResult(resume, Activity.RESULT_OK, new Intent().putExtra("beGood", "康复理疗").putExtra("workTime", "1,8"));
        form.findViewById(R.id.btn_post).performClick();
        run(2000);
        JsonObject d = server.store().byId("doctors", id);
        // Submitting the form moves "verifyed" from the inserted "0" to "1".
        assertEquals("1", Store.str(d, "verifyed"));
        assertEquals("主治医师", Store.str(d, "userTitle"));
        assertEquals("内科", Store.str(d, "departmentName"));
        assertEquals("医生", Store.str(d, "userType"));
        // The certificate photo was uploaded through the server, which stored a URL under its own
        // "/upload/" path.
        assertTrue(Store.str(d, "certificateUrl").startsWith(server.url() + "/upload/"));
    }

    @Test
    public void myQrCodeOpensTheDoctorsCardPage() throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.ll_my_QR_code).performClick();
        MyQRCodeActivity qr = next(MyQRCodeActivity.class);
        WebView web = qr.findViewById(R.id.kyun_health_webview);
        // "D1001" is "D" followed by the doctor's id, the same shape logInAs gives to userCode.
        assertEquals(ApiEndpoints.qrCodePagePath + "D1001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aboutPageDownloadsTheNewerVersionTheStandInOffers() throws Exception {
        JsonObject v = new JsonObject();
        v.addProperty("versionCode", 2);
        v.addProperty("force", 0);
        v.addProperty("content", "修复问题");
        v.addProperty("url", "https://update.example/download/doctor-2.apk");
        // A record with versionCode 2 is offered before SplashActivity runs, so the version check
        // at startup sees a newer version than the installed one, which the About page shows as
        // v1.0.
        server.store().insert("versions", v);
        Robolectric.buildActivity(SplashActivity.class).setup();
        run(500);
        AboutActivity about = settings(meTab(), R.id.setting_about_layout, AboutActivity.class);
        assertEquals("v1.0", text(about, R.id.ky_health_version_number));
        // The "new" marker is visible only because the splash check stored an available update.
        assertTrue(about.findViewById(R.id.ky_health_news).isShown());
        about.findViewById(R.id.ky_more_about_appraise_layout).performClick();
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
        android.app.DownloadManager dm = (android.app.DownloadManager) about.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The download request goes to the system DownloadManager using the URL from the inserted
        // version record.
        assertEquals("https://update.example/download/doctor-2.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void bindPhoneFromSettingsThenWriteTheProfile() throws Exception {
        // "nurse1" is record 1002; this binding row asks in a dialog first, hence settingsDialog
        // instead of settings.
        BindPhoneNumActivity bind = settingsDialog(meTab("nurse1", "abc123"), R.id.setting_about_binding_alipay, BindPhoneNumActivity.class);
        requestSms(bind, R.id.ky_register_username_edit, "13800000002", R.id.et_bindPhone_safeCode, R.id.ky_register_get_captcha_btn);
        type(bind, R.id.ky_register_input_captcha_edit, last("smsCodes").get("code").getAsString());
        bind.findViewById(R.id.ky_register_register_btn).performClick();
        run(1500);
        assertEquals("1", Store.str(server.store().byId("doctors", "1002"), "bindingedMobile"));
        // The application singleton is updated as well as the store, so screens opened afterwards
        // see the phone as bound.
        assertEquals("1", KYunHealthApplication.getInstance().getBindPhoneNum());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // After binding, the confirm dialog leads straight on to the profile form.
        next(WriteDetailInfoActivity.class);
    }

    @Test
    public void customerServiceIntervalsAreSaved() throws Exception {
        CustomerServiceSetting cs = settings(meTab(), R.id.setting_customers_service, CustomerServiceSetting.class);
        run(1000);
        cs.findViewById(R.id.et_care_time).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.NumberPicker) find(picker, v -> v instanceof android.widget.NumberPicker)).setValue(7);
        find(picker, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
        cs.findViewById(R.id.actionbar_plus).performClick();
        run(1000);
        JsonObject st = server.store().find("settings", "doctorId", "1001");
        // Stored as "8" for picker value 7: the saved interval is one more than the NumberPicker
        // value, as asserted.
        assertEquals("8", Store.str(st, "careInterval"));
    }

    @Test
    public void logOutGoesBackToLoginWithTheSavedUserCleared() throws Exception {
        MainActivity main = meTab();
        // Row 0 makes settings return the SettingActivity itself without clicking any row.
        SettingActivity settings = settings(main, 0, SettingActivity.class);
        settings.findViewById(R.id.setting_logout_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", KYunHealthApplication.getInstance().getDoctorUserName());
        // The new login screen's password field is empty, so the saved password was cleared along
        // with the username.
        assertEquals("", text(login, R.id.ky_login_passwed_edit));
    }

    @Test
    public void bindWithdrawalAccountThenSetAndChangePayPassword() throws Exception {
        // Sets the session on the application singleton directly, so the wallet screens can be
        // built without logging in through the UI.
        logInAs("1001", "doctor1", "13800000001");
        BindPayNumAcitivity bind = Robolectric.buildActivity(BindPayNumAcitivity.class).setup().get();
        bind.findViewById(R.id.ky_bind_pay_num_btn).performClick();
        // A first click with the name empty is rejected locally with this toast, before any
        // request is sent.
        assertEquals(bind.getString(R.string.ky_str_bind_name), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ky_bind_name, "王建国");
        type(bind, R.id.iv_ev_ky_bind_pay_number, "13800000001");
        bind.findViewById(R.id.ky_bind_pay_num_btn).performClick();
        run(1500);
        assertEquals("13800000001", Store.str(server.store().byId("doctors", "1001"), "alipayUsername"));

        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        requestSms(set, R.id.et_mobile, "13800000001", R.id.et_safeCode, R.id.btn_captcha);
        type(set, R.id.et_captcha, last("smsCodes").get("code").getAsString());
        type(set, R.id.et_pwd, "123123");
        // Deliberately differs from et_pwd, so the first submit must stop at the mismatch toast;
        // et_pwd_again is corrected afterwards.
        type(set, R.id.et_pwd_again, "123124");
        set.findViewById(R.id.et_question).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mListView)).performItemClick(null, 0, 0);
        type(set, R.id.et_answer, "上海");
        set.findViewById(R.id.btn_post).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_pwd_again, "123123");
        set.findViewById(R.id.btn_post).performClick();
        run(1500);
        // payPwd is asserted exactly as typed, not run through EncryptUtils.
        assertEquals("123123", Store.str(server.store().byId("doctors", "1001"), "payPwd"));

        ChangeGetMoneyPWDActivity change = Robolectric.buildActivity(ChangeGetMoneyPWDActivity.class).setup().get();
        requestSms(change, R.id.ky_setting_get_money_pwd_username_edit, "13800000001", R.id.et_change_pwd_safeCode,
                R.id.ky_setting_get_money_pwd_get_captcha_btn);
        type(change, R.id.ky_setting_get_money_pwd_input_captcha_edit, last("smsCodes").get("code").getAsString());
        type(change, R.id.ky_setting_get_money_old_pwd_passwed_edit, "123123");
        type(change, R.id.ky_setting_get_money_new_pwd_edit, "456456");
        change.findViewById(R.id.ky_setting_get_money_pwd_btn).performClick();
        run(1500);
        assertEquals("456456", Store.str(server.store().byId("doctors", "1001"), "payPwd"));
    }

    @Test
    public void resetPayPasswordThroughTheSecurityQuestion() throws Exception {
        logInAs("1001", "doctor1", "13800000001");
        JsonObject c = new JsonObject();
        c.addProperty("payPwd", "123123");
        // The question id is taken from the first stored security question, so it matches the row
        // ResetPayPwdActivity shows first.
        c.addProperty("securityQuestion", Store.str(server.store().all("securityQuestions").get(0), "id"));
        c.addProperty("securityAnswer", "上海");
        server.store().update("doctors", "1001", c);
        ResetPayPwdActivity reset = Robolectric.buildActivity(ResetPayPwdActivity.class).setup().get();
        requestSms(reset, R.id.et_mobile, "13800000001", R.id.et_safeCode, R.id.btn_captcha);
        type(reset, R.id.et_captcha, last("smsCodes").get("code").getAsString());
        type(reset, R.id.et_answer, "上海");
        reset.findViewById(R.id.btn_next).performClick();
        run(1500);
        // The second step is built from the intent the first step started, so any extras it
        // carries reach ResetPayPwdSecondActivity.
        Intent second = shadowOf(reset).getNextStartedActivity();
        ResetPayPwdSecondActivity next = Robolectric.buildActivity(ResetPayPwdSecondActivity.class, second).setup().get();
        type(next, R.id.et_new_pwd, "789789");
        next.findViewById(R.id.btn_ok).performClick();
        run(1500);
        assertEquals("789789", Store.str(server.store().byId("doctors", "1001"), "payPwd"));
    }

    @Test
    public void withdrawCashLowersTheBalance() throws Exception {
        JsonObject c = new JsonObject();
        c.addProperty("alipayName", "王建国");
        c.addProperty("alipayUsername", "13800000001");
        c.addProperty("payPwd", "123123");
        c.addProperty("hasTxPwd", "1");
        // Withdrawal needs a bound account and a pay password, so both are written into the record
        // before the wallet opens.
        server.store().update("doctors", "1001", c);
        MainActivity main = meTab();
        main.findViewById(R.id.ll_my_account).performClick();
        ShowFinancialActivity wallet = next(ShowFinancialActivity.class);
        run(1000);
        assertEquals("155.50", text(wallet, R.id.tv_money));
        wallet.findViewById(R.id.btn_pay).performClick();
        WithdrawCashActivity cash = next(WithdrawCashActivity.class);
        type(cash, R.id.et_withdraw_amount, "50");
        type(cash, R.id.et_withdraw_pwd, "123123");
        cash.findViewById(R.id.btn_withdraw).performClick();
        run(1500);
        assertTrue(cash.isFinishing());
        ShowFinancialActivity again = Robolectric.buildActivity(ShowFinancialActivity.class).setup().get();
        run(1000);
        // 155.50 − 50 = 105.50. A newly built wallet screen loads the balance again from the
        // server instead of reusing the first screen's value.
        assertEquals("105.50", text(again, R.id.tv_money));
    }

    @Test
    public void aMembersQrCodeShowsTheMemberAndOpensTheDetail() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.fab_main_scan).performClick();
        QRScanActivity scan = next(QRScanActivity.class);
        ((ZXingView) scan.findViewById(R.id.zx_qrscan)).decodeQRCode(qr("{\"userId\":\"u5001\",\"vipId\":\"5001\",\"elderlyId\":\"5001\",\"orgId\":\"1\"}"));
        run(2000);
        assertTrue(text(scan, R.id.tv_userInfo_info).startsWith("张三"));
        androidx.recyclerview.widget.RecyclerView menu = scan.findViewById(R.id.rv_qr);
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A RecyclerView creates its item views only during layout, so without this measure and
        // layout getChildAt(0) would return null.
        menu.layout(0, 0, 720, 1280);
        menu.getChildAt(0).findViewById(R.id.cv_item_qrscan).performClick();
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the member's vipId from the scanned payload.
        assertEquals("5001", detail.getStringExtra("vipId"));
    }

    @Test
    public void aboutPagesAgreementOpensTheAddressTheCodeGives() throws Exception {
        AboutActivity about = settings(meTab(), R.id.setting_about_layout, AboutActivity.class);
        about.findViewById(R.id.ky_more_about_agreement).performClick();
        WebActivity web = next(WebActivity.class);
        assertEquals("服务协议", text(web, R.id.actionbar_title));
        assertEquals("https://app.example/html/protocol.html", shadowOf((WebView) web.findViewById(R.id.kyun_health_webview)).getLastLoadedUrl());
    }

    @Test
    public void memberDetailOpensTheCaseRecordsPageAndTheBigPhoto() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.btn_member_manage_list).performClick();
        run(2000);
        androidx.recyclerview.widget.RecyclerView members = main.findViewById(R.id.recycle_list);
        members.getChildAt(0).findViewById(R.id.cv_item_user).performClick();
        CustomerDetailActivity detail = next(CustomerDetailActivity.class);
        run(1000);
        detail.findViewById(R.id.ky_self_case_layout).performClick();
        KYHealthWebViewActivity cases = next(KYHealthWebViewActivity.class);
        // The case-records URL is built from restServerFallbackUrl with the member's vipUserId and
        // orgId as query parameters.
        assertEquals(ApiConstants.UrlConstants.restServerFallbackUrl + "/rest/medicalRecord/myMedicalrecordList?vipUserId=5001&orgId=1",
                shadowOf((WebView) cases.findViewById(R.id.kyun_health_webview)).getLastLoadedUrl());
        detail.findViewById(R.id.ky_more_head_photo_icon).performClick();
        ShowBigImageActivity photo = next(ShowBigImageActivity.class);
        assertNotNull(((android.widget.ImageView) photo.findViewById(R.id.image)).getDrawable());
        photo.findViewById(R.id.image).performClick();
        // Tapping the big photo closes its screen.
        assertTrue(photo.isFinishing());
    }

    /** Logs in on the login screen (doctor1 unless given) and follows it to the home grid. */
    private MainActivity home(String... userAndPassword) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Pass either no arguments or both user and password: with a single argument, index 1
        // would throw.
        type(login, R.id.ky_login_username_edit, userAndPassword.length > 0 ? userAndPassword[0] : "doctor1");
        type(login, R.id.ky_login_passwed_edit, userAndPassword.length > 0 ? userAndPassword[1] : "123456");
        ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
        login.findViewById(R.id.ky_login_login_btn).performClick();
        run(2500);
        MainActivity main = next(MainActivity.class);
        run(1500);
        return main;
    }

    /**
     * Logs in through home, then switches to the me tab.
     */
    private MainActivity meTab(String... userAndPassword) throws Exception {
        MainActivity main = home(userAndPassword);
        main.findViewById(R.id.btn_my_setting).performClick();
        run(500);
        return main;
    }

    /** The settings screen from the me tab, then (row != 0) the screen that row opens. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T settings(MainActivity main, int row, Class<T> cls) throws Exception {
        main.findViewById(R.id.ll_my_setting).performClick();
        SettingActivity settings = next(SettingActivity.class);
        if (row == 0) return (T) settings;
        settings.findViewById(row).performClick();
        return next(cls);
    }

    /** As settings, where the row first asks in a dialog. */
    private <T extends Activity> T settingsDialog(MainActivity main, int row, Class<T> cls) throws Exception {
        SettingActivity settings = settings(main, 0, SettingActivity.class);
        settings.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        return next(cls);
    }

    /** Requests an SMS code: the phone, the image code the stand-in issued, the button. */
    private void requestSms(Activity a, int phoneId, String phone, int imageCodeId, int buttonId) throws Exception {
        run(1000);
        type(a, phoneId, phone);
        type(a, imageCodeId, last("captchas").get("code").getAsString());
        a.findViewById(buttonId).performClick();
        run(1000);
    }

    /** Opens a choice dialog of WriteDetailInfoActivity and picks the row that reads text. */
    private static void pick(Activity a, int field, String text) throws Exception {
        a.findViewById(field).performClick();
        run(1000);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    /** Picks a picture from the album: the photo popup, the picker's screen answered with a file. */
    private static void photo(Activity a, int target) throws Exception {
        // photo can run twice in one test, and the second tap would otherwise fall within the
        // picker's ignore window.
        com.obletia.doctor.PickerGuard.clear();
        a.findViewById(target).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // Runs the popup's click work so the picker's start is recorded before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker;
        do {
            picker = shadowOf(a).getNextStartedActivity();
            // Asserted on every pass, so the loop fails once the started intents run out instead
            // of spinning on null.
            assertNotNull("the album picker opens", picker);
        } while (picker.getComponent() == null || !picker.getComponent().getClassName().startsWith("com.luck.picture"));
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 40 by 40 JPEG is written, so the screen gets a readable image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(LocalMedia.generateLocalMedia(f.getAbsolutePath(), "image/jpeg"));
        // Delivers the chosen file to the screen as if the picker had returned it.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));

    }

    /**
     * Searches depth first, checking the view itself before its children; returns the first match,
     * or null. For a view that is not a ViewGroup the loop runs zero times.
     */
    private static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View hit = find(((android.view.ViewGroup) v).getChildAt(i), test);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * Each call consumes the started intent it reads; an unrelated screen started earlier makes
     * the class check fail.
     */
    private <T extends Activity> T next(Class<T> cls) throws Exception {
        // Gives the click time to start the screen before the started intent is read.
        run(300);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // system asks
        // Intents with no component (system requests) are skipped; only a null result means that
        // no screen started at all.
        assertNotNull("no screen started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Built from the started intent, so the new screen sees the same extras the app passed.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        // Lets the requests the new screen makes on start finish before the caller reads its
        // views.
        run(300);
        return a;
    }

    /**
     * The latest record in a collection, as issued by the most recent request; an empty collection
     * throws.
     */
    private JsonObject last(String collection) {
        List<JsonObject> all = server.store().all(collection);
        return all.get(all.size() - 1);
    }

    /**
     * Fills the application singleton as a login would, with password encrypt("123456") and
     * userCode "D" followed by the id, so screens built afterwards act as that doctor.
     */
    private static KYunHealthApplication logInAs(String id, String user, String phone) {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setId(id);
        app.setDoctorUserName(user);
        app.setPassword(EncryptUtils.encrypt("123456"));
        app.setOrgId("1");
        app.setTelephone(phone);
        app.setBindPhoneNum("1");
        app.setVerifyed("2");
        app.setUserCode("D" + id);
        return app;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
