/*
 * Base for sport records, with a sport type defaulting to RUNNING, a data type code and a reserved
 * int. Subclasses read the protected fields directly and may replace the default.
 */
package com.calrovia.ble.bean;

import constant.SportType;

public class SportsDataBase 
{
	public int getDataType() {
		return dataType;
	}

	public int getReserved() {
		return reserved;
	}

	public SportType getSportsMode() {
		return this.sportsMode;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public void setSportsMode(SportType sportsMode) {
		this.sportsMode = sportsMode;
	}

	// 运动类型
	protected SportType sportsMode = SportType.RUNNING;
	// 数据类型
	protected int dataType;
	// 保留，暂时无用
	protected int reserved;
}
