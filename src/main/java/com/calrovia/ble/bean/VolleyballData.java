/*
 * Describes one volleyball session for a device: a list of posture segments, sport time, calories
 * and heart rates, plus several deprecated step, speed, distance and pitch values. The constructor
 * switches the inherited sport type from RUNNING to VOLLEYBALL. addState keeps the segment list
 * usable even after setStateList(null).
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;
import constant.SportType;

public class VolleyballData extends SportsDataBase {
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;

	private String deviceId;// 设备id
	private String broadcastId;// 广播id

	private List stateList = new ArrayList();// 姿态

	private int sportTime;// 运动时间

	/**
	 * This field and the other deprecated ones (speeds, distance, pitches) have setters but no
	 * getters; their values show up only through toString.
	 */
	@Deprecated
	private int totalSteps;// 总共步数
	private float calories;// 卡路里
	private int maxHeartRate;// 最大心率

	private int avgHeartRate;// 平均心率

	@Deprecated
	private float maxSpeed;// 最大速度

	@Deprecated
	private float avgSpeed;// 平均速度

	@Deprecated
	private int distance; // 距离
	@Deprecated
	private int maxPitch;// 最大节奏

	@Deprecated
	private int avgPitch;// 平均节奏

	public VolleyballData() {
		// Replaces the RUNNING default from SportsDataBase, so every new instance reports
		// VOLLEYBALL until setSportsMode says otherwise.
		this.sportsMode = SportType.VOLLEYBALL;
	}

	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

	public void addState(SportSegment state) {
		// setStateList may have stored null, so the list is rebuilt empty before the append;
		// segments added before that null call are not restored.
		if(this.stateList==null){
			this.stateList=new ArrayList();
		}
		this.stateList.add(state);
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	/**
	 * 获取广播id
	 * 
	 * @return
	 */
	public String getBroadcastId() {
		return broadcastId;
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
	 * 获取最大心率
	 * 
	 * @return
	 */
	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	/**
	 * 获取运动时间
	 * 
	 * @return
	 */
	public int getSportTime() {
		return sportTime;
	}

	public List getStateList() {
		// Returns the live list, or null if setStateList(null) ran and no addState has followed.
		return stateList;
	}
	public float getCalories() {
		return calories;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		this.avgHeartRate = avgHeartRate;
	}
	public void setAvgPitch(int avgPitch) {
		this.avgPitch = avgPitch;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setSportTime(int sportTime) {
		this.sportTime = sportTime;
	}

	public void setStateList(List stateList) {
		this.stateList = stateList;
	}
	

	public void setCalories(float calories) {
		this.calories = calories;
	}


	/**
	 * Prints the deprecated fields too, but leaves out the inherited dataType, sportsMode and
	 * reserved.
	 */
	@Override
	public String toString() {
		return "VolleyballData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", calories=" + calories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}
}
