// Stand-in for JPush (cn.jpush.android.api.JPushInterface), which is not served and loads native code: only what the
// app calls. The registration id is made once per install and kept in the app's preferences, as the SDK keeps its
// own; the notification switch is read from the platform's NotificationManagerCompat.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public class JPushInterface {
    // the intent names and extras of a push (cn.jpush.android.service.JPushServer sends them)
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final java.util.List<String> openedMessages = new java.util.ArrayList<>();

    /** Counts a message as opened (the SDK reports it for its click rate). */
    public static void reportMessageOpened(Context context, String msgId, byte platform) {
        synchronized (openedMessages) {
            openedMessages.add(msgId);
        }
    }

    public static java.util.List<String> getOpenedMessages() {
        synchronized (openedMessages) {
            return new java.util.ArrayList<>(openedMessages);
        }
    }

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {   // the SDK's own notification channel
            ((android.app.NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel(cn.jpush.android.service.JPushServer.CHANNEL_ID, "JPush",
                            android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        // registers the device: the app's push receiver hears its registration id and the connection
        cn.jpush.android.service.JPushMessageReceiver receiver = cn.jpush.android.service.JPushServer.appReceiver(appContext);
        if (receiver != null) {
            // Called synchronously inside init here; the SDK reports registration later, after
            // reaching its servers.
            receiver.onRegister(appContext, getRegistrationID(appContext));
            receiver.onConnected(appContext, true);
        }
    }

    private static final String PREFS = "jpush_standin";

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            // A random 19-character hex id made on the device; no server assigns it here, unlike
            // the SDK.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** Asks for the notification permission (Android 13+) from an activity. */
    public static void requestPermission(Context context) {
        if (context instanceof Activity && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            ((Activity) context).requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 0x4A50);
        }
    }

    /** 1 when the app's notifications are on, 0 when off. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
