/*
 * Handles two kinds of broadcast: a JPush notification the user tapped, and an app-defined action
 * carrying a serialized JPush CustomMessage. Both paths turn the push payload into a JSONObject
 * and pass it, with a title, to handleNotificationExtras, which picks a target screen from its
 * "url" or "module" key. Before a screen is opened, isActivityShowing finishes any
 * NotificationOpenActivity on top of KYActivityMannger's stack and checks whether the target is
 * already in front. If it is, an EventBus event is posted so that screen can refresh, rather than
 * a second copy being started. Payloads with neither key, and unknown modules, fall back to
 * MessagesActivity through openMessagesActivity.
 */
package com.obletia.doctor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

import com.easemob.chatuidemo.DemoHelper;
import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.ui.CareActivity;
import com.obletia.doctor.ui.MedicalAdviceActivity;
import com.obletia.doctor.ui.MessagesActivity;
import com.obletia.doctor.ui.MyReservationActivity;
import com.obletia.doctor.ui.NotificationOpenActivity;
import com.obletia.doctor.ui.OrderDetailActivity;
import com.obletia.doctor.ui.PatrolActivity;
import com.obletia.doctor.ui.PatrolHistoryActivity;
import com.obletia.doctor.ui.PushMesageActivity;
import com.obletia.doctor.ui.RepairRecordActivity;
import com.obletia.doctor.ui.RiskAssessmentActivity;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Log tag; resolves to "MyReceiver".
     */
    private static final String TAG = MyReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras feed the debug dump below and are read by both branches.
        Bundle bundle = intent.getExtras();
        LogUtils2.debug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        // Tapped notification: the routing JSON comes from EXTRA_EXTRA. The title is taken from a
        // "msgTitle" extra first, then from the alert text, and becomes the literal "通知" when both
        // are empty.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String title = bundle.getString("msgTitle");
            if (TextUtils.isEmpty(title)) {
                title = bundle.getString(JPushInterface.EXTRA_ALERT);
            }
            LogUtils2.debug(TAG, "用户点击打开了通知消息:" + content);
            // With a payload, routing goes through handleNotificationExtras, and malformed JSON is
            // only printed, so nothing opens. Without a payload, PushMesageActivity is started, or
            // is sent event "4" if it is already on top.
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject obj = new JSONObject(content);
                    this.handleNotificationExtras(context, obj, TextUtils.isEmpty(title) ? "通知" : title);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else {
                //打开自定义的Activity
                if (isActivityShowing(PushMesageActivity.class)) {
                    EventBus.getDefault().post(new NotificationEvent("4", null));
                    return;
                }
                Intent i = new Intent(context, PushMesageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because this context belongs to the receiver,
                // not to an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (TextUtils.equals("com.obletia.doctor.intent.ONMESSAGE_OPENED", intent.getAction())) {
            /* 自定义推送 */
            String content = bundle.getString("JPushMSG");
            // Custom-message branch: the "JPushMSG" extra holds a CustomMessage serialized as
            // JSON, which may be prefixed by the word "CustomMessage".
            LogUtils2.debug(TAG, "用户点击打开了自定义消息:" + content);

            try {
                // Opening one message lowers the unread count kept by DemoHelper's temp
                // notification object by one, clamped at zero: 3 becomes 2, and 0 stays 0. A
                // ConversationEvent "1" is then posted so that listeners can redraw.
                int n = DemoHelper.getInstance().getTempEaseNoti().getNotReadCount();
                if (n > 0) {
                    n--;
                }
                DemoHelper.getInstance().getTempEaseNoti().setNotReadCount(n);
                ConversationEvent event = new ConversationEvent("1", "", false);
                EventBus.getDefault().post(event);
                // "CustomMessage" is 13 characters long, so substring(13) strips exactly that
                // prefix, e.g. "CustomMessage{...}" becomes "{...}", which Gson can then parse.
                if (content.startsWith("CustomMessage")) {
                    content = content.substring(13);
                }
                CustomMessage customMessage = new Gson().fromJson(content, CustomMessage.class);
                //用于极光推送统计到达率和点击率
                JPushInterface.reportMessageOpened(context, customMessage.messageId, customMessage.platform);
                // The message's extra field carries the same routing JSON as a notification's
                // EXTRA_EXTRA, so both branches share handleNotificationExtras; the message title
                // is passed through unchanged.
                String contents = customMessage.extra;
                JSONObject obj = new JSONObject(contents);
                this.handleNotificationExtras(context, obj, customMessage.title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理跳转逻辑
     */
    private void handleNotificationExtras(Context context, JSONObject obj, String tittle) {
        // A "url" key takes priority over "module", and a payload with neither opens
        // MessagesActivity. One Intent, already flagged NEW_TASK, is filled in per case and is
        // also handed to openMessagesActivity for the fallbacks, so that flag carries over.
        try {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (obj.has("url")) {
                String url = obj.optString("url");
                // If WebActivity is on top, the url and title travel in event "4" as a JSONObject
                // instead of a second page being started. A newly started page also gets
                // startApp=true.
                if (isActivityShowing(WebActivity.class)) {
                    JSONObject objs = new JSONObject();
                    objs.put("url", url).put("title", tittle);
                    EventBus.getDefault().post(new NotificationEvent("4", objs));
                } else {
                    i.putExtra("url", url);
                    i.putExtra("title", tittle);
                    i.putExtra("startApp", true);
                    i.setClass(context, WebActivity.class);
                    context.startActivity(i);
                }
            } else if (obj.has("module")) {
                String module = obj.optString("module");
                // The module is compared as a string. optString turns a numeric 1 into "1", so
                // either form matches. Values not listed here, including "3", reach the default
                // case and open MessagesActivity.
                switch (module) {
                    case "1":
                        //预约
                        String date = obj.optString("reservationDate");
                        // Each case follows the same pattern: if its target activity is already on
                        // top, it is sent an event and the method returns; otherwise the shared
                        // intent is pointed at it and started. optString gives "" when
                        // reservationDate is absent, so the screen receives an empty date rather
                        // than failing.
                        if (isActivityShowing(MyReservationActivity.class)) {
                            EventBus.getDefault().post(new NotificationEvent("5", date));
                            return;
                        }
                        i.setClass(context, MyReservationActivity.class);
                        i.putExtra("date", date);
                        context.startActivity(i);
                        break;
                    case "2":
                        String orderId = obj.optString("reservationId");
                        // Event "1" is posted for every order push, whether or not the detail
                        // screen is showing. Event "3" with the order id is posted only when
                        // OrderDetailActivity is on top.
                        EventBus.getDefault().post(new NotificationEvent("1", null));
                        if (isActivityShowing(OrderDetailActivity.class)) {
                            //刷新订单详情
                            LogUtils2.debug(TAG, "刷新订单详情");
                            EventBus.getDefault().post(new NotificationEvent("3", orderId));
                            return;
                        }
                        i.setClass(context, OrderDetailActivity.class);
                        // The order id reaches the detail screen through a separate Bundle under
                        // the key "id".
                        Bundle extras = new Bundle();
                        extras.putString("id", orderId);
                        i.putExtras(extras);
                        context.startActivity(i);
                        break;
                    case "4":
                        //跳转报修记录
                        //处理现在在一个界面
                        if (isActivityShowing(RepairRecordActivity.class)) {
                            EventBus.getDefault().post(new NotificationEvent("10"));
                            return;
                        }
                        i.setClass(context, RepairRecordActivity.class);
                        i.putExtra("type", 1);
                        i.putExtra("title", context.getString(R.string.str_repair_record));
                        context.startActivity(i);
                        break;
                    case "5":
                        //跳转报修管理
                        if (isActivityShowing(RepairRecordActivity.class)) {
                            EventBus.getDefault().post(new NotificationEvent("11"));
                            return;
                        }
                        i.putExtra("type", 2);
                        i.putExtra("title", context.getString(R.string.str_repair_management));
                        i.setClass(context, RepairRecordActivity.class);
                        context.startActivity(i);
                        break;
                    case "6":
                        //跳转关怀
                        if (isActivityShowing(CareActivity.class)) {
                            EventBus.getDefault().post(new NotificationEvent("6"));
                            return;
                        }
                        i.setClass(context, CareActivity.class);
                        context.startActivity(i);
                        break;
                    case "7":
                        //跳转 智能巡视 医生巡诊
                        if (isActivityShowing(PatrolActivity.class)) {
                            ConversationEvent event = new ConversationEvent("7", null, true);
                            event.setPosition1(-1);
                            EventBus.getDefault().post(event);
                            return;
                        }
                        i.setClass(context, PatrolActivity.class);
                        i.putExtra("title", "医生巡诊");
                        i.putExtra("type", 1);
                        context.startActivity(i);
                        break;
                    case "8":
                        //跳转 智能巡视 健康记录
                        if (isActivityShowing(PatrolActivity.class)) {
                            ConversationEvent event = new ConversationEvent("7", null, false);
                            event.setPosition1(-1);
                            EventBus.getDefault().post(event);
                            return;
                        }
                        i.setClass(context, PatrolActivity.class);
                        i.putExtra("title", "健康记录");
                        i.putExtra("type", 2);
                        context.startActivity(i);
                        break;
                    case "9":
                        //跳转 医嘱
                        String id = obj.getString("elderlyArchivesId");
                        if (TextUtils.isEmpty(id)) {
                            openMessagesActivity(i, context);
                            return;
                        }
                        String type = obj.getString("type");
                        if (TextUtils.isEmpty(type)) {
                            openMessagesActivity(i, context);
                            return;
                        }
                        // Only type "10" or "20" leads to MedicalAdviceActivity. Any other
                        // non-empty type ends the case with no screen and no event.
                        if (TextUtils.equals("10", type) || TextUtils.equals("20", type)) {
                            if (isActivityShowing(MedicalAdviceActivity.class)) {
                                ConversationEvent event = new ConversationEvent("15", id, false);
                                EventBus.getDefault().post(event);
                                return;
                            }
                            i.setClass(context, MedicalAdviceActivity.class);
                            i.putExtra("elderlyId", id);
                            context.startActivity(i);
                        }
                        break;
                    case "10":
                        //智能方案 风险评估
                        String elderlyId = obj.getString("elderlyArchivesId");
                        if (TextUtils.isEmpty(elderlyId)) {
                            openMessagesActivity(i, context);
                            return;
                        }
                        if (isActivityShowing(RiskAssessmentActivity.class)) {
                            ConversationEvent event = new ConversationEvent("14", elderlyId, false);
                            EventBus.getDefault().post(event);
                            return;
                        }
                        i.setClass(context, RiskAssessmentActivity.class);
                        i.putExtra("id", elderlyId);
                        context.startActivity(i);
                        break;
                    case "11":
                        //智能方案 巡诊记录
                        String elderlyIds = obj.getString("elderlyArchivesId");
                        if (TextUtils.isEmpty(elderlyIds)) {
                            openMessagesActivity(i, context);
                            return;
                        }
                        // Event code "14" is also what case "10" sends to a RiskAssessmentActivity
                        // on top. A new history screen opens with patrolType 1 and with checkin
                        // and edit both false.
                        if (isActivityShowing(PatrolHistoryActivity.class)) {
                            ConversationEvent event = new ConversationEvent("14", elderlyIds, false);
                            EventBus.getDefault().post(event);
                            return;
                        }
                        i.setClass(context, PatrolHistoryActivity.class);
                        i.putExtra("id", elderlyIds);
                        i.putExtra("patrolType", 1);
                        i.putExtra("checkin", false);
                        i.putExtra("edit", false);
                        context.startActivity(i);
                        break;
                    default:
                        openMessagesActivity(i, context);
                }
            } else {
                openMessagesActivity(i, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity 是否位于栈顶（先关闭位于栈顶的 NotificationOpenActivity）
     *
     * @param cls activity的类
     * @return 当前栈顶的 Activity 是否为该类
     */
    private boolean isActivityShowing(Class<?> cls) {
        // This check has a side effect: a NotificationOpenActivity on top is first finished and
        // removed from the stack. The comparison uses exact class equality, so a subclass of cls
        // does not count as showing.
        Activity current = KYActivityMannger.getInstance().getTopActivity();
        if (current != null && current.getClass() == NotificationOpenActivity.class) {
            current.finish(); KYActivityMannger.getInstance().removeFromStack(current);
        }
        // The top is read a second time because the first one may just have been removed, leaving
        // the screen beneath it in front.
        Activity activity = KYActivityMannger.getInstance().getTopActivity();
        if (activity != null && activity.getClass() == cls) {
            return true;
        }
        return false;
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra. The notification id is read as an int
        // and the connection-change flag as a boolean; every other key is read as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty EXTRA_EXTRA only logs a warning and adds no line. Otherwise each
                // top-level JSON key becomes its own line, e.g. {"module":"2"} yields "value:
                // [module - 2]". Bad JSON adds nothing and logs an error.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LogUtils2.warn(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils2.error(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 打开消息记录
     */
    private void openMessagesActivity(Intent i, Context context) {
        // This is the fallback screen. When MessagesActivity is already on top it receives event
        // "2" instead; otherwise the caller's intent is started with the flags and extras it
        // already carries.
        if (isActivityShowing(MessagesActivity.class)) {
            EventBus.getDefault().post(new NotificationEvent("2", null));
            return;
        }
        i.setClass(context, MessagesActivity.class);
        context.startActivity(i);
    }
}
