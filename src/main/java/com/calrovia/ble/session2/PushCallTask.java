/*
 * Runnable that GattCallbackHandler posts with a 600 ms delay to report PUSH_CALL_MESSAGE for its
 * device.
 */
package com.calrovia.ble.session2;

import constant.DataType;

class PushCallTask implements Runnable
{
	final GattCallbackHandler owner;

	PushCallTask(GattCallbackHandler callback)
	{
		owner = callback;
	}

	@Override
	public void run()
	{
		owner.device.getPushListener().onSessionMessage(owner.device.deviceAddress, DataType.PUSH_CALL_MESSAGE);
	}
}
