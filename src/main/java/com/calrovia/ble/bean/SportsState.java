/*
 * Holds one interval as a start time, an end time and a started/stopped flag. A new object is
 * STARTED with both times at 0. equals and hashCode read the same three fields, so equal objects
 * always hash alike. Mutating any of the three while the object sits in a HashSet or HashMap
 * leaves it filed under its old hash.
 */
package com.calrovia.ble.bean;

public class SportsState
{
	public static final int STATE_STOPPED = 0;
	public static final int STATE_STARTED = 1;
	private long startUtc = 0l;
	private long endUtc = 0l;
	private int state = SportsState.STATE_STARTED;

	/**
	 * 
	 * @return 结束时间与开始时间的之差（时间戳）
	 */
	public long getDuration()
	{
		// Plain subtraction with no guard: start 500 and end 800 give 300, while an end that was
		// never set gives -500.
		return endUtc - startUtc;
	}

	/**
	 * 
	 * @return 结束时间
	 */
	public long getEndUtc()
	{
		return endUtc;
	}

	/**
	 * 
	 * @return 开始时间
	 */
	public long getStartUtc()
	{
		return startUtc;
	}

	/**
	 * 
	 * @return 状态（开始/停止）
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * 
	 * @param endUtc
	 *            the endUtc to set
	 */
	public void setEndUtc(long endUtc)
	{
		this.endUtc = endUtc;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SportsState other = (SportsState) obj;
		if (endUtc != other.endUtc)
			return false;
		if (startUtc != other.startUtc)
			return false;
		if (state != other.state)
			return false;
		return true;
	}

	/**
	 * @param startUtc
	 *            the startUtc to set
	 */
	public void setStartUtc(long startUtc)
	{
		this.startUtc = startUtc;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state)
	{
		this.state = state;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The XOR of a long's upper and lower halves turns each timestamp into an int before it is
		// combined.
		result = prime * result + (int) (endUtc ^ (endUtc >>> 32));
		result = prime * result + (int) (startUtc ^ (startUtc >>> 32));
		result = prime * result + state;
		return result;
	}

	@Override
	public String toString()
	{
		return "SportsState [startUTC=" + startUtc + ", endUTC=" + endUtc + ", state=" + state + "]";
	}
}
