/*
 * When run, routes one LogInfo and its tag to EventReporter's target or other handler, depending
 * on whether isTargetEvent accepts the stored LogLevel.
 */
package com.calrovia.ble.log;

import com.calrovia.ble.callback.log.level.LogLevel;

class LogTask implements Runnable
{

	final LogInfo info;

	final String tag;

	final EventReporter handler;

	final LogLevel target;

	LogTask(EventReporter handler, LogLevel target, String tag, LogInfo info)
	{
		this.handler = handler;
		this.target = target;
		this.tag = tag;
		this.info = info;
	}

	public void run()
	{
		if (handler.isTargetEvent(target))
		{
			handler.handleTargetEvent(tag, info);

		}
		else
		{
			handler.handleOtherEvent(tag, info);
		}
	}
}
