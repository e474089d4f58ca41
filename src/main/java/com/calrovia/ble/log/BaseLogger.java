/*
 * Builds LogInfo records at three fixed levels and emits them. dispatchLog sends the message and
 * level to Logger2 while enabled is true, and separately passes any record marked for saving to
 * the EventReporter singleton. The create methods only build records; nothing is emitted until
 * dispatchLog is called.
 */
package com.calrovia.ble.log;

import com.calrovia.ble.callback.log.level.LogLevel;

public  abstract class BaseLogger
{
	/**
	 * These values are stored in LogInfo.logLevel, but createLog accepts any int, so levels
	 * outside 1 to 3 can also reach Logger2.
	 */
	protected static final int LEVEL_DEBUG = 1;
	protected static final int LEVEL_INFO = 2;
	protected static final int LEVEL_ERROR = 3;
	/**
	 * This flag gates only the Logger2 call; dispatchLog still reports saved records to
	 * EventReporter when it is false.
	 */
	protected boolean enabled = true;

	public LogInfo createInfoLog(String macAddress, String message, LogLevel eventType, String type, boolean success)
	{
		LogInfo logInfo = new LogInfo();
		logInfo.setLogLevel(LEVEL_INFO);
		logInfo.setMessage(message);
		logInfo.setEventType(eventType);
		logInfo.setMacAddress(macAddress);
		logInfo.setSaveFile(true);
		logInfo.setSuccess(success);
		logInfo.setType(type);

		return logInfo;
	}

	public LogInfo createDebugLog(String macAddress, String message, LogLevel eventType, String type, boolean success)
	{
		LogInfo logInfo = new LogInfo();
		logInfo.setLogLevel(LEVEL_DEBUG);
		logInfo.setMessage(message);
		logInfo.setEventType(eventType);
		logInfo.setMacAddress(macAddress);
		logInfo.setSaveFile(true);
		logInfo.setSuccess(success);
		logInfo.setType(type);

		return logInfo;
	}

	/**
	 * Leaves saveFile at LogInfo's default of false, and leaves the MAC address, event type and
	 * type null, so dispatchLog never reports this record to EventReporter.
	 */
	public LogInfo createLog(String message, int level)
	{
		LogInfo logInfo = new LogInfo();
		logInfo.setLogLevel(level);
		logInfo.setMessage(message);

		return logInfo;
	}

	public LogInfo createErrorLog(String macAddress, String message, LogLevel eventType, String type, boolean success)
	{
		LogInfo logInfo = new LogInfo();
		logInfo.setLogLevel(LEVEL_ERROR);
		logInfo.setMessage(message);
		logInfo.setEventType(eventType);
		logInfo.setMacAddress(macAddress);
		logInfo.setSaveFile(true);
		logInfo.setSuccess(success);
		logInfo.setType(type);

		return logInfo;
	}

	public void dispatchLog(LogInfo log)
	{
		// A null record is dropped without any output.
		if (log == null)
			return;

		if (enabled)
		{
			Logger2.log(this, log.getMessage(), log.getLogLevel());
		}

		if (log.isSaveFile())
		{
			EventReporter.getInstance().report(log.getMacAddress(), log.getEventType(), log.isSuccess(), log.getMessage(), log.getType());
		}
	}

	protected void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
