package com.calrovia.ble.gatt2;

import packet.DataPacket;


/**
 * 指令发送结果回调接口
 */
public interface ResultCallback {

	/**
	 * 指令发送完毕
	 */
	public void notifyFinished(DataPacket value);

	/**
	 * 指令发送结果返回
	 * @param isSuccess 是否发送成功
	 */
	public void notifyResult(DataPacket value, boolean isSuccess);
}
