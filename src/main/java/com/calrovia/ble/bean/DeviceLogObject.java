/*
 * Holds one device log record: a UTC time in seconds with a readable date derived from it, an
 * error code, two lengths and the error text. All values are filled through setters and printed by
 * toString.
 */
package com.calrovia.ble.bean;

import java.text.SimpleDateFormat;

public class DeviceLogObject
{

	private long utc;
	/**
	 * Set only inside setUtc, so it stays null, and toString prints null, until setUtc is called.
	 */
	private String date;
	private int errorCode;
	private int len;
	private int invertLen;
	private String errorContent;

	public int getErrorCode()
	{
		return this.errorCode;
	}

	public String getErrorContent()
	{
		return this.errorContent;
	}

	public int getInvertLen()
	{
		return this.invertLen;
	}

	public int getLen()
	{
		return this.len;
	}

	public long getUtc()
	{
		return this.utc;
	}

	public void setErrorCode(final int errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setErrorContent(final String errorContent)
	{
		this.errorContent = errorContent;
	}

	public void setInvertLen(final int invertLen)
	{
		this.invertLen = invertLen;
	}

	public void setLen(final int len)
	{
		this.len = len;
	}

	public void setUtc(final long utc)
	{
		this.utc = utc;
		// SimpleDateFormat formats epoch milliseconds, so seconds are scaled by 1000 in long
		// arithmetic (utc 60 becomes 60000 ms). The default time zone is used.
		this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(utc * 1000));
	}

	@Override
	public String toString()
	{
		return "DeviceLogObject [utc=" + this.utc + ", date=" + this.date + ", errorCode=" + this.errorCode + ", len=" + this.len + ", invertLen=" + this.invertLen + ", errorContent=" + this.errorContent + "]";
	}
}
