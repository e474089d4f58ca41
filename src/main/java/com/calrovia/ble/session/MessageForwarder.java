/*
 * Passes each received app message unchanged in msg.obj to the session manager's handler, tagged
 * CMD_TYPE_7, so it is processed on that handler's thread.
 */
package com.calrovia.ble.session;

import android.os.Message;

import com.calrovia.ble.message.MessageReceiver;
import com.calrovia.ble.bean.AppMessage;

/**
 * 作用描述 透传消息处理转发
 */
class MessageForwarder extends MessageReceiver {

	final BleSessionManager owner;

	MessageForwarder(BleSessionManager sm) {
		owner = sm;
	}

	@Override
	public void onMessage(AppMessage msg) {
		Message message = owner.handler.obtainMessage();
		message.obj = msg;
		message.arg1 = owner.CMD_TYPE_7;
		owner.handler.sendMessage(message);
	}
}
