package com.calrovia.ble.session;

import device.message.WeightCommand;

/**
 * 作用描述 通讯接口
 */
public interface SessionCallback {
	/**
	 * 通知会话进行
	 * */
	void notifySession(WeightCommand sessionMessage);
}
