package com.obletia.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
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

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Issue 12 (pending until the app compiles as a whole, then moved to src/test/java): the account jobs against the
 * backend stand-in, each screen started the way its parent starts it, the codes read from what the stand-in issued.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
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
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        run(1000);
        type(reg, R.id.ky_register_username_edit, "13911112222");
        type(reg, R.id.et_register_safeCode, last("captchas").get("code").getAsString());
        reg.findViewById(R.id.ky_register_get_captcha_btn).performClick();
        run(1000);
        type(reg, R.id.ky_register_input_captcha_edit, last("smsCodes").get("code").getAsString());
        type(reg, R.id.ky_register_passwed_edit, "abc12345");
        ((CheckBox) reg.findViewById(R.id.ky_register_service_clause_radio_btn)).setChecked(true);
        reg.findViewById(R.id.ky_register_register_btn).performClick();
        run(2000);
        JsonObject d = server.store().find("doctors", "username", "13911112222");
        assertNotNull(d);
        assertEquals(EncryptUtils.encrypt("abc12345"), Store.str(d, "password"));
        assertEquals(Store.str(d, "id"), KYunHealthApplication.getInstance().getId());
    }

    @Test
    public void resetForgottenPasswordWithTheIssuedCode() throws Exception {
        FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
        run(1000);
        type(find, R.id.ky_find_pwd_username_edit, "13800000001");
        type(find, R.id.et_fpw_safeCode, last("captchas").get("code").getAsString());
        find.findViewById(R.id.ky_find_pwd_get_captcha_btn).performClick();
        run(1000);
        type(find, R.id.ky_find_pwd_input_captcha_edit, last("smsCodes").get("code").getAsString());
        find.findViewById(R.id.ky_find_pwd_find_pwd_btn).performClick();
        run(1000);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(SettingPWDActivity.class.getName(), next.getComponent().getClassName());
        SettingPWDActivity set = Robolectric.buildActivity(SettingPWDActivity.class, next).setup().get();
        type(set, R.id.ky_setting_passwed_edit, "newpass88");
        set.findViewById(R.id.ky_setting_password_btn_commit).performClick();
        run(1500);
        assertEquals(EncryptUtils.encrypt("newpass88"), Store.str(server.store().byId("doctors", "1001"), "password"));
    }

    @Test
    public void wrongSmsCodeLeavesThePasswordAsItWas() throws Exception {
        FindPWDActivity find = Robolectric.buildActivity(FindPWDActivity.class).setup().get();
        run(1000);
        type(find, R.id.ky_find_pwd_username_edit, "13800000001");
        type(find, R.id.et_fpw_safeCode, last("captchas").get("code").getAsString());
        find.findViewById(R.id.ky_find_pwd_get_captcha_btn).performClick();
        run(1000);
        type(find, R.id.ky_find_pwd_input_captcha_edit, "000000".equals(last("smsCodes").get("code").getAsString()) ? "111111" : "000000");
        find.findViewById(R.id.ky_find_pwd_find_pwd_btn).performClick();
        run(1000);
        assertNull(shadowOf(find).getNextStartedActivity());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindWithdrawalAccountThenSetAndChangePayPassword() throws Exception {
        logInAs("1001", "doctor1", "13800000001");
        BindPayNumAcitivity bind = Robolectric.buildActivity(BindPayNumAcitivity.class).setup().get();
        type(bind, R.id.ky_bind_name, "王建国");
        type(bind, R.id.iv_ev_ky_bind_pay_number, "13800000001");
        bind.findViewById(R.id.ky_bind_pay_num_btn).performClick();
        run(1500);
        assertEquals("13800000001", Store.str(server.store().byId("doctors", "1001"), "alipayUsername"));

        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        run(1000);
        type(set, R.id.et_mobile, "13800000001");
        type(set, R.id.et_safeCode, last("captchas").get("code").getAsString());
        set.findViewById(R.id.btn_captcha).performClick();
        run(1000);
        type(set, R.id.et_captcha, last("smsCodes").get("code").getAsString());
        type(set, R.id.et_pwd, "123123");
        type(set, R.id.et_pwd_again, "123123");
        set.findViewById(R.id.et_question).performClick();
        android.widget.ListView questions = ShadowDialog.getLatestDialog().findViewById(R.id.mListView);
        questions.performItemClick(null, 0, 0);
        type(set, R.id.et_answer, "上海");
        set.findViewById(R.id.btn_post).performClick();
        run(1500);
        assertEquals("123123", Store.str(server.store().byId("doctors", "1001"), "payPwd"));

        ChangeGetMoneyPWDActivity change = Robolectric.buildActivity(ChangeGetMoneyPWDActivity.class).setup().get();
        run(1000);
        type(change, R.id.ky_setting_get_money_pwd_username_edit, "13800000001");
        type(change, R.id.et_change_pwd_safeCode, last("captchas").get("code").getAsString());
        change.findViewById(R.id.ky_setting_get_money_pwd_get_captcha_btn).performClick();
        run(1000);
        type(change, R.id.ky_setting_get_money_pwd_input_captcha_edit, last("smsCodes").get("code").getAsString());
        type(change, R.id.ky_setting_get_money_old_pwd_passwed_edit, "123123");
        type(change, R.id.ky_setting_get_money_new_pwd_edit, "456456");
        change.findViewById(R.id.ky_setting_get_money_pwd_btn).performClick();
        run(1500);
        assertEquals("456456", Store.str(server.store().byId("doctors", "1001"), "payPwd"));
    }

    @Test
    public void qrCodeOfAMemberShowsTheMemberAndOpensTheDetail() throws Exception {
        logInAs("1001", "doctor1", "13800000001");
        api.AppConfig.qrScanPermission = 1;
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ZXingView camera = scan.findViewById(R.id.zx_qrscan);
        camera.decodeQRCode(qr("{\"userId\":\"u5001\",\"vipId\":\"5001\",\"elderlyId\":\"5001\",\"orgId\":\"1\"}"));
        run(2000);
        assertTrue(((TextView) scan.findViewById(R.id.tv_userInfo_info)).getText().toString().startsWith("张三"));
        androidx.recyclerview.widget.RecyclerView menu = scan.findViewById(R.id.rv_qr);
        menu.measure(0, 0);
        menu.layout(0, 0, 720, 1280);
        menu.getChildAt(0).findViewById(R.id.cv_item_qrscan).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("vipId"));
    }

    @Test
    public void aboutPageUpdateCheckDownloadsTheNewerVersionOrSaysLatest() throws Exception {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setVersionCode(99);
        app.setUrl(server.url() + "/download/doctor-99.apk");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ky_more_about_appraise_layout).performClick();
        run(500);
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());

        app.setVersionCode(com.obletia.doctor.utils.AppUtils.getVersionCode(about));
        AboutActivity latest = Robolectric.buildActivity(AboutActivity.class).setup().get();
        latest.findViewById(R.id.ky_more_about_appraise_layout).performClick();
        run(200);
        assertEquals(latest.getString(R.string.ky_str_ver_is_latest), ShadowToast.getTextOfLatestToast());
    }

    private JsonObject last(String collection) {
        List<JsonObject> all = server.store().all(collection);
        return all.get(all.size() - 1);
    }

    private static void logInAs(String id, String user, String phone) {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setId(id);
        app.setDoctorUserName(user);
        app.setOrgId("1");
        app.setTelephone(phone);
        app.setBindPhoneNum("1");
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void run(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
