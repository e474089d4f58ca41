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
	public void onError(String reason, String peer) {
		// A null or empty peer string is logged and dropped; anything else goes to
		// parseNotification.
		if (peer == null || peer.length() == 0) {
			Logger2.log(this, "Error,failed to receive wechat protocol measure data...." + peer, 1);
			return;
		}
		this.owner.parseNotification(peer);
	}
}
