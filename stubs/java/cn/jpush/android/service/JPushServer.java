// Stand-in for the JPush cloud (not served): what pushes a notice to this device. It finds the app's push receiver
// (the manifest's receiver for cn.jpush.android.intent.RECEIVER_MESSAGE, a JPushMessageReceiver) and hands it the
// message as the SDK does: a custom message goes to onMessage; a notification is posted on the JPush channel and
// reported to onNotifyMessageArrived, and opening it (open()) broadcasts ACTION_NOTIFICATION_OPENED with the
// message's extras to the app and reports onNotifyMessageOpened.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public class JPushServer {
    public static final String CHANNEL_ID = "JPush_3_7";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    /** Sends a custom message (title, text, extras JSON) to the device. */
    public static CustomMessage pushMessage(Context context, String title, String message, String extrasJson) {
        CustomMessage m = new CustomMessage();
        m.messageId = UUID.randomUUID().toString();
        m.title = title;
        m.message = message;
        m.extra = extrasJson;
        m.appId = context.getPackageName();
        JPushMessageReceiver receiver = appReceiver(context);
        if (receiver != null) {
            receiver.onMessage(context.getApplicationContext(), m);
        }
        return m;
    }

    /** Shows a notification (title, alert, extras JSON) on the device and tells the app it arrived. */
    public static NotificationMessage pushNotification(Context context, String title, String alert, String extrasJson) {
        Context app = context.getApplicationContext();
        NotificationMessage n = new NotificationMessage();
        n.msgId = UUID.randomUUID().toString();
        n.notificationId = NEXT_ID.incrementAndGet();
        n.notificationTitle = title;
        n.notificationContent = alert;
        n.notificationExtras = extrasJson;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(app, CHANNEL_ID) : new Notification.Builder(app);
        b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(alert).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, n.notificationId, openedIntent(app, n),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(n.notificationId, b.build());
        JPushMessageReceiver receiver = appReceiver(app);
        if (receiver != null) {
            receiver.onNotifyMessageArrived(app, n);
        }
        return n;
    }

    /** The user opens the notification: the app hears of it as the SDK tells it. */
    public static void open(Context context, NotificationMessage n) {
        Context app = context.getApplicationContext();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(n.notificationId);
        JPushMessageReceiver receiver = appReceiver(app);
        if (receiver != null) {
            receiver.onNotifyMessageOpened(app, n);
        }
        app.sendBroadcast(openedIntent(app, n));
    }

    private static Intent openedIntent(Context app, NotificationMessage n) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, n.notificationId)
                .putExtra(JPushInterface.EXTRA_MSG_ID, n.msgId)
                .putExtra(JPushInterface.EXTRA_ALERT, n.notificationContent)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, n.notificationTitle)
                .putExtra(JPushInterface.EXTRA_EXTRA, n.notificationExtras == null ? "" : n.notificationExtras);
    }

    public static JPushMessageReceiver appReceiver(Context context) {
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(
                new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName()), 0);
        for (ResolveInfo info : found) {
            try {
                Object r = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
                if (r instanceof JPushMessageReceiver) {
                    return (JPushMessageReceiver) r;
                }
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
