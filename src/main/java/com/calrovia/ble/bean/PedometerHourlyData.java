/*
 * Deprecated record of one hour of pedometer data for a device: measure times, upload progress,
 * calories, distance, heart rate and a type code. setTime is the one setter with a side effect,
 * since it also fills hour from the milliseconds given. The order of setTime and setHour therefore
 * decides which hour wins.
 */
package com.calrovia.ble.bean;

import java.util.Calendar;

@Deprecated
public class PedometerHourlyData {

	private String	     deviceId; // 设备id

	private long	     utc; // 测量时间

	private int	         deltaUtc;// 与当前时间的差值

	/**
	 * remainCount and currentUploadingCount are set separately; nothing keeps the two consistent
	 * with each other.
	 */
	private int	         remainCount;// 还剩多少条历史数据未上传。
	
	private long	     time; // 时间，单位：毫秒

	private int	         dataType; // 数据类型

	private int	         currentUploadingCount; // 当前正在上传第多少条历史数据

	private int	         hour; // 测量时间，单位：小时

	private double	     calories;// 卡路里

	private double	     distance;// 距离

	private int	         reserved;// 保留，暂时无用

	private int	heartRate;// 心率

	/**
	 * 心率
	 * 
	 * @return
	 */
	public int getHeartRate() {
		return heartRate;
	}


	/**
	 * 获取卡路里
	 * 
	 * @return
	 */
	public double getCalories() {
		return calories;
	}

	/**
	 * 获取设备id
	 * 
	 * @return
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 距离
	 * 
	 * @return
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * 测量时间
	 * 
	 * @return
	 */
	public long getUtc() {
		return utc;
	}

	/**
	 * 获取类型
	 * 
	 * @return
	 */
	public long getDataType() {
		// Returns the int field widened to long, so the value read here matches what setDataType
		// stored.
		return dataType;
	}

	/**
	 * 获取剩余的条数
	 * 
	 * @return
	 */
	public int getRemainCount() {
		return remainCount;
	}

	/**
	 * 获取测量时间
	 * 
	 * @return
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 获取与当前时间的差值
	 * 
	 * @return
	 */
	public int getDeltaUtc() {
		return deltaUtc;
	}

	/**
	 * 小时
	 * 
	 * @return
	 */
	public int getHour() {
		return hour;
	}

	public int getReserved() {
		return reserved;
	}

	/**
	 * 获取当前正在上传的是第几条数据。
	 * 
	 * @return
	 */
	public int getCurrentUploadingCount() {
		return currentUploadingCount;
	}



	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public void setDistance(double distance) {
		this.distance = distance;
	}


	public void setUtc(long utc) {
		this.utc = utc;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	/**
	 * Uses Calendar in the JVM's default time zone, so the same millis can give different hours on
	 * different machines; e.g. 0 ms gives hour 0 under UTC and hour 8 under UTC+8. A later setHour
	 * replaces this value, and a later setTime replaces setHour's value.
	 */
	public void setTime(long time) {
		this.time = time;
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTimeInMillis(time);
		// 获取当前时区的小时
		this.hour = rightNow.get(Calendar.HOUR_OF_DAY);
	}

	public void setDeltaUtc(int deltaUtc) {
		this.deltaUtc = deltaUtc;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public void setCurrentUploadingCount(int currentUploadingCount) {
		this.currentUploadingCount = currentUploadingCount;
	}
}
