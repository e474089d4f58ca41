/*
 * Filters accessibility events down to notification changes from apps that MessageFormatter.typeOf
 * knows. It joins the event's text parts into one content string and hands the resulting untitled
 * AppMessage to the listener last given to setListener, dropping the event when no listener is
 * set.
 */
package com.calrovia.ble.message;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.message.format.MessageFormatter;

import java.util.List;

import constant.AppMessageType;

/**
 * The older way to the apps' notifications (accessibility events of the notification kind), for phones where the app
 * may not read notifications; its messages go to the same listener as NotificationService's.
 */
public class NotificationAccessService extends AccessibilityService {

    private static volatile MessageListener listener;

    public static void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            return;
        }
        String packageName = event.getPackageName() == null ? null : event.getPackageName().toString();
        AppMessageType type = MessageFormatter.typeOf(packageName);
        // Read once into a local, so a setListener(null) on another thread between the check and
        // the call cannot cause a null dereference.
        MessageListener target = listener;
        if (type == null || target == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        List<CharSequence> parts = event.getText();
        // Parts are joined with single spaces, e.g. ["Ann", "hi"] becomes "Ann hi", and an event
        // with no parts gives empty content.
        for (CharSequence part : parts) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(part);
        }
        AppMessage message = MessageFormatter.create(type, packageName, null, text.toString());
        target.onMessage(this, message);
    }

    @Override
    public void onInterrupt() {
    }
}
