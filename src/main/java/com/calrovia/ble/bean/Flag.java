/*
 * Wraps one int flag; FLAG_NONE and FLAG_SET name two values, but the constructor accepts any int.
 */
package com.calrovia.ble.bean;

public class Flag {

	/**
	 * none set
	 */
	public final static int FLAG_NONE =0;
	
	/**
	 * flag set
	 */
	public final static int FLAG_SET =1;
	
	
	private int flagValue;

	public Flag(int flagValue)
	{
		this.flagValue=flagValue;
	}
	
	
	
	public int getFlag() {
		return flagValue;
	}
	
}
