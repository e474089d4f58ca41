/*
 * Logs the owner's phone state count as a warning and then sets it to zero. PhoneStateHandler
 * posts it after a minute of ringing.
 */
package com.calrovia.ble.session;

import com.calrovia.ble.callback.log.level.LogLevel;

/**
 * 作用描述 重置拨号状态
 */
class PhoneStateResetTask implements Runnable {

	final BleSessionManager owner;

	PhoneStateResetTask(BleSessionManager sm) {
		owner = sm;
	}

	@Override
	public void run() {
		owner.dispatchLog(owner.createErrorLog(null, "reset phone state:"+owner.phoneStateCount, LogLevel.Warning_Message,null,true));
		owner.phoneStateCount = 0;

	}
}
