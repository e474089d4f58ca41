package com.calrovia.ble.session2;

import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.notify.parser.DataCallback;

class WechatDataCallback extends DataCallback {
	final WechatWeightScaleWorker owner;

	WechatDataCallback(WechatWeightScaleWorker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onError(String deviceId, String message) {
		// A null or empty message string is logged and dropped; anything else goes to
		// parseNotification.
		if (message == null || message.length() == 0) {
			Logger2.log(this, "Error,failed to receive wechat protocol measure data...." + message, 1);
			return;
		}
		this.owner.parseNotification(message);
	}
}
