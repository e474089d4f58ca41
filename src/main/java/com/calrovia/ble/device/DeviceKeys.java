/*
 * Holds integer message codes and Bundle key names as package-private final fields, shared by any
 * subclass of this abstract handler.
 */
package com.calrovia.ble.device;

import com.calrovia.ble.callback.BleHandler;

/**
 * 作用描述 设置常量
 */
public abstract class DeviceKeys extends BleHandler {

	final int NO_VALUE = -1;
	final int ZERO_VALUE = 0;
	final int PAIR_RESULT = 8;
	final int USER_LIST = 9;
	final int USER_INFO_UPDATED = 12;
	final int PAIRING_REQUEST = 20;
	final int PAIR_CONFIRM = 21;
	final int UNBIND_RESULT = 22;
	final int UNBIND_CONFIRM = 23;
	final String DEVICE_MAC_KEY = "deviceMac";
	final String PAIRING_MODE_KEY = "pairingMode";
}
