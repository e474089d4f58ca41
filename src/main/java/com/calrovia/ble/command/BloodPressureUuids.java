package com.calrovia.ble.command;

import java.util.UUID;

/**
 * Blood pressure UUIDs. The standard service and characteristics come first, then 16-bit custom
 * characteristics placed on the same Bluetooth base UUID.
 */
public final class BloodPressureUuids {
	/**
	 * Blood Pressure service UUID
	 **/
	public static final UUID BLOOD_PRESSURE_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
	/**
	 * Blood Pressure feature characteristic UUID
	 **/
	public static final UUID BP_FEATURE = UUID.fromString("00002A49-0000-1000-8000-00805f9b34fb");
	/**
	 * Blood Pressure Measurement characteristic UUID
	 **/
	public static final UUID BP_MEASUREMENT = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");
	/**
	 * Intermediate cuff pressure characteristic UUID
	 **/
	public static final UUID INTERMEDIATE_CUFF_PRESSURE = UUID.fromString("00002A36-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A81 UUID
	 **/
	public static final UUID CUSTOM_8A81 = UUID.fromString("00008A81-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A01 UUID
	 ***/
	public static final UUID CUSTOM_8A01 = UUID.fromString("00008A01-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A02 UUID
	 **/
	public static final UUID CUSTOM_8A02 = UUID.fromString("00008A02-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A03 UUID
	 **/
	public static final UUID CUSTOM_8A03 = UUID.fromString("00008A03-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A04 UUID
	 **/
	public static final UUID CUSTOM_8A04 = UUID.fromString("00008A04-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A05 UUID
	 **/
	public static final UUID CUSTOM_8A05 = UUID.fromString("00008A05-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A06 UUID
	 **/
	public static final UUID CUSTOM_8A06 = UUID.fromString("00008A06-0000-1000-8000-00805f9b34fb");
	/**
	 * custom characteristic of 00008A08 UUID
	 **/
	public static final UUID CUSTOM_8A08 = UUID.fromString("00008A08-0000-1000-8000-00805f9b34fb");
}
