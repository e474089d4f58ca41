/*
 * Builds a fixed four-byte message: the command code from DataType.PUSH_DEVICE_MESSAGE, a type
 * byte of 1, a length byte of 1, and the caller's value.
 */
package com.calrovia.ble.bean;

import constant.DataType;

public class HealthScoreInfo extends BaseCommand
{
	private int type = 1;
	private int length = 1;
	private int value;

	public HealthScoreInfo(int value)
	{
		this.cmd = DataType.PUSH_DEVICE_MESSAGE.getValue();
		this.value = value;
	}

	@Override
	public int getCmd()
	{
		return cmd;
	}

	@Override
	public byte[] getData()
	{
		byte[] array = new byte[4];
		array[0] = (byte) cmd;
		array[1] = (byte) type;
		array[2] = (byte) length;
		// Only the low 8 bits of value are sent, so a value of 300 goes out as 44.
		array[3] = (byte) value;
		return array;
	}

	public int getLength()
	{
		return length;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return "HealthScoreInfo [type=" + type + ", length=" + length + ", value=" + value + "]";
	}
}
