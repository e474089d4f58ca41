package com.calrovia.ble.device;

import com.calrovia.ble.callback.BleHandler;

/**
 * 作用描述 设置常量
 */
public abstract class DeviceKeys extends BleHandler {

	/**
	 * Sentinel meaning no value is set; a named constant keeps it apart from the real zero below.
	 */
	final int NO_VALUE = -1;
	final int ZERO_VALUE = 0;
	final int TYPE_8 = 8;
	final int TYPE_9 = 9;
	final int TYPE_12 = 12;
	final int TYPE_20 = 20;
	final int TYPE_21 = 21;
	final int TYPE_22 = 22;
	final int TYPE_23 = 23;
	final String DEVICE_MAC_KEY = "deviceMac";
	final String PAIRING_MODE_KEY = "pairingMode";
}
