/*
 * Builds a fixed four-byte message from the DataType.PUSH_DEVICE_MESSAGE command code, a type byte
 * of 2, a length byte of 1 and the caller's value.
 */
package com.calrovia.ble.bean;

import constant.DataType;

public class PhotographingInfo extends BaseCommand
{
	private int type = 2;
	private int length = 1;
	private int value;

	public PhotographingInfo(int value)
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
		// The cast keeps only the low 8 bits, so a value of 258 is sent as 2.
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
		return "PhotographingInfo [type=" + type + ", length=" + length + ", value=" + value + "]";
	}

}
