/*
 * Forwards call state changes to the session manager's handler as CMD_TYPE_6, with the incoming
 * number in obj and the state in arg2.
 */
package com.calrovia.ble.session;

import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 作用描述 处理手机通话
 */
class PhoneStateHandler extends PhoneStateListener {

	final BleSessionManager	owner;

	PhoneStateHandler(BleSessionManager sm) {
		owner = sm;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Each change cancels any pending reset, and only ringing arms it again. The reset
		// therefore runs only if ringing lasts 60000 ms with no further state change.
		owner.handler.removeCallbacks(owner.resetTask);
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			owner.handler.postDelayed(owner.resetTask, 60 * 1000);
		}
		Message msg = owner.handler.obtainMessage();
		msg.obj = incomingNumber;
		msg.arg2 = state;
		msg.arg1 = owner.CMD_TYPE_6;
		owner.handler.sendMessage(msg);
	}
}
