package com.calrovia.ble.bean;

import constant.BehaviorRemindType;

/**
 * Reminder settings. Start and end times are free strings with no format check.
 */
public class BehaviorRemindInfo
{
	private int type;
	private boolean enable;
	private String startTime;
	private String endTime;
	private int intervalTime;

	/**
	 * @param type
	 */
	public BehaviorRemindInfo(BehaviorRemindType type)
	{
		// A null type leaves the type at 0.
		if (type != null)
			this.type = type.getValue();
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime()
	{
		return endTime;
	}

	/**
	 * @return the intervalTime
	 */
	public int getIntervalTime()
	{
		return intervalTime;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime()
	{
		return startTime;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable()
	{
		return enable;
	}

	/**
	 * @param enable
	 *            the enable to set
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	/**
	 * @param intervalTime
	 *            the intervalTime to set
	 */
	public void setIntervalTime(int intervalTime)
	{
		this.intervalTime = intervalTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	/**
	 * Takes a raw int, so values outside BehaviorRemindType can be stored.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public String toString()
	{
		return "BehaviorRemindInfo [type=" + type + ", enable=" + enable + ", startTime=" + startTime + ", endTime=" + endTime + ", intervalTime=" + intervalTime + "]";
	}
}
