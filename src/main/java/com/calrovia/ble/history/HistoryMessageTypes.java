package com.calrovia.ble.history;

import com.calrovia.ble.callback.BleHandler;

/**
 * Message type codes shared by subclasses. The values are not contiguous: 6 and 8 to 11 are
 * absent.
 */
public abstract class HistoryMessageTypes extends BleHandler {
	final int typeOne = 1;
	final int typeTwo = 2;
	final int typeThree = 3;
	final int typeFour = 4;
	final int typeFive = 5;

	final int typeSeven = 7;

	final int typeTwelve = 12;
	final int typeThirteen = 13;
	final int typeFourteen = 14;
	final int typeFifteen = 15;
	final int typeSixteen = 16;
	final int typeSeventeen = 17;

}
