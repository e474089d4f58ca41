package com.calrovia.ble.command;

import java.util.UUID;

/**
 * Standard Bluetooth SIG current time service, with its time, local-time and reference-time
 * characteristics, all on the common base UUID.
 */
public final class CurrentTimeUuids {

	/**
	 * Current time service UUID
	 **/
	public static final UUID CURRENT_TIME_SERVICE = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");

	/**
	 * Current time UUID
	 **/
	public static final UUID CURRENT_TIME = UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");

	/**
	 * Local time information UUID
	 **/
	public static final UUID LOCAL_TIME_INFO = UUID.fromString("00002A0F-0000-1000-8000-00805f9b34fb");

	/**
	 * Reference time information UUID
	 **/
	public static final UUID REFERENCE_TIME_INFO = UUID.fromString("00002A14-0000-1000-8000-00805f9b34fb");
}
