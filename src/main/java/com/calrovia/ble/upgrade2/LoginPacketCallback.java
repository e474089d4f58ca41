/*
 * Hands the WeChat-protocol packet strings that the parser reports through onError to
 * FirmwareUpgrader.handleLoginPacket; a null or empty string is only logged.
 */
package com.calrovia.ble.upgrade2;

import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.notify.parser.DataCallback;

/**
 * 微信协议数据包回调
 */
class LoginPacketCallback extends DataCallback {
	final FirmwareUpgrader upgrader;

	LoginPacketCallback(FirmwareUpgrader upgrader) {
		super();
		this.upgrader = upgrader;
	}

	@Override
	public void onError(String mac, String data) {
		if (data != null && data.length() != 0) {
			upgrader.handleLoginPacket(data);
			return;
		}
		Logger2.log(this, "Error,failed to receive wechat protocol measure data...." + data, 1);
	}
}
