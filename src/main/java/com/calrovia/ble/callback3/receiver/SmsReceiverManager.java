package com.calrovia.ble.callback3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.calrovia.ble.message.MessageListener;
import com.calrovia.ble.message.format.MessageFormatter;

import constant.AppMessageType;

/**
 * Listens for received SMS and tells the message centre's listener of each: an SMS message whose title is the
 * sender's number (the centre puts the contact's name in its place) and whose content is the text.
 */
public final class SmsReceiverManager {

    private static BroadcastReceiver receiver;

    private SmsReceiverManager() {
    }

    /**
     * The listener is captured at the first registration. Later calls do nothing until unregister,
     * and a null listener means nothing is reported.
     */
    public static synchronized void register(Context context, Handler handler, MessageListener listener) {
        if (context == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A long SMS arrives in several parts. Their bodies are joined in order, and the
                // sender comes from the first part.
                SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                if (parts == null || parts.length == 0 || listener == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (SmsMessage part : parts) {
                    text.append(part.getMessageBody());
                }
                listener.onMessage(SmsReceiverManager.class,
                        MessageFormatter.create(AppMessageType.SMS, null, parts[0].getOriginatingAddress(), text.toString()));
            }
        };
        // The handler's looper runs each broadcast, or the main thread when the handler is null.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), null, handler);
    }

    public static synchronized void unregister(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered with this context
        }
        // Cleared even when unregistering failed, so register can run again.
        receiver = null;
    }
}
