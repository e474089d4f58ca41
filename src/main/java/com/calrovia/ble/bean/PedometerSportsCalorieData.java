/*
 * Extends CalorieData with a data type code, a reserved int and a sport type that starts as
 * RUNNING. The rest of what toString prints, from deviceId to measureTime, comes from the parent.
 */
package com.calrovia.ble.bean;

import constant.SportType;

/**
 * 实时卡路里数据信息(计步设备) ,运动数据：卡路里
 *
 */
public class PedometerSportsCalorieData extends CalorieData {
	public static final int			MODE_FIRST		= 0;
	public static final int			MODE_SECOND		= 1;
   
	/**
	 * Plain int, stored with no range check against MODE_FIRST or MODE_SECOND.
	 */
	protected int dataType;// 数据类型
	protected int reserved;// 保留，暂时无用
	/**
	 * Defaults to RUNNING, so a caller that never calls setSportsMode still gets a non-null sport
	 * type.
	 */
	private SportType sportsMode = SportType.RUNNING;

	public int getDataType() {
		return dataType;
	}

	public int getReserved() {
		return reserved;
	}

	public SportType getSportsMode() {
		return this.sportsMode;
	}

	@Override
	public String toString() {
		return "PedometerSportsCalorieData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc=" + utc + ", deltaUtc=" + deltaUtc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount + ", calories=" + calories + ", measureTime=" + measureTime + ", dataType=" + dataType + ", sportsMode=" + sportsMode + ", reserved=" + reserved + "]";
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
}
