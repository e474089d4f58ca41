/*
 * Builds a three-byte message from the DataType.PUSH_DEVICE_MESSAGE command code and two constant
 * bytes, so every instance sends the same data.
 */
package com.calrovia.ble.bean;

import constant.DataType;

public class PushDeviceMessage2 extends BaseCommand
{
	private static final int PAYLOAD_LENGTH = 3;
	private static final int DEFAULT_PARAM = 0;

	public PushDeviceMessage2()
	{
		this.cmd = DataType.PUSH_DEVICE_MESSAGE.getValue();
	}

	@Override
	public int getCmd()
	{
		return cmd;
	}

	@Override
	public byte[] getData()
	{
		byte[] byteArray = new byte[3];
		byteArray[0] = (byte) cmd;
		// PAYLOAD_LENGTH is 3, which is the size of the whole array, command byte included.
		byteArray[1] = PAYLOAD_LENGTH;
		byteArray[2] = DEFAULT_PARAM;
		return byteArray;
	}

}
