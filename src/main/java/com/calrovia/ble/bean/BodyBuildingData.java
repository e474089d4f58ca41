/*
 * Collects the summary of one body building workout: ids, total time, calories, heart rate figures
 * and a list of sport segments. The constructor sets the inherited sportsMode to
 * SportType.BODY_BUILDING, and segments are appended one at a time through addState. Several
 * deprecated metrics can still be written but have no getters, so they surface only in toString.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

import constant.SportType;

/**
 * 健身运动
 *
 */
public class BodyBuildingData extends SportsDataBase {
	public static final int STATE_START = 0;
	public static final int STATE_STOP = 1;
	/**
	 * 设备ID
	 */
	private String deviceId;

	/**
	 * 测量数据批次号
	 */
	private String broadcastId;

	/**
	 * 运动阶段集合
	 */
	private List stateList = new ArrayList();

	/**
	 * 总运动时长
	 */
	private int sportTime;

	/**
	 * 总步数
	 */
	@Deprecated
	private int totalSteps;

	/**
	 * 总消耗卡路里
	 */
	private float totalCalories;

	/**
	 * 最大心率
	 */
	private int maxHeartRate;

	/**
	 * 平均心率
	 */
	private int avgHeartRate;

	/**
	 * 最大速度
	 */
	@Deprecated
	private float maxSpeed;

	/**
	 * 平均速度
	 */
	@Deprecated
	private float avgSpeed;

	/**
	 * 总距离
	 */
	@Deprecated
	private int distance;
	/**
	 * 最大俯仰
	 */
	@Deprecated
	private int maxPitch;
	/**
	 * 平均俯仰
	 */
	@Deprecated
	private int avgPitch;

	/**
	 * Fixes the sport type at creation so every instance reports body building without the caller
	 * setting it; sportsMode is inherited, not declared here.
	 */
	public BodyBuildingData() {
		this.sportsMode = SportType.BODY_BUILDING;
	}

	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

	/**
	 * Recreates the list when setStateList stored null, so adding never fails on a null list; each
	 * new segment goes at the end, keeping arrival order.
	 */
	public void addState(SportSegment state) {
		if (stateList == null) {
			stateList = new ArrayList();
		}
		stateList.add(state);
	}

	public int getAvgHeartRate() {
		return avgHeartRate;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getMaxHeartRate() {
		return maxHeartRate;
	}

	public int getSportTime() {
		return sportTime;
	}

	/**
	 * Returns the live list, not a copy, so callers that modify it change this object's segments.
	 */
	public List getStateList() {
		return stateList;
	}

	public float getTotalCalories() {
		return totalCalories;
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

	/**
	 * Stores the given list by reference; null is allowed because addState rebuilds the list.
	 */
	public void setStateList(List stateList) {
		this.stateList = stateList;
	}

	public void setTotalCalories(float totalCalories) {
		this.totalCalories = totalCalories;
	}

	@Override
	public String toString() {
		return "BodyBuildingData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList
				+ ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", totalCalories=" + totalCalories
				+ ", maxHeartRate=" + maxHeartRate + ", avgHeartRate=" + avgHeartRate + ", maxSpeed=" + maxSpeed
				+ ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch="
				+ avgPitch + "]";
	}
}
