/*
 * Checks the app's start path end to end in Robolectric against a local BackendServer: the splash
 * screen's routing, the login form with the server's and the app's own errors, the users and me
 * tabs, and a profile reply that arrives after its fragment is gone. Each test either saves a user
 * as a previous login would, or logs in through the form. follow then polls for the next started
 * screen, checks its class and builds it, because Robolectric only records started activities.
 * Jobs.run advances time so HTTP replies and delayed posts land.
 */
package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.utils.EncryptUtils;
import com.obletia.doctor.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start path against the backend stand-in: the launcher routes to login (privacy dialog first)
 * or, with a saved user, straight to the main screen; login reaches the home grid or stays with the backend's or the
 * app's own message; the users tab lists the doctor's members and its search narrows them; the me tab shows the
 * doctor's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * A new server for each test, stopped in tearDown, so stored data never carry over.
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
    public void firstStartShowsLoginWithThePrivacyDialog() throws Exception {
        // With no saved user, the splash screen must start LoginActivity within 1.5 s.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = follow(LoginActivity.class, 1500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Accepting closes the dialog and saves IS_REMINDED_PRIVACY as true.
        privacy.findViewById(R.id.tv_privacy_right).performClick();
        assertFalse(privacy.isShowing());
        assertTrue((Boolean) SpUtils.get(login, "IS_REMINDED_PRIVACY", false));
        assertTrue(login.findViewById(R.id.ky_login_login_btn).isShown());
        assertEquals("", ((EditText) login.findViewById(R.id.ky_login_username_edit)).getText().toString());
    }

    @Test
    public void seedLoginReachesHomeGrid() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A seeded account; follow's 3 s covers the login request and the screen it starts.
        logIn(login, "doctor1", "123456");
        Activity main = follow(MainActivity.class, 3000);
        // The id kept in the application comes from the login reply, 1001 for this doctor.
        assertEquals("1001", KYunHealthApplication.getInstance().getId());
        List<String> home = texts(main.findViewById(R.id.rv_main));
        assertTrue(home.toString(), home.contains("护理执行") && home.contains("随访计划"));
        assertEquals("康宁社区养老服务中心", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "doctor1", "wrong");
        run(2000);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // No screen was started and the login screen stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedByTheAppsCheck() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "doctor1", "");
        run(500);
        // An empty password is stopped by the app's own check with its string resource, and no id
        // is stored; the isEmpty call also needs getId to be non-null.
        assertEquals(login.getString(R.string.activity_login_please_input_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(KYunHealthApplication.getInstance().getId().isEmpty());
    }

    @Test
    public void usersTabListsMembersAndSearchNarrows() throws Exception {
        // With a saved user, MainActivity is built directly without logging in.
        saveUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_member_manage_list).performClick();
        run(2000);
        List<String> all = texts(main.findViewById(R.id.recycle_list));
        assertTrue(all.toString(), all.contains("张三") && all.contains("李奶奶") && all.contains("王五"));
        EditText search = main.findViewById(R.id.et_search);
        search.setText("张三");
        // The search runs through the editor's search action, as the keyboard's search key sends
        // it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run(2000);
        List<String> found = texts(main.findViewById(R.id.recycle_list));
        assertTrue(found.toString(), found.contains("张三") && !found.contains("李奶奶") && !found.contains("王五"));
    }

    @Test
    public void meTabShowsTheDoctorsProfileBelowItsBar() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "doctor1", "123456");
        Activity main = follow(MainActivity.class, 3000);
        main.findViewById(R.id.btn_my_setting).performClick();
        run(2000);
        TextView name = main.findViewById(R.id.ky_self_name);
        assertEquals("王建国", name.getText().toString());
        assertEquals("康宁社区卫生服务中心", ((TextView) main.findViewById(R.id.ky_self_hos)).getText().toString());
        // True only if part of the view is on screen, so the profile is not hidden under the bar.
        assertTrue("the profile is drawn on screen", name.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void profileReplyAfterTheMeTabLeftItsActivityIsOnlyKept() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "doctor2", "654321");                                            // verification failed: "3"
        MainActivity main = follow(MainActivity.class, 3000);
        main.findViewById(R.id.btn_my_setting).performClick();
        run(2000);
        EventBus.getDefault().post(new ConversationEvent("16", null, true));           // the profile was edited
        // The fragment is removed right after the event, so the profile reply lands with no
        // fragment; the application must still take its verification value.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentByTag("setting")).commitNow();
        run(1500);
        assertEquals("3", KYunHealthApplication.getInstance().getVerifyed());
    }

    @Test
    public void savedUserGoesStraightToMain() throws Exception {
        saveUser();
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(MainActivity.class, 3000);
    }

    @Test
    public void savedRejectedDoctorKeepsTheVerifyFailReason() throws Exception {
        // Going through the splash path must bring this doctor's failure reason into the
        // application.
        saveUser("doctor2", "654321", "2001", "2");
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(MainActivity.class, 3000);
        assertEquals("执业证书照片不清晰", KYunHealthApplication.getInstance().getVerifyFailReason());
    }

    /** The state a previous login leaves: user name, encrypted password, id and organisation. */
    private static void saveUser() {
        // The seeded doctor1 account.
        saveUser("doctor1", "123456", "1001", "1");
    }

    private static void saveUser(String user, String password, String id, String org) {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setDoctorUserName(user);
        app.setPassword(EncryptUtils.encrypt(password));
        app.setId(id);
        app.setOrgId(org);
    }

    /**
     * The policy box is ticked so the login is not held back by it; the click returns at once, and
     * callers wait with run or follow.
     */
    private void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.ky_login_username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.ky_login_passwed_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_policy)).setChecked(true);
        login.findViewById(R.id.ky_login_login_btn).performClick();
    }

    /** Lets the app run up to ms (HTTP answers land, delayed posts fire) until it starts the expected screen. */
    private <T extends Activity> T follow(Class<T> expected, long ms) throws Exception {
        // Polls every 50 ms: a screen started at 120 ms is seen at the third check (150 ms), and a
        // 3000 ms limit allows 60 checks.
        for (long left = ms; left > 0; left -= 50) {
            run(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The first screen started must be the expected one; any other fails here instead
                // of being skipped.
                assertEquals(expected.getName(), next.getComponent().getClassName());
                ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
                run(1500);
                return c.get();
            }
        }
        // Reached only when the whole time passed with no screen started.
        throw new AssertionError("no screen started, expected " + expected.getSimpleName());
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Collects every TextView's text, shown or hidden, depth first.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
