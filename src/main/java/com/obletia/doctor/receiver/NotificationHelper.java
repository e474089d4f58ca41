/*
 * A ContextWrapper that, on Android O and later, registers the app's notification channel group
 * and one high-importance channel inside it. Before creating them, it deletes two older groups
 * when no active notification still uses their channel. The constructor stores itself in the
 * static instance field, which getInstance returns from then on instead of building a new helper.
 * The NotificationManager is looked up lazily and cached for every method that needs it.
 */
package com.obletia.doctor.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.obletia.doctor.utils.LogUtils2;

public class NotificationHelper extends ContextWrapper {
    /**
     * Group that createChannel registers and places CHANNEL_ID in.
     */
    public static String GROUP_ID = "KY_GROUP_NOTIFICATION"; //自己应用群组ID
    public static String CHANNEL_ID = "KY_CHANNEL_MSG"; //自己应用通道ID
    public static String JIGUANG_GROUP_ID = "JIGUANG_CHANNEL_GROUP";//极光群组ID
    public static String JPUSH_CHANNEL = "JPush_3_7";//极光服务推送通道ID
    /**
     * Holds the most recently constructed helper; it is assigned in the constructor, so any direct
     * construction replaces it.
     */
    public static NotificationHelper instance;
    private NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        super(context);
        instance = this;
        // Channels exist only from API 26 (O); below that nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initChannels();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        LogUtils2.print("createNotificationChannel");
        NotificationManager manager = getNotificationManager();

        // The group is created first, and the channel is then assigned to it through
        // setGroup(GROUP_ID).
        String group1 = GROUP_ID;
        CharSequence group1Name = "通知";
        manager.createNotificationChannelGroup(new NotificationChannelGroup(group1, group1Name));

        String channel1 = CHANNEL_ID;
        CharSequence channel1Name = "新消息通知";
        int importance1 = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel1 = new NotificationChannel(channel1, channel1Name, importance1);
        mChannel1.setDescription("收到新消息时使用的通知类别");
        mChannel1.enableLights(true);
        //锁屏上通知的展示方式
        mChannel1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel1.getAudioAttributes();
        //勿扰模式下也显示该通道的通知
        mChannel1.setBypassDnd(true);
        //设置是否应在桌面 launcher 上显示此通道的角标
        mChannel1.setShowBadge(true);
        //设置此频道所属的群组的id。
        mChannel1.setGroup(GROUP_ID);
        manager.createNotificationChannel(mChannel1);

    }

    /**
     * 初始化：通道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initChannels() {
        NotificationManager manager = getNotificationManager();
        //删除旧的通道组
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (manager.getNotificationChannelGroup("GROUP_MSG_ID_KYDOCTOR") != null) {
                deleteChannelGroupIfEmpty("CHANNEL_MSG_ID_KYDOCTOR", "GROUP_MSG_ID_KYDOCTOR");
            }
            if (manager.getNotificationChannelGroup("GROUP_MSG_ID") != null)
                deleteChannelGroupIfEmpty("CHANNEL_MSG_ID", "GROUP_MSG_ID");
        }

        createChannel();
    }

    /**
     * 删除通道组：没有任何活动通知，或没有活动通知使用该通道时删除
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteChannelGroupIfEmpty(String delChannelId, String delGroupId) {
        // getActiveNotifications lists only this app's notifications. The group is deleted only
        // when none of them is on delChannelId. For example, two active notifications on
        // "CHANNEL_MSG_ID" leave i at 2, so "GROUP_MSG_ID" stays. Deleting a group also deletes
        // the channels inside it.
        LogUtils2.print("deleteChannel");
        NotificationManager manager = getNotificationManager();

        StatusBarNotification[] barNotifications = manager.getActiveNotifications();
        if (barNotifications.length == 0) {
            //任何通知都不存在
            manager.deleteNotificationChannelGroup(delGroupId);

        }
        int i = 0;
        for (StatusBarNotification bar : barNotifications) {
            if (bar.getNotification() != null) {
                String channelId = bar.getNotification().getChannelId();
                if (TextUtils.equals(delChannelId, channelId)) {
                    i++;
                }
            }
        }

        if (i == 0) {
            manager.deleteNotificationChannelGroup(delGroupId);
            LogUtils2.print("删除:deleteChannel");
        }

    }


    /**
     * 获取实例，不存在时创建
     *
     * @param context 上下文对象
     * @return 实例对象
     */
    public static NotificationHelper getInstance(Context context) {
        // When no instance exists, constructing one both sets the instance field and runs channel
        // setup.
        LogUtils2.print("初始化NotificationUtils");
        if (NotificationHelper.instance == null) {
            return new NotificationHelper(context);
        } else {
            return NotificationHelper.instance;
        }
    }

    /**
     * 获取管理器
     *
     * @return 消息通知管理器
     */
    public NotificationManager getNotificationManager() {
        // Fetched once on first use and then reused.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
