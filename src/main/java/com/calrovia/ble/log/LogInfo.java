/*
 * Mutable holder for one log record, filled by BaseLogger's create methods and read back by
 * dispatchLog. It does no validation, so any field may stay null or at its default.
 */
package com.calrovia.ble.log;

import com.calrovia.ble.callback.log.level.LogLevel;

public class LogInfo
{
	private String macAddress; // 设备标识
	private LogLevel eventType; // 事件类型
	/**
	 * Defaults to false, so a record counts as failed unless setSuccess(true) is called.
	 */
	private boolean isSuccess = false; // 失败日志的是否成功状态
	private String message;
	private String type;
	/**
	 * Holds BaseLogger's numeric level (1 debug, 2 info, 3 error), which is kept separately from
	 * eventType.
	 */
	private int logLevel;
	/**
	 * Stays false unless it is set, and BaseLogger.dispatchLog then skips the EventReporter
	 * report.
	 */
	private boolean isSaveFile = false;
	private long timestamp;

	public String getMacAddress()
	{
		return macAddress;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}

	public void setEventType(LogLevel eventType)
	{
		this.eventType = eventType;
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}

	public LogLevel getEventType()
	{
		return eventType;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setSaveFile(boolean isSaveFile)
	{
		this.isSaveFile = isSaveFile;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean isSuccess()
	{
		return isSuccess;
	}

	public String getMessage()
	{
		return message;
	}

	public String getType()
	{
		return type;
	}

	public int getLogLevel()
	{
		return logLevel;
	}

	public boolean isSaveFile()
	{
		return isSaveFile;
	}

	@Override
	public String toString()
	{
		return "LogInfo [macAddress=" + macAddress + ", eventType=" + eventType + ", isSuccess=" + isSuccess + ", message=" + message + ", type=" + type + ", logLevel=" + logLevel + ", isSaveFile="
				+ isSaveFile + "]";
	}

}
