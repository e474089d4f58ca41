/*
 * Holds a heart-rate alert setting: an enable flag plus lower and upper bounds, which start at
 * false, 0 and 0. The setters store values exactly as given, so nothing keeps the minimum below
 * the maximum.
 */
package com.calrovia.ble.bean;

public class PedometerHeartRateAlert
{
	private boolean enable;
	private int minHeartRate;
	private int maxHeartRate;

	public int getMaxHeartRate()
	{
		return maxHeartRate;
	}

	public int getMinHeartRate()
	{
		return minHeartRate;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public void setMaxHeartRate(int maxHeartRate)
	{
		this.maxHeartRate = maxHeartRate;
	}

	public void setMinHeartRate(int minHeartRate)
	{
		this.minHeartRate = minHeartRate;
	}

	@Override
	public String toString()
	{
		return "PedometerHeartRateAlert [enable=" + enable + ", minHeartRate=" + minHeartRate + ", maxHeartRate=" + maxHeartRate + "]";
	}
}
