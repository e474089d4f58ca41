package com.obletia.doctor.mimc.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obletia.doctor.base.KYunHealthApplication;
import com.xiaomi.mimc.MIMCMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows chat messages that arrive while their conversation is not open as notifications, one per sender, with the
 * number of messages from that sender and in all. init() readies it after a login, reset() drops what was shown
 * (before a new login), resume() clears the notifications once the user reads the chat.
 */
public class MessageDispatcher {
    private static final String CHANNEL_ID = "mimc_messages";
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private NotificationProvider provider;
    private final Map<String, Integer> countBySender = new HashMap<>();
    private int total;

    public interface NotificationProvider {
        int getSmallIcon(MIMCMessage packet);

        String getDisplayedText(MIMCMessage packet);

        String getTitle(MIMCMessage packet);

        String getLatestText(MIMCMessage packet, int senderCount, int totalCount);

        int getLargeIcon(MIMCMessage packet);

        Intent getLaunchIntent(MIMCMessage packet);
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void init() {
        NotificationManager manager = manager();
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void reset() {
        resume();
        provider = null;
    }

    public void resume() {
        NotificationManager manager = manager();
        if (manager != null) {
            for (String sender : countBySender.keySet()) {
                manager.cancel(sender, 0);
            }
        }
        countBySender.clear();
        total = 0;
    }

    public MessageDispatcher setNotificationProvider(NotificationProvider provider) {
        this.provider = provider;
        return this;
    }

    public void showNotification(MIMCMessage packet, boolean silent) {
        // a message shown here was not read in its chat, so it counts as unread from its sender
        com.obletia.doctor.mimc.utils.UnreadCountUtils.updateUnreadNum(packet.getFromAccount(), false, true);
        NotificationManager manager = manager();
        if (manager == null || provider == null) {
            return;
        }
        init();
        Context context = KYunHealthApplication.getInstance();
        String sender = packet.getFromAccount();
        Integer n = countBySender.get(sender);
        int senderCount = n == null ? 1 : n + 1;
        countBySender.put(sender, senderCount);
        total++;
        String title = provider.getTitle(packet);
        String latest = provider.getLatestText(packet, senderCount, total);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(provider.getSmallIcon(packet))
                .setContentTitle(title != null ? title : sender)
                .setContentText(latest != null ? latest : provider.getDisplayedText(packet))
                .setNumber(senderCount)
                .setAutoCancel(true)
                .setOnlyAlertOnce(silent)
                .setWhen(System.currentTimeMillis());
        Intent launch = provider.getLaunchIntent(packet);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, sender.hashCode(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(sender, 0, builder.build());
    }

    private NotificationManager manager() {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        return app == null ? null : (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
