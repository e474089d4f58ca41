package com.calrovia.ble.bean;

import java.util.Date;

/**
 * Counts of samples in three heart-rate ranges at one time. utc and measureTime are kept in step
 * through their setters.
 */
public class PedometerHeartRateStatisticsData
{
	private String deviceId;
	private String broadcastId;
	private long utc;
	private int heartRateRange1;
	private int heartRateRange2;

	private int heartRateRange3;
	private Date measureTime = new Date();

	/**
	 * 返回设备的广播Id
	 * 
	 * @return
	 */
	public String getBroadcastId()
	{
		return this.broadcastId;
	}

	/**
	 * 返回设备Id
	 * 
	 * @return
	 */
	public String getDeviceId()
	{
		return this.deviceId;
	}

	/**
	 * 返回在第一个心跳范围内的数据条数
	 * 
	 * @return
	 */
	public int getHeartRateRange1()
	{
		return heartRateRange1;
	}

	/**
	 * 返回在第二个心跳范围内的数据条数
	 * 
	 * @return
	 */
	public int getHeartRateRange2()
	{
		return heartRateRange2;
	}

	/**
	 * 返回在第三个心跳范围内的数据条数
	 * 
	 * @return
	 */
	public int getHeartRateRange3()
	{
		return heartRateRange3;
	}

	/**
	 * Equality and hashCode use only utc, so records with different range counts at the same time
	 * count as equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PedometerHeartRateStatisticsData other = (PedometerHeartRateStatisticsData) obj;

		if (utc != other.utc)
			return false;
		return true;
	}

	/**
	 * 返回测量时间
	 * 
	 * @return the measureTime
	 */
	public Date getMeasureTime()
	{
		return measureTime;
	}

	/**
	 * 返回测量时间对应的utc
	 * 
	 * @return
	 */
	public long getUtc()
	{
		return utc;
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
	 * @param heartRateRange1
	 *            the heartRateRange1 to set
	 */
	public void setHeartRateRange1(int heartRateRange1)
	{
		this.heartRateRange1 = heartRateRange1;
	}

	/**
	 * @param heartRateRange2
	 *            the heartRateRange2 to set
	 */
	public void setHeartRateRange2(int heartRateRange2)
	{
		this.heartRateRange2 = heartRateRange2;
	}

	/**
	 * @param heartRateRange3
	 *            the heartRateRange3 to set
	 */
	public void setHeartRateRange3(int heartRateRange3)
	{
		this.heartRateRange3 = heartRateRange3;
	}

	/**
	 * @param measureTime
	 *            the measureTime to set
	 */
	public void setMeasureTime(Date measureTime)
	{
		// A null date is ignored, and both time fields keep their old values.
		if (measureTime == null)
			return;
		this.measureTime = measureTime;
		// Milliseconds become seconds, for example 61000 ms becomes utc 61.
		this.utc = measureTime.getTime() / 1000;
	}

	/**
	 * @param utc
	 *            the utc to set
	 */
	public void setUtc(long utc)
	{
		this.utc = utc;
		// Changes the current Date in place, which also affects any Date passed earlier to
		// setMeasureTime.
		this.measureTime.setTime(utc * 1000);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	@Override
	public String toString()
	{
		return "PedometerHeartRateStatisticsData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc=" + utc + ", measureTime=" + measureTime + ", heartRateRange1=" + heartRateRange1 + ", heartRateRange2=" + heartRateRange2 + ", heartRateRange3="
				+ heartRateRange3 + "]";
	}
}
