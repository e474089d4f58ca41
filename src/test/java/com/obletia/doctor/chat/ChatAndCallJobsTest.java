/*
 * Drives the doctor app end to end under Robolectric against a backend started for each test. Each
 * test logs in through the splash screen to MainActivity, then taps through chat, pushed notices,
 * meeting booking or an incoming call, and checks screens, the backend store and call rooms.
 * Screens are started by hand: follow waits for the app's next started intent and builds that
 * activity onto the screens stack, and back pops the top, passes down any result and resumes the
 * one below. run advances the main looper in 50 ms steps while also sleeping real time, so work on
 * other threads can post back before the next check.
 */
package com.obletia.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.view.WindowManager;
import backend.Store;
import com.google.gson.JsonObject;
import com.obletia.doctor.receiver.FloatVideoWindowService;
import com.obletia.doctor.ui.BookMeetingActivity;
import com.obletia.doctor.ui.EnterMeetingActivity;
import com.obletia.doctor.ui.InviteDoctorToMeetingActivity;
import com.obletia.doctor.ui.InviteToMeetingActivity;
import com.obletia.doctor.ui.MeetingActivity;
import com.obletia.doctor.ui.MeetingDetailActivity;
import com.obletia.doctor.ui.MeetingListActivity;
import com.obletia.doctor.ui.TRTCCallActivity;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.trtc.TRTCCloud;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.util.Arrays;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.mimc.bean.Msg;
import com.obletia.doctor.mimc.ui.ChatActivity;
import com.obletia.doctor.ui.MedicalAdviceActivity;
import com.obletia.doctor.ui.MessagesActivity;
import com.obletia.doctor.ui.OrderDetailActivity;
import com.obletia.doctor.ui.PatrolActivity;
import com.obletia.doctor.ui.RepairRecordActivity;
import com.obletia.doctor.ui.RiskAssessmentActivity;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.ui.SplashActivity;
import com.obletia.doctor.utils.EncryptUtils;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.service.JPushServer;

/**
 * Chat, notices, push, meetings and calls from the app's start (a saved doctor: Splash logs in to the backend, chat and call services, then
 * MainActivity): chat with a member, pushed notices, meetings, an incoming video call.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class ChatAndCallJobsTest {
    /**
     * Backend the app talks to, made in setUp and stopped in tearDown, so each test gets a new
     * one.
     */
    private BackendServer server;
    /**
     * Stack of the screens follow has built, newest last; back pops it, and the call test hands
     * the newest one its new intent directly.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        server = BackendServer.start(0).pointAppHere();
    }

    @After
    public void tearDown() {
        // screens needs no reset here because JUnit 4 makes a new test instance, and so a new
        // empty list, for every test method.
        server.stop();
    }

    @Test
    public void chatWithAMemberGetsTheReplyAndCountsUnreadInTheConversationList() throws Exception {
        // The member answers each TEXT message it gets, so the doctor's text below comes back with
        // a reply in the same list.
        MIMCUser member = replyingMember("u5001", "好的，谢谢医生");
        MainActivity main = start();
        main.findViewById(R.id.btn_member_manage_list).performClick();
        run(2000);
        RecyclerView members = main.findViewById(R.id.recycle_list);
        members.getChildAt(0).findViewById(R.id.iv_item_user_chat).performClick();   // 张三
        ChatActivity chat = follow(ChatActivity.class);
        ListView list = chat.findViewById(R.id.list);
        // The count before sending is kept so the later checks count only the rows this test adds.
        int history = list.getAdapter().getCount();                                    // kept by the chat service
        chat.findViewById(R.id.btn_send).performClick();                              // empty: nothing is sent
        run(500);
        // The empty send must leave the list unchanged and store no chatMessages row at all.
        assertEquals(history, list.getAdapter().getCount());
        assertTrue(server.store().all("chatMessages").isEmpty());

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("今天血压量了吗？");
        chat.findViewById(R.id.btn_send).performClick();
        run(2000);
        // Two new rows: the doctor's text at index history and the member's reply at history + 1.
        assertEquals(history + 2, list.getAdapter().getCount());
        ChatMsg reply = (ChatMsg) list.getAdapter().getItem(history + 1);
        assertEquals("u5001", reply.getFromAccount());
        assertEquals("好的，谢谢医生", new String(reply.getMsg().getPayload()));

        // An 8 by 8 PNG written to the cache directory serves as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bp.png");   // picked in the gallery
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        com.obletia.doctor.PickerGuard.clear();
        chat.findViewById(R.id.btn_more).performClick();
        ((ViewGroup) chat.findViewById(R.id.extend_menu)).getChildAt(1).performClick();   // 相册
        // Answers the activity the gallery menu item started for a result, as though the picker
        // returned the one LocalMedia.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        run(2000);
        ChatMsg image = (ChatMsg) list.getAdapter().getItem(history + 2);
        assertEquals("PIC_FILE", image.getBizType());
        // Expected URL is the server's base URL, then /upload/1/, then the file name with .jpg
        // added, so bp.png gives /upload/1/bp.png.jpg.
        assertEquals(server.url() + "/upload/1/bp.png.jpg", new String(image.getMsg().getPayload()));
        // Two stored messages, the sent text and the image; the empty send stored none and the
        // member's reply is not among them.
        assertEquals(2, server.store().all("chatMessages").size());
        back();

        // Sent after back closed the chat, so it is unread; the badge on the messages screen must
        // read 1.
        send(member, "1001", "还有一个问题");                                         // the chat is closed now
        run(1000);
        main.findViewById(R.id.btn_conversation).performClick();
        run(500);
        main.findViewById(R.id.actionbar).performClick();                            // home: the messages
        MessagesActivity messages = follow(MessagesActivity.class);
        List<String> all = texts(messages.getWindow().getDecorView());
        assertTrue(all.toString(), all.contains("维修提醒") && all.contains("会诊通知"));   // notices tab
        assertTrue(all.toString(), all.contains("张三") && all.contains("还有一个问题"));   // chat tab
        assertEquals("1", ((TextView) messages.findViewById(R.id.unread_msg_number)).getText().toString());
    }

    @Test
    public void pushedNoticesAreShownAndOpenTheirScreens() throws Exception {
        start();
        // Each row pairs the extras JSON of a push with the screen a tap on it must open; the last
        // row has neither module nor url and must open the messages screen.
        Object[][] pushes = {{"{\"module\":\"2\",\"reservationId\":\"9001\"}", OrderDetailActivity.class},
                {"{\"module\":\"4\"}", RepairRecordActivity.class},
                {"{\"module\":\"7\"}", PatrolActivity.class},
                {"{\"module\":\"9\",\"elderlyArchivesId\":\"5001\",\"type\":\"10\"}", MedicalAdviceActivity.class},
                {"{\"module\":\"10\",\"elderlyArchivesId\":\"5001\"}", RiskAssessmentActivity.class},
                {"{\"url\":\"https://www.clinic.example/notice/1\"}", WebActivity.class},
                {"{}", MessagesActivity.class}};
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] push : pushes) {
            JPushServer.pushMessage(RuntimeEnvironment.getApplication(), "提醒", "您有一条新消息", (String) push[0]);
            // get(0) is the push just sent, because cancelAll after each tap leaves no older
            // notification behind.
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("您有一条新消息", shadowOf(n).getContentText().toString());
            n.contentIntent.send();                                                  // the user taps it
            nm.cancelAll();
            Activity shown = follow((Class<? extends Activity>) push[1]);
            // While the order detail shows, pushes for orders 8001 and 8003 are tapped, and the
            // screen must end up showing 李四.
            if (shown instanceof OrderDetailActivity) {                         // orders pushed while it shows
                for (String order : new String[]{"8001", "8003"}) {                   // 8001 has no images
                    JPushServer.pushMessage(RuntimeEnvironment.getApplication(), "提醒", "您有一条新消息",
                            "{\"module\":\"2\",\"reservationId\":\"" + order + "\"}");
                    shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
                    nm.cancelAll();
                    run(1000);
                }
                assertEquals("李四", ((TextView) shown.findViewById(R.id.tv_order_detail_patient)).getText().toString());
            }
            back();
        }
    }

    @Test
    public void meetingIsBookedWithAttendeesListedAndEnteredByItsNumber() throws Exception {
        MainActivity main = start();
        RecyclerView grid = main.findViewById(R.id.rv_main);
        // Scrolling to the last item makes the tile lay out, since text() only searches children
        // the RecyclerView has created.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        run(300);
        ((View) text(grid, "远程会诊").getParent()).performClick();
        MeetingListActivity list = follow(MeetingListActivity.class);
        list.findViewById(R.id.btn_menu_record).performClick();
        BookMeetingActivity book = follow(BookMeetingActivity.class);
        book.findViewById(R.id.tv_bm_patient).performClick();
        InviteToMeetingActivity patients = follow(InviteToMeetingActivity.class);
        // 王五 is ticked before the search and 张三 after it, and the stored booking must carry
        // patientId 5001.
        tick(text(patients.getWindow().getDecorView(), "王五/wangwu1940"));           // then a search finds 张三 only
        EditText search = patients.findViewById(R.id.et_search);
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run(1000);
        tick(text(patients.getWindow().getDecorView(), "张三/zhangsan1948"));
        patients.findViewById(R.id.btn_invite_ok).performClick();
        back();
        book.findViewById(R.id.tv_bm_doctors).performClick();
        InviteDoctorToMeetingActivity doctors = follow(InviteDoctorToMeetingActivity.class);
        EditText doctorSearch = doctors.findViewById(R.id.et_search);                   // a search finds 李芳 only
        doctorSearch.setText("李芳");
        doctorSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run(1000);
        // A null result proves the search left 赵敏 out of the doctor list.
        assertNull(text(doctors.getWindow().getDecorView(), "赵敏 / 护理部 / 13800000003"));
        tick(text(doctors.getWindow().getDecorView(), "李芳 / 全科 / 13800000002"));
        doctors.findViewById(R.id.tv_car_commit).performClick();
        back();
        ((EditText) book.findViewById(R.id.et_bm_title)).setText("张三用药会诊");
        ((EditText) book.findViewById(R.id.et_bm_duration)).setText("45");
        book.findViewById(R.id.tv_bm_date).performClick();
        // button1 is the dialog's positive button, which accepts the date the picker opens on.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();   // today
        run(300);
        book.findViewById(R.id.tv_bm_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();   // now
        run(300);
        book.findViewById(R.id.btn_bm_submit).performClick();
        run(1500);
        back();
        // The booking is read back from the backend store by its title; doctorIds must hold only
        // 1002, the ticked 李芳.
        JsonObject booked = server.store().find("consultations", "title", "张三用药会诊");
        assertEquals("5001", Store.str(booked, "patientId"));
        assertEquals("[\"1002\"]", booked.get("doctorIds").toString());
        // The stored room number is used both to check the detail screen and to enter the meeting.
        String room = Store.str(booked, "roomNum");
        ((View) text(list.getWindow().getDecorView(), "张三用药会诊").getParent()).performClick();
        MeetingDetailActivity detail = follow(MeetingDetailActivity.class);
        assertEquals(room, ((TextView) detail.findViewById(R.id.tv_md_room_no)).getText().toString());
        back();

        list.findViewById(R.id.actionbar_plus).performClick();                          // 会议室
        EnterMeetingActivity enter = follow(EnterMeetingActivity.class);
        ((EditText) enter.findViewById(R.id.et_em_no)).setText("123");
        enter.findViewById(R.id.btn_em_enter).performClick();
        run(1000);
        assertEquals("该房间不存在", ShadowToast.getTextOfLatestToast());
        ((EditText) enter.findViewById(R.id.et_em_no)).setText(room);
        enter.findViewById(R.id.btn_em_enter).performClick();
        MeetingActivity meeting = follow(MeetingActivity.class);
        // A second room client joins as 1002, so the member list must show it next to 1001, the id
        // start() saved.
        TRTCCloud doctor = TRTCCloud.create();                                         // 李芳 joins, then leaves
        doctor.enterRoom(room, "1002");
        meeting.findViewById(R.id.img_member).performClick();                         // the member list
        run(300);
        View members = meeting.findViewById(R.id.anchor_list);
        assertTrue(texts(members).toString(), texts(members).containsAll(Arrays.asList("1001", "1002")));
        doctor.exitRoom();
        run(300);
        // texts only collects shown views, so a hidden 1002 row counts as gone too.
        assertFalse(texts(members).contains("1002"));
        meeting.findViewById(R.id.tv_meeting_action_finish).performClick();
        back();
        // After finish and back, nobody may be left in the room, the doctor included.
        assertTrue(TRTCCloud.getMembers(room).isEmpty());

        // Pending starts are cleared so the final check sees only what the late tap might start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((View) text(grid, "远程会诊").getParent()).performClick();                   // the home tab goes before the answer
        // The fragment tagged main is removed before the backend's answer arrives, and the answer
        // must then start no screen.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentByTag("main")).commitNowAllowingStateLoss();
        run(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void incomingCallsReachTheCallScreenWhichMinimisesAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start();
        // Caller 1002 invites 1001 to a video call in room r1 with a timeout of 30.
        V2TIMSignalingManager.getInstance().invite("1002", Collections.singletonList("1001"),
                "{\"call_type\":\"VIDEO\",\"room_id\":\"r1\"}", 30);
        TRTCCallActivity call = follow(TRTCCallActivity.class);
        TRTCCloud caller = TRTCCloud.create();
        caller.enterRoom("r1", "1002");
        call.findViewById(R.id.btn_call_accept).performClick();
        run(1500);
        // Order matters: the caller entered first, the doctor joined on accepting.
        assertEquals(Arrays.asList("1002", "1001"), TRTCCloud.getMembers("r1"));

        // minimised: the system runs the floating window service the screen binds
        ShadowSettings.setCanDrawOverlays(true);
        Intent single = new Intent().putExtra(FloatVideoWindowService.EXTRA_WINDOW_TYPE, FloatVideoWindowService.TYPE_SINGLE);
        ServiceController<FloatVideoWindowService> window = Robolectric.buildService(FloatVideoWindowService.class, single);
        // Any bind to FloatVideoWindowService gets this built service's binder, so the bound and
        // unbound counts below can be checked.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatVideoWindowService.class), window.get().new LocalBinder());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();   // the app's task, as listed
        task.topActivity = call.getComponentName();                                    // (the shadow hands out one
        // The running task list shows the call screen on top.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.nCopies(3, task));
        call.findViewById(R.id.btn_call_minimize).performClick();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Stands in for the system: the bound service is created and bound with the single window
        // type.
        window.create().get().onBind(single);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The floating view is the newest view added to the window manager.
        View floating = windows.get(windows.size() - 1);
        assertTrue(floating.findViewById(R.id.tv_call_time).isShown());                  // the call's time runs there
        floating.performClick();                                                      // back to the call
        // The tap's started intent reaches the call screen as a new intent instead of building a
        // new screen.
        screens.get(screens.size() - 1).newIntent(shadowOf(app).getNextStartedActivity());
        // Returning to the call must unbind the one connection made on minimising.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(call.findViewById(R.id.tv_call_time).isShown());
        window.destroy();
        // Destroying the service must also take its view out of the window manager.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(floating));

        call.findViewById(R.id.btn_call_hangup).performClick();
        run(300);
        assertTrue(call.isFinishing());
        // Hanging up leaves only the caller in r1.
        assertEquals(Collections.singletonList("1002"), TRTCCloud.getMembers("r1"));
        caller.exitRoom();
        back();

        // The returned invite id is needed later to cancel this audio call.
        String audio = V2TIMSignalingManager.getInstance().invite("1002", Collections.singletonList("1001"),
                "{\"call_type\":\"AUDIO\",\"room_id\":\"r2\"}", 30);
        TRTCCallActivity audioCall = follow(TRTCCallActivity.class);
        // Audio calls hide the minimise button.
        assertEquals(View.GONE, audioCall.findViewById(R.id.btn_call_minimize).getVisibility());
        V2TIMSignalingManager.getInstance().cancel(audio, null);                      // the caller gives up
        run(300);
        assertTrue(audioCall.isFinishing());
        back();
    }

    // ---- the app's start and the services' other side

    /** The state a previous login leaves; Splash logs in again and opens MainActivity. */
    private MainActivity start() throws Exception {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setDoctorUserName("doctor1");
        app.setPassword(EncryptUtils.encrypt("123456"));
        app.setId("1001");
        app.setOrgId("1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(MainActivity.class);
    }

    /** A member on the chat service who answers each text. */
    private static MIMCUser replyingMember(String account, String answer) {
        // The token fetcher answers "token-" plus the account, so u5001 gets token-u5001.
        MIMCUser member = MIMCUser.newInstance(0, account, "");
        member.registerTokenFetcher(() -> "token-" + account);
        member.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                for (MIMCMessage p : packets) {
                    // Only TEXT packets are answered, each back to its sender, so the image
                    // message gets no reply; every other callback does nothing.
                    if ("TEXT".equals(p.getBizType())) send(member, p.getFromAccount(), answer);
                }
            }
            @Override public void handleGroupMessage(List<MIMCGroupMessage> packets) { }
            @Override public void handleServerAck(MIMCServerAck serverAck) { }
            @Override public void handleSendMessageTimeout(MIMCMessage message) { }
            @Override public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
            @Override public void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets) { }
            @Override public void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
        });
        // Logged in before it is returned, so it can take messages from the first send on.
        member.login();
        return member;
    }

    /** A text as the member's app sends it (a Msg in JSON). */
    private static void send(MIMCUser from, String to, String text) {
        Msg msg = new Msg();
        msg.setPayload(text.getBytes());
        msg.setTimestamp(System.currentTimeMillis());
        from.sendMessage(to, JSON.toJSONString(msg).getBytes(), "TEXT");
    }

    /** Lets the app run until it starts the expected screen, and starts it. */
    private <T extends Activity> T follow(Class<T> expected) throws Exception {
        for (int i = 0; i < 60; i++) {
            run(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                assertEquals(expected.getName(), next.getComponent().getClassName());
                // The current top is paused and stopped before the new screen is set up, as when
                // one activity covers another.
                if (!screens.isEmpty()) screens.get(screens.size() - 1).pause().stop();
                ActivityController<T> screen = Robolectric.buildActivity(expected, next).setup();
                screens.add(screen);
                // The new screen gets 1.5 seconds to load its data before the test looks at it.
                run(1500);
                return screen.get();
            }
        }
        // No intent within the polls means the expected screen never opened.
        throw new AssertionError("no screen started, expected " + expected.getSimpleName());
    }

    /** The newest screen closes (back, unless it finished itself), with its result for the one below. */
    private void back() throws Exception {
        ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
        if (!top.get().isFinishing()) top.get().onBackPressed();
        top.pause().stop().destroy();
        if (!screens.isEmpty()) {
            ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
            // A result is handed down only when the top set one; the top's starting intent
            // identifies which request it answers.
            if (shadowOf(top.get()).getResultIntent() != null) {
                shadowOf(below.get()).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(),
                        shadowOf(top.get()).getResultIntent());
            }
            // The screen below goes through restart, start and resume, as on return from a
            // covering activity.
            below.restart().start().resume();
        }
        run(500);
    }

    /**
     * Steps are 50 ms, rounded up: run(120) runs at 120, 70 and 20 left, so 150 ms on the looper
     * clock, then idle() runs whatever is due at that moment.
     */
    private static void run(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives other threads time to post work onto the looper before the next
            // step.
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first in child order, returning the first TextView whose text matches exactly, hidden
     * or not, or null when none does.
     */
    private static View text(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A tap on a check box (the screens take only pressed changes). */
    private static void tick(View box) {
        // Pressed is set first because the screens act only on changes made while the box is
        // pressed.
        box.setPressed(true);
        box.performClick();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only shown TextViews count, so views that are hidden or inside a hidden parent are left
        // out.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
