package com.calrovia.ble.bean;

import constant.SportType;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one ping-pong session. It has the same layout as BadmintonData, and addState only adds
 * SportSegment entries.
 */
public class PingPongData extends SportsDataBase
{
	public static final int STATE_STOPPED = 0;
	public static final int STATE_STARTED = 1;
	private String deviceId;
	private String broadcastId;
	private int sportTime;
	@Deprecated
	private int totalSteps;

	/**
	 * 卡路里，持续更新中
	 */
	private float calories;
	private int maxHeartRate;
	private int avgHeartRate;

	/** 最大挥拍速度 */
	@Deprecated
	private float maxSpeed;
	/** 平均挥拍速度 */
	@Deprecated
	private float avgSpeed;

	/** 总的挥拍距离 */
	@Deprecated
	private int distance;

	/** 最大俯仰角，用于表示移动时俯仰角的变化，仅适合移动（上下）挥拍的情况下使用 */
	@Deprecated
	private int maxPitch;

	/** 平均俯仰角，用于表示移动时俯仰角的变化，仅适合移动（上下）挥拍的情况下使用 */
	@Deprecated
	private int avgPitch;

	/**
	 * 模式切换状态，一次模式切换请求会产生两个事件：切入事件，切入事件会时间标识；切出事件，切出事件会带持续时间和对应时间内的运动数据
	 */
	private List stateList = new ArrayList();

	/**
	 * The sport type is fixed here in the constructor and nothing in this class changes it later.
	 */
	public PingPongData()
	{
		super.sportsMode = SportType.PING_PONG;
	}

	public void setTotalSteps(int totalSteps)
	{
		this.totalSteps = totalSteps;
	}

	public void addState(SportSegment state)
	{
		// The list can be null after setStateList(null), so it is rebuilt before adding.
		if (stateList == null)
		{
			stateList = new ArrayList();
		}
		stateList.add(state);
	}

	/**
	 * 获取平均心率
	 * 
	 * @return
	 */
	public int getAvgHeartRate()
	{
		return avgHeartRate;
	}

	/**
	 * 获取设备的广播id
	 * 
	 * @return
	 */
	public String getBroadcastId()
	{
		return broadcastId;
	}

	/**
	 * 获取设备id
	 * 
	 * @return the deviceId
	 */
	public String getDeviceId()
	{
		return deviceId;
	}

	/**
	 * 获取最大心率
	 * 
	 * @return
	 */
	public int getMaxHeartRate()
	{
		return maxHeartRate;
	}

	/**
	 * 获取总的运动时长，单位：秒
	 * 
	 * @return
	 */
	public int getSportTime()
	{
		return sportTime;
	}

	/**
	 * 归<code>SportSegment</code>
	 * 一次模式切换请求会产生两个事件：切入事件，切入事件会时间标识；切出事件，切出事件会带持续时间和对应时间内的运动数据
	 * 
	 * @return STATE_STARTED=1,STATE_STOPPED=0
	 */
	public List getStateList()
	{
		// Returns the live list, not a copy. Changes made by callers affect this object.
		return stateList;
	}

	/**
	 * 获取卡路里，持续更新中
	 * 
	 * @return
	 */
	public float getCalories()
	{
		return calories;
	}

	/**
	 * 设置平均心率
	 * 
	 * @param avgHeartRate
	 *            the avgHeartRate to set
	 */
	public void setAvgHeartRate(int avgHeartRate)
	{
		this.avgHeartRate = avgHeartRate;
	}

	/**
	 * @param avgPitch
	 *            the avgPitch to set
	 */
	public void setAvgPitch(int avgPitch)
	{
		this.avgPitch = avgPitch;
	}

	/**
	 * @param avgSpeed
	 *            the avgSpeed to set
	 */
	public void setAvgSpeed(float avgSpeed)
	{
		this.avgSpeed = avgSpeed;
	}

	/**
	 * @param broadcastId
	 *            the broadcastId to set
	 */
	public void setBroadcastId(String broadcastId)
	{
		this.broadcastId = broadcastId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	/**
	 * @param maxHeartRate
	 *            the maxHeartRate to set
	 */
	public void setMaxHeartRate(int maxHeartRate)
	{
		this.maxHeartRate = maxHeartRate;
	}

	/**
	 * @param maxPitch
	 *            the maxPitch to set
	 */
	public void setMaxPitch(int maxPitch)
	{
		this.maxPitch = maxPitch;
	}

	/**
	 * @param maxSpeed
	 *            the maxSpeed to set
	 */
	public void setMaxSpeed(float maxSpeed)
	{
		this.maxSpeed = maxSpeed;
	}

	/**
	 * @param sportTime
	 *            the sportTime to set
	 */
	public void setSportTime(int sportTime)
	{
		this.sportTime = sportTime;
	}

	/**
	 * @param stateList
	 *            the stateList to set
	 */
	public void setStateList(List stateList)
	{
		// Keeps the caller's list by reference, and null is allowed.
		this.stateList = stateList;
	}

	/**
	 * @param calories
	 *            the calories to set
	 */
	public void setCalories(float calories)
	{
		this.calories = calories;
	}

	@Override
	public String toString()
	{
		return "PingPongData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", stateList=" + stateList + ", sportTime=" + sportTime + ", totalSteps=" + totalSteps + ", calories=" + calories + ", maxHeartRate=" + maxHeartRate + ", avgHeartRate="
				+ avgHeartRate + ", maxSpeed=" + maxSpeed + ", avgSpeed=" + avgSpeed + ", distance=" + distance + ", maxPitch=" + maxPitch + ", avgPitch=" + avgPitch + "]";
	}
}
