/*
 * Integer codes for a device work mode, plus a lookup from a code to the constant's name.
 */
package com.calrovia.ble.bean;

public class WorkMode {
	
	public static final int NON = -1;
	
	/**
	 * 普通工作模式
	 */
	public static final int NORMAL_WORK = 0;
	
	/**
	 * 充电模式
	 */
	public static final int CHARGE = 1;
	
	public static String toModeName(int workMode){
		// Codes other than -1, 0 and 1 match no case and return the empty string, not null.
		String name = "";
		switch (workMode) {
			case NORMAL_WORK :
				name = "NORMAL_WORK";
				break;
			case CHARGE:
				name = "CHARGE";
				break;
			case NON:
				name = "NON";
				break;
		}
		return name;
	}

}
