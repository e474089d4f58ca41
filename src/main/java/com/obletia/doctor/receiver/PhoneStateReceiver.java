/*
 * Turns call-related broadcasts into one of four app-defined states and forwards them to a single
 * optional CallStateListener set through setListener. The outgoing-call action maps directly to
 * STATE_OUTGOING. For any other action, the current state is read from TelephonyManager and mapped
 * to its matching constant. The number argument is always an empty string.
 */
package com.obletia.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obletia.doctor.utils.LogUtils2;

public class PhoneStateReceiver extends BroadcastReceiver {

    private CallStateListener listener = null;

    public void setListener(CallStateListener l) {
        this.listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            if (listener != null)
                listener.onCallStateChanged(CallStateListener.STATE_OUTGOING, "");

        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            LogUtils2.debug("PhoneStateReceiver", "onReceive:" + tm.getCallState());
            // When no listener is set, the state is only logged.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (listener != null)
                        listener.onCallStateChanged(CallStateListener.STATE_RINGING, "");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (listener != null)
                        listener.onCallStateChanged(CallStateListener.STATE_OFFHOOK, "");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (listener != null)
                        listener.onCallStateChanged(CallStateListener.STATE_IDLE, "");
                    break;
            }
        }


    }

    public interface CallStateListener {
        /**
         * These codes differ from TelephonyManager's CALL_STATE values, so a raw telephony state
         * must not be passed through without being mapped.
         */
        int STATE_IDLE = 0;
        int STATE_OFFHOOK = 1;
        int STATE_OUTGOING = 2;
        int STATE_RINGING = 3;

        void onCallStateChanged(int state, String number);
    }
}
