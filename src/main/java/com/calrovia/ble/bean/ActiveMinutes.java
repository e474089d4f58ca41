/*
 * Device message carrying one step value; the constructor stores it and the command code so
 * getData can emit a two-byte payload.
 */
package com.calrovia.ble.bean;

import constant.DataType;

public class ActiveMinutes extends  DeviceMessage{

	private int step=130;
	
	

	public ActiveMinutes(int step) {
		super();
		this.setStep(step);
		this.cmd=this.getCmd();
	}

	@Override
	public int getCmd() {
		return DataType.PUSH_ACTIVE_MINUTES.getCode() ;
	}

	@Override
	public byte[] getData() {
		// Casts keep only the low 8 bits; the default 130 goes out as 0x82.
		byte[] result = new byte[] { (byte) cmd,
				(byte) step };

		return result;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	@Override
	public String toString() {
		return "ActiveMinutes [step=" + step + "]";
	}

}
