/*
 * Abstract BleHandler subtype holding package-visible integer message codes 1 to 5, 7 and 12 to
 * 17, readable by subclasses in this package.
 */
package com.calrovia.ble.history;

import com.calrovia.ble.callback.BleHandler;

public abstract class HistoryMessageTypes extends BleHandler {
	final int SESSION_DEVICE = 1;
	final int MEASURE_DATA = 2;
	final int typeThree = 3;
	final int AVAILABILITY = 4;
	final int CONNECTION_STATE = 5;

	final int DEVICE_FOUND = 7;

	final int USER_INFO_UPDATED = 12;
	final int typeThirteen = 13;
	final int typeFourteen = 14;
	final int REMOVE_WORKER = 15;
	final int EXTRA_DATA = 16;
	final int DEBUG_DATA = 17;

}
