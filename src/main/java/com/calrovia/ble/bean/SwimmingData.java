/*
 * Describes one swimming session for a device: start and end times, total time, lap count and
 * calories, with the sport fields inherited from SportsDataBase. No constructor here changes the
 * inherited sport type, so it reads RUNNING until setSportsMode is called.
 */
package com.calrovia.ble.bean;

public class SwimmingData extends SportsDataBase {
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	private String deviceId;// 设备id
	private String broadcastId;// 广播id

	/**
	 * Start, end and total time are set separately; no setter derives totalTime from the two
	 * timestamps.
	 */
	private long startTime;// 开始时间
	private long endTime;// 结束时间

	private int totalTime;// 总共游泳时间

	private int laps;// 趟数

	private float totalCalories;// 卡路里

	public String getBroadcastId() {
		return broadcastId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getLaps() {
		return laps;
	}

	public long getStartTime() {
		return startTime;
	}

	public float getTotalCalories() {
		return totalCalories;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLaps(int laps) {
		this.laps = laps;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTotalCalories(float totalCalories) {
		this.totalCalories = totalCalories;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Prints dataType from the base class but not sportsMode or reserved, so two records that
	 * differ only in those look the same here.
	 */
	@Override
	public String toString() {
		return "SwimmingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", startTime=" + startTime + ", endTime=" + endTime + ", totalTime=" + totalTime + ", laps=" + laps + ", totalCalories=" + totalCalories + ", dataType=" + dataType + "]";
	}
}
