package com.calrovia.ble.command;

import java.util.UUID;

/**
 * Standard Bluetooth SIG battery service and level characteristic.
 */
public final class BatteryUuids {

	/**
	 * Battery service UUID
	 **/
	public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	/**
	 * Battery level characteristic UUID
	 **/
	public static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
	
}
