package com.calrovia.ble.callback3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.calrovia.ble.message.MessageListener;
import com.calrovia.ble.message.format.MessageFormatter;

import constant.AppMessageType;

/**
 * Listens for the phone ringing (the phone-state broadcast) and tells the message centre's listener of each incoming
 * call: an INCOMING_CALL message whose title is the caller's number. The broadcasts are handled on the centre's
 * thread (the handler given to register).
 */
public final class ReceiverRegistry {

    /**
     * Volatile because it is set from any thread and read on the handler's thread. onPhoneState
     * reads it once, so a concurrent setListener(null) cannot clear it mid-call.
     */
    private static volatile MessageListener listener;
    private static BroadcastReceiver receiver;

    private ReceiverRegistry() {
    }

    public static void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    public static synchronized void register(Context context, Handler handler) {
        // Only one registration: while one is active, further calls are ignored, whatever handler
        // they pass.
        if (context == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onPhoneState(intent);
            }
        };
        // Broadcasts run on the handler's looper, or on the main thread when the handler is null.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED), null, handler);
    }

    public static synchronized void unregister(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            // The application context is used on both sides, so any of the app's contexts can
            // unregister.
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered with this context
        }
        // Cleared even when the receiver was not registered, so register works again.
        receiver = null;
    }

    static void onPhoneState(Intent intent) {
        MessageListener target = listener;
        if (intent == null || target == null) {
            return;
        }
        // Only the RINGING state is reported. Without the number extra, the title is null.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            target.onMessage(ReceiverRegistry.class, MessageFormatter.create(AppMessageType.INCOMING_CALL, null, number, null));
        }
    }
}
