/*
 * Deprecated bean for a batch of step counts: an ordered list of step values, plus period, time
 * gap, battery voltage and a remaining count. The timestamp is kept in two forms, utc seconds and
 * a Date, and setUtc and setDate each update both. Equality and hashCode use only sendingPeriod
 * and utc.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @deprecated
 */
@Deprecated
public class PedometerStepBatching
{
	/**
	 * 数据发送周期
	 */
	private int sendingPeriod = 2;
	private int timeGap = 20;
	private long utc;
	private float batteryVoltage;
	private int remainCount;
	/**
	 * Raw list of Integer values appended by addStep. getSteps returns this same list, so changes
	 * made by callers show up here and in getStepCount.
	 */
	private List steps = new ArrayList();
	/**
	 * Starts at construction time while utc starts at 0, so the two disagree until setUtc or
	 * setDate is called.
	 */
	private Date date = new Date();

	public void addStep(final int step)
	{
		this.steps.add(Integer.valueOf(step));
	}

	public float getBatteryVoltage()
	{
		return this.batteryVoltage;
	}

	public Date getDate()
	{
		return date;
	}

	public int getTimeGap()
	{
		return timeGap;
	}

	public int getStepCount()
	{
		return steps.size();
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (this.getClass() != obj.getClass())
		{
			return false;
		}
		final PedometerStepBatching other = (PedometerStepBatching) obj;
		if (this.sendingPeriod != other.sendingPeriod)
		{
			return false;
		}
		if (this.utc != other.utc)
		{
			return false;
		}
		return true;
	}

	public int getRemainCount()
	{
		return this.remainCount;
	}

	public int getSendingPeriod()
	{
		return this.sendingPeriod;
	}

	public List getSteps()
	{
		return this.steps;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + this.sendingPeriod;
		result = prime * result + (int) (this.utc ^ (this.utc >>> 32));
		return result;
	}

	public long getUtc()
	{
		return this.utc;
	}

	public void setBatteryVoltage(final float batteryVoltage)
	{
		this.batteryVoltage = batteryVoltage;
	}

	public void setDate(Date date)
	{
		// A null date is ignored, leaving both date and utc unchanged.
		if (date == null)
		{
			return;
		}
		this.date = date;
		// Integer division drops the milliseconds, e.g. 1500 ms gives utc 1.
		this.utc = date.getTime() / 1000;
	}

	public void setTimeGap(int timeGap)
	{
		this.timeGap = timeGap;
	}

	public void setRemainCount(final int remainCount)
	{
		this.remainCount = remainCount;
	}

	public void setSendingPeriod(final int sendingPeriod)
	{
		this.sendingPeriod = sendingPeriod;
	}

	public void setUtc(final long utc)
	{
		this.utc = utc;
		// Mutates the existing Date in place, so a Date earlier passed to setDate or returned by
		// getDate changes as well.
		date.setTime(utc * 1000);
	}

	@Override
	public String toString()
	{
		return "PedometerStepBatching [sendingPeriod=" + this.sendingPeriod + ", timeGap=" + this.timeGap + ", utc=" + this.utc + ", batteryVoltage=" + this.batteryVoltage + ", remainCount=" + this.remainCount + ", steps=" + this.steps + "]";
	}
}
