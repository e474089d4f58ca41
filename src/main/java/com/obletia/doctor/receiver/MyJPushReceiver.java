package com.obletia.doctor.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.easemob.chatuidemo.DemoHelper;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.utils.LogUtils2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "MyJPushReceiver";

    private NotificationManager notificationManager;

    /**
     * Posts a local notification for a custom message. Tapping it broadcasts to MyReceiver with
     * the message text under "JPushMSG".
     */
    private void showNotification(Context context, int notificationId, CustomMessage customMessage) {
            notificationManager = NotificationHelper.getInstance(context).getNotificationManager();
    	Intent intent = new Intent(context, MyReceiver.class);
        intent.setAction("com.obletia.doctor.intent.ONMESSAGE_OPENED");
        // 自定义参数
        Bundle bundle = new Bundle();
        bundle.putString("JPushMSG", customMessage.toString());
        intent.putExtras(bundle);
        PendingIntent pendingIntent;
        // From Android 12, every PendingIntent must declare FLAG_MUTABLE or FLAG_IMMUTABLE, or
        // creating it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // notificationId is also the request code, so each message keeps its own PendingIntent
            // instead of sharing one.
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String title = customMessage.title;
        LogUtils2.debug(TAG, " title : " + title);
        String message = customMessage.message;
        LogUtils2.debug(TAG, "message : " + message);
        String extras = customMessage.extra;
        LogUtils2.debug(TAG, "extras : " + extras);
        // Title fallback: "提醒" by default, then module "1" or "2" from the extras JSON. The
        // message text is checked for "异常告警" only when there are no extras. Unparseable extras
        // keep "提醒".
        if(TextUtils.isEmpty(title)){
            title = "提醒";
            try {
                if(!TextUtils.isEmpty(extras)){
                    JSONObject jsonObject = new JSONObject(extras);
                    if(jsonObject.has("module")){
                        String module = jsonObject.getString("module");
                        if(TextUtils.equals("1",module)){
                            title = "会员预约";
                        } else if(TextUtils.equals("2",module)){
                            title = "医护到家预约";
                        }
                    }
                } else {
                    if(!TextUtils.isEmpty(message)){
                        if(message.contains("异常告警")){
                            title = "异常告警";
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // On Android O and later, the channel decides importance, and setPriority applies only on
        // older versions.
        Notification notification = new NotificationCompat.Builder(context, NotificationHelper.JPUSH_CHANNEL)
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setLights(ContextCompat.getColor(context, R.color.ky_theme_color), 3000, 3000)
                .setAutoCancel(true)
                .setContentTitle(title).setTicker(message)
                .setContentText(message).setContentIntent(pendingIntent).build();

        //发送通知
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtils2.info("onMessage:自定义消息:" + customMessage.toString());
        // A repeated messageId replaces the earlier notification. Different ids with the same hash
        // also overwrite each other.
        showNotification(context, customMessage.messageId.hashCode(), customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        LogUtils2.info("onNotifyMessageOpened:" + notificationMessage.toString());

        // Opening a notification lowers the unread count by one, but never below zero.
        int unreadCount = DemoHelper.getInstance().getTempEaseNoti().getNotReadCount();
        if (unreadCount >0){
            unreadCount -= 1;
        }
        DemoHelper.getInstance().getTempEaseNoti().setNotReadCount(unreadCount);
        EventBus.getDefault().post(new ConversationEvent("1", "", false));
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        LogUtils2.info("onNotifyMessageArrived:通知消息" + notificationMessage.toString());
        // Each arriving notification adds one, and the same event is posted so the conversation
        // list can refresh.
        int unreadCount = DemoHelper.getInstance().getTempEaseNoti().getNotReadCount() + 1;
        DemoHelper.getInstance().getTempEaseNoti().setNotReadCount(unreadCount);
        EventBus.getDefault().post(new ConversationEvent("1", "", false));
    }

    @Override
    public void onInAppMessageShow(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageShow(context, notificationMessage);
        LogUtils2.info("onInAppMessageShow:" + notificationMessage.toString());
    }

    @Override
    public void onInAppMessageClick(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageClick(context, notificationMessage);
        LogUtils2.info("onInAppMessageClick:" + notificationMessage.toString());
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        LogUtils2.info("JPush onConnected:" + b);
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        LogUtils2.verbose("JPush onRegister:" + s);
    }
}
