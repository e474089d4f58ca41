package com.obletia.doctor.chat;

// DRAFT (chat part, issue 11): the area's job tests, written before the app compiled as a whole, so never run.
// Move to src/test/java/com/obletia/doctor/chat/ once ChatActivity, MessagesActivity, MeetingListActivity,
// EnterMeetingActivity, MeetingActivity, TRTCCallActivity and the receivers are in the build, and mend as needed.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.mimc.bean.ChatMsg;
import com.obletia.doctor.mimc.bean.Msg;
import com.obletia.doctor.mimc.common.MimcUserManager;
import com.obletia.doctor.mimc.ui.ChatActivity;
import com.obletia.doctor.mimc.utils.UnreadCountUtils;
import com.obletia.doctor.trtc.TRTCLogin;
import com.obletia.doctor.ui.EnterMeetingActivity;
import com.obletia.doctor.ui.MeetingActivity;
import com.obletia.doctor.ui.RepairRecordActivity;
import com.obletia.doctor.ui.TRTCCallActivity;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.service.JPushServer;

@RunWith(RobolectricTestRunner.class)
public class ChatAndCallJobsTest {
    private BackendServer server;
    private KYunHealthApplication app;

    @Before
    public void setUp() {
        server = BackendServer.start(0).pointAppHere();
        app = (KYunHealthApplication) ApplicationProvider.getApplicationContext();
        app.setId("1001");
        app.setOrgId("1");
        app.setLongConsultation("1");
        MimcUserManager.getInstance().login("1001", "mimc-1001").login();
        TRTCLogin.getInstance().TRTCLogin(app, "1001", "sig-1001", "王建国", "");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A member (through the chat service stand-in) who answers every text. */
    private static MIMCUser replyingMember(String account, String answer) {
        MIMCUser member = MIMCUser.newInstance(0, account, "");
        member.registerTokenFetcher(() -> "token-" + account);
        member.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                for (MIMCMessage p : packets) {
                    Msg reply = new Msg();
                    reply.setPayload(answer.getBytes());
                    reply.setTimestamp(System.currentTimeMillis());
                    member.sendMessage(p.getFromAccount(), JSON.toJSONString(reply).getBytes(), "TEXT");
                }
            }
            @Override public void handleGroupMessage(List<MIMCGroupMessage> packets) { }
            @Override public void handleServerAck(MIMCServerAck serverAck) { }
            @Override public void handleSendMessageTimeout(MIMCMessage message) { }
            @Override public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
            @Override public void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets) { }
            @Override public void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
        });
        member.login();
        return member;
    }

    @Test
    public void chatMessageGetsAReplyInTheConversationThenCountsUnreadOutsideIt() throws Exception {
        MIMCUser member = replyingMember("u5001", "好的，谢谢医生");
        Intent intent = new Intent(app, ChatActivity.class)   // as UsersFragment opens it
                .putExtra("userId", "u5001").putExtra("userName", "张三").putExtra("chatType", 1);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        settle();
        EditText input = chat.get().findViewById(R.id.et_sendmessage);
        chat.get().findViewById(R.id.btn_send).performClick();            // empty: nothing is sent
        settle();
        ListView list = chat.get().findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        input.setText("今天血压量了吗？");
        chat.get().findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        ChatMsg reply = (ChatMsg) list.getAdapter().getItem(1);
        assertEquals("u5001", reply.getFromAccount());
        assertEquals("好的，谢谢医生", new String(reply.getMsg().getPayload()));
        chat.pause().stop().destroy();

        Msg later = new Msg();
        later.setPayload("还有一个问题".getBytes());
        member.sendMessage("1001", JSON.toJSONString(later).getBytes(), "TEXT");
        settle();
        assertEquals("1", UnreadCountUtils.getUnreadNum("u5001"));
    }

    @Test
    public void pushedRepairNoticeOpensTheRepairRecords() throws Exception {
        JPushServer.pushMessage(app, "维修提醒", "有新的报修", "{\"module\":\"4\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();   // the user taps it
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RepairRecordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
    }

    @Test
    public void bookedMeetingIsEnteredByItsNumberAndAWrongNumberIsRefused() throws Exception {
        // booking and listing go through BookMeetingActivity and MeetingListActivity (home grid); then:
        ActivityController<EnterMeetingActivity> enter = Robolectric.buildActivity(EnterMeetingActivity.class).setup();
        ((EditText) enter.get().findViewById(R.id.et_em_no)).setText("123");
        enter.get().findViewById(R.id.btn_em_enter).performClick();
        settle();
        assertEquals(null, shadowOf(enter.get()).getNextStartedActivity());
        ((EditText) enter.get().findViewById(R.id.et_em_no)).setText("880001");
        enter.get().findViewById(R.id.btn_em_enter).performClick();
        settle();
        Intent started = shadowOf(enter.get()).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("880001", started.getStringExtra(MeetingActivity.KEY_ROOM_ID));
    }

    @Test
    public void incomingCallReachesTheCallScreenAndHangsUp() throws Exception {
        V2TIMSignalingManager.getInstance().invite("1002", Collections.singletonList("1001"),
                "{\"call_type\":\"VIDEO\",\"room_id\":\"r1\"}", 30);
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TRTCCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TRTCCallActivity> call = Robolectric.buildActivity(TRTCCallActivity.class, started).setup();
        call.get().findViewById(R.id.btn_call_accept).performClick();
        settle();
        call.get().findViewById(R.id.btn_call_hangup).performClick();
        settle();
        assertTrue(call.get().isFinishing());
    }
}
