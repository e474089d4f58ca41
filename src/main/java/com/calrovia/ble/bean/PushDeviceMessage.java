package com.calrovia.ble.bean;

import constant.DataType;

/**
 * Device message made of the command, a length field and a reserved flag.
 */
public class PushDeviceMessage extends DeviceMessage{
	
	private static final int LENGTH_FIELD = 0x04;
	private static final int RESERVED_FLAG = 0x00;
	
	public PushDeviceMessage() {
		super();
		cmd=DataType.PUSH_DEVICE_MESSAGE.getCode();
	}

	@Override
	public int getCmd() {
		return cmd;
	}
	
	@Override
	public byte[] getData()
	{
		// Three bytes: command, the fixed length field and the reserved flag; the command is cast
		// to a byte, so only its low 8 bits are sent.
		byte[] data = new byte[3];
		data[0] = (byte) this.cmd;
		data[1] = LENGTH_FIELD;
		data[2] = RESERVED_FLAG;
		return data;
	}

}
