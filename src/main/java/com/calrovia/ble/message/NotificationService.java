/*
 * Turns each posted notification into an AppMessage through toMessage and passes it to the
 * listener last set with setListener. Notifications from unknown apps, those without a
 * Notification, and those posted while no listener is set are dropped. toMessage reads the title
 * and text from the notification's extras, falling back to the ticker text when no text is there.
 */
package com.calrovia.ble.message;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.message.format.MessageFormatter;

import constant.AppMessageType;

/**
 * Reads the notifications of the apps the band knows (MessageFormatter.typeOf) once the user has let the app read
 * notifications, and hands them to the message centre's listener.
 */
public class NotificationService extends NotificationListenerService {

    private static volatile MessageListener listener;

    public static void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        AppMessage message = toMessage(sbn);
        // Read once into a local so a concurrent setListener(null) cannot slip in between the null
        // check and the call.
        MessageListener target = listener;
        if (message != null && target != null) {
            target.onMessage(this, message);
        }
    }

    static AppMessage toMessage(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return null;
        }
        AppMessageType type = MessageFormatter.typeOf(sbn.getPackageName());
        if (type == null) {
            return null;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        if (text == null) {
            text = sbn.getNotification().tickerText;
        }
        // A missing title or text stays null. MessageFormatter.create assigns a fresh id from its
        // counter on every call, so the same notification posted twice yields two different ids.
        return MessageFormatter.create(type, sbn.getPackageName(), title == null ? null : title.toString(),
                text == null ? null : text.toString());
    }
}
