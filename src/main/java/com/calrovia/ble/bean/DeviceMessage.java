/*
 * Base for messages sent to a device: each subclass supplies a command code and byte payload,
 * while toString prints the raw cmd and data fields.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

public abstract class DeviceMessage
{
	protected int cmd;
	protected byte[] data;

	public abstract int getCmd();

	public abstract byte[] getData();

	@Override
	public String toString()
	{
		return "DeviceMessage [cmd=" + this.cmd + ", data=" + Arrays.toString(this.data) + "]";
	}
}
