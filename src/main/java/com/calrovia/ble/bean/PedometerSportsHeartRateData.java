/*
 * Extends PedometerHeartRateData with a data type code, a reserved int and a sport type. toString
 * mixes these with fields from the parent, such as sendingPeriod and heartRates.
 */
package com.calrovia.ble.bean;

import constant.SportType;

/**
 * 运动心率数据信息(计步设备)
 *
 */
public class PedometerSportsHeartRateData extends PedometerHeartRateData {
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	 
	/**
	 * Int with no range check; MODE_FIRST and MODE_SECOND are 0 and 1, but any value is accepted.
	 */
	protected int dataType;// 数据类型
	protected int reserved;// 保留，暂时无用
	/**
	 * Starts as RUNNING, so getSportsMode returns a non-null value before any setter runs.
	 */
	private SportType sportsMode = SportType.RUNNING;

	@Override
	public String toString() {
		return "PedometerSportsHeartRateData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc + ", heartRates=" + heartRates + ", measureTime=" + measureTime + ", dataType=" + dataType + ", sportsMode=" + sportsMode + ", reserved=" + reserved + "]";
	}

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

}
