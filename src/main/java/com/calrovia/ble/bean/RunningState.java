/*
 * Records one start/stop interval as two timestamps and a state flag. A new object is STARTED with
 * both times at 0. equals and hashCode both use startUtc, endUtc and state, so two objects are
 * equal only when all three match. Changing any of these fields while the object is held in a
 * hash-based collection means it can no longer be found there.
 */
package com.calrovia.ble.bean;

public class RunningState
{
	public static final int STATE_STOPPED = 0;
	public static final int STATE_STARTED = 1;
	private long startUtc = 0l; // 开始时间
	private long endUtc = 0l; // 结束时间
	private int state = RunningState.STATE_STARTED;

	/**
	 * 
	 * @return 结束时间与开始时间的之差（时间戳）
	 */
	public long getDuration()
	{
		// Nothing checks the order of the times: start 1000 and end 1600 give 600, but an end
		// still at 0 gives -1000.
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
		RunningState other = (RunningState) obj;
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
		// Each long is folded into an int by XORing its high and low 32 bits, and the result is
		// then mixed with the multiplier 31.
		result = prime * result + (int) (endUtc ^ (endUtc >>> 32));
		result = prime * result + (int) (startUtc ^ (startUtc >>> 32));
		result = prime * result + state;
		return result;
	}

	@Override
	public String toString()
	{
		return "RunningState [startUTC=" + startUtc + ", endUTC=" + endUtc + ", state=" + state + "]";
	}
}
