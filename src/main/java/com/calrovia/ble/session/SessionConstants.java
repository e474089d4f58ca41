/*
 * Defines, as package-private finals for subclasses of this abstract handler, the arg1 message
 * codes 1 to 7, the Bundle key names, the setting type names, a timeout and a retry count.
 */
package com.calrovia.ble.session;

import com.calrovia.ble.callback.BleHandler;

/**
 * Message types, bundle keys and retry settings
 */
public abstract class SessionConstants extends BleHandler {

	final int CMD_TYPE_1 = 1;
	final int CMD_TYPE_2 = 2;
	final int CMD_TYPE_3 = 3;
	final int CMD_TYPE_4 = 4;
	final int CMD_TYPE_5 = 5;
	final int CMD_TYPE_6 = 6;
    final int CMD_TYPE_7=7;
	final String MAC_KEY = "mac";
	final String DATA_KEY = "data";
	final String CMD_VERSION_KEY="cmdVersion";
	final String PUSH_CMD_KEY = "pushCmd";
	final String ERROR_CODE_KEY = "errorCode";

	final String PEDOMETER_USER_INFO_TYPE = "PEDOMETER_USER_INFO";
	final String PEDOMETER_ALARM_CLOCK_TYPE = "PEDOMETER_ALARM_CLOCK";
	final String WEIGHT_USER_INFO_TYPE = "WEIGHT_USER_INFO";
	final String VIBRATION_VOICE_TYPE =  "VIBRATION_VOICE";
	/**
	 * Given in milliseconds, so ten seconds.
	 */
	final long TIMEOUT_MS = 10000;
	final int MAX_RETRIES = 3; 
}
