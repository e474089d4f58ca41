package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Batch of heart-rate samples from one device transfer. utc and measureTime are kept in step
 * through their setters.
 */
public class PedometerHeartRateData
{
	public static final int STATE_STOPPED = 0;
	public static final int STATE_STARTED = 1;
	protected String deviceId;
	protected String broadcastId;
	/** 单位：秒 */
	@Deprecated
	protected int sendingPeriod;
	protected long utc;
	protected int remainCount;
	/**
	 * 本次传输数据数据之间的时间间隔，单位：秒
	 */
	protected int deltaUtc; // utc之间的时间差

	protected List heartRates = new ArrayList();

	protected Date measureTime = new Date();

	private int type = 0;

	/**
	 * Copies the list before walking it, so the loop is not iterating the live field directly.
	 * Each item must be an Integer or the cast throws.
	 */
	private String formatHeartRates()
	{
		// A null or empty list prints as the text "null".
		if (heartRates == null || heartRates.size() == 0)
			return "null";
		StringBuffer buffer = new StringBuffer();
		List list = new ArrayList(heartRates);
		for (Object item : list)
		{
			buffer.append((Integer) item + ";");
		}
		return buffer.toString();
	}

	/**
	 * 添加一个心率数据
	 * 
	 * @param heartRate
	 */
	public void addHeartRate(int heartRate)
	{
		// Throws NullPointerException if setHeartRates is not available and heartRates is null,
		// because nothing here rebuilds the list.
		this.heartRates.add(heartRate);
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
	 * 获取本次传输数据数据之间的时间间隔，单位：秒
	 * 
	 * @return
	 */
	public int getDeltaUtc()
	{
		return deltaUtc;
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
	 * Equality uses only sendingPeriod and utc, so two batches with different samples at the same
	 * time count as equal.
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
		PedometerHeartRateData other = (PedometerHeartRateData) obj;
		if (sendingPeriod != other.sendingPeriod)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	/**
	 * 返回心率数据列表
	 * 
	 * @return the heartRate
	 */
	public List getHeartRates()
	{
		return heartRates;
	}

	/**
	 * 返回heart rate的条数
	 * 
	 * @return
	 */
	public int getHeartRateCount()
	{
		return heartRates.size();
	}

	/**
	 * 获取心率测量时间
	 * 
	 * @return the measureTime
	 */
	public Date getMeasureTime()
	{
		return measureTime;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	/**
	 * 获取剩下的待传的心率数据
	 * 
	 * @return
	 */
	public int getRemainCount()
	{
		return remainCount;
	}

	/**
	 * 获取数据发送的间隔时间，单位：秒
	 * 
	 * @return
	 */
	public int getSendingPeriod()
	{
		return sendingPeriod;
	}

	/**
	 * 获取心率数据包的类型
	 * 
	 * @return
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * 获取心率测量对应的UTC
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
	 * @param deltaUtc
	 *            the deltaUtc to set
	 */
	public void setDeltaUtc(int deltaUtc)
	{
		this.deltaUtc = deltaUtc;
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
	 * @param measureTime
	 *            the measureTime to set
	 */
	public void setMeasureTime(Date measureTime)
	{
		// A null date is ignored, and both time fields keep their old values.
		if (measureTime == null)
			return;
		this.measureTime = measureTime;
		// Converts milliseconds to seconds, for example 1500 ms becomes utc 1.
		this.utc = measureTime.getTime() / 1000;
	}

	/**
	 * @param remainCount
	 *            the remainCount to set
	 */
	public void setRemainCount(int remainCount)
	{
		this.remainCount = remainCount;
	}

	/**
	 * @param sendingPeriod
	 *            the sendingPeriod to set
	 */
	public void setSendingPeriod(int sendingPeriod)
	{
		this.sendingPeriod = sendingPeriod;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * @param utc
	 *            the utc to set
	 */
	public void setUtc(long utc)
	{
		this.utc = utc;
		// Changes the current Date object in place, so a Date passed earlier to setMeasureTime is
		// changed as well.
		this.measureTime.setTime(utc * 1000);
	}

	@Override
	public String toString()
	{
		return "PedometerHeartRateData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod=" + sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc + ", heartRates=" + formatHeartRates() + ", measureTime=" + measureTime + ", type=" + type + "]";
	}
}
