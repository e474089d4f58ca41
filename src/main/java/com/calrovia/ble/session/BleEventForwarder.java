/*
 * Turns BLE callbacks into messages on the session manager's handler. Each message carries a
 * CMD_TYPE code in arg1, and the device address and payload go in a Bundle under the owner's key
 * names. Every callback is synchronized on this forwarder, so two callbacks never build messages
 * at the same time. Session data replies are the exception: they post nothing and instead record
 * the response and may resend the stored app message directly.
 */
package com.calrovia.ble.session;

import android.os.Bundle;
import android.os.Message;

import java.util.UUID;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.message.MessageCentre;
import com.calrovia.ble.bean.DeviceMessage;
import constants.ConfigKey;
import constant.DataType;

/**
 * Ble operation callback 
 */
class BleEventForwarder extends BleEventListener {
	final BleSessionManager owner;

	BleEventForwarder(BleSessionManager sm) {
		owner = sm;
	}

	@Override
	public synchronized void onServiceData(String deviceId, byte[] cmd,UUID srvUUID,UUID txUUID,String cmdVersion) {
		Message msg = owner.handler.obtainMessage();
		msg.arg1 = owner.CMD_TYPE_2;
		Bundle b = new Bundle();
		b.putString(owner.MAC_KEY, deviceId);
		b.putByteArray(owner.DATA_KEY, cmd);
		b.putString(owner.CMD_VERSION_KEY, cmdVersion);
		msg.setData(b);
		owner.handler.sendMessage(msg);
	}

	@Override
	public synchronized void onSessionData(String mac, AppMessage cmd) {
		// The response is recorded before its status is checked, so failed replies are recorded
		// too.
		owner.recordResponse(cmd.getAppId(), mac);
		if (!cmd.isResponseStatus()) {
			// resend the message up to three times per device and app id
			String key = mac + "#" + cmd.getAppId();
			// A missing entry counts as zero tries. For key "AA:BB#5", three failed replies store
			// 1, 2 and 3, each with a resend. The fourth reply finds 3, sends nothing and removes
			// the key, so the next failure starts again at zero.
			Integer count = owner.retryCounts.get(key) == null ? 0 : owner.retryCounts.get(key);
			if (count < 3) {
				// Looks up the stored outgoing message by app id in the shared message centre and
				// sends it again to the same device.
				DeviceMessage message =MessageCentre.getInstance().getMessage(cmd.getAppId());
				owner.sendAppMessage(mac,message);
				owner.retryCounts.put(key, count+1);
			}else{
				owner.retryCounts.remove(key);
			}
		}
	}

	@Override
	public synchronized void onSessionObject(String deviceId, Object obj, ConfigKey config) {
		// The push command is always the config query code in lowercase hex, whatever config key
		// arrives. The parsed object travels in msg.obj rather than in the Bundle.
		String pushCmd=Integer.toHexString(DataType.QUERY_DEVICE_CONFIG_INFO.getCode());
		Message msg = owner.handler.obtainMessage();
		msg.arg1 = owner.CMD_TYPE_5;
		Bundle b = new Bundle();
		b.putString(owner.MAC_KEY, deviceId);
		b.putString(owner.PUSH_CMD_KEY, pushCmd);
		msg.setData(b);
		msg.obj=obj;
		owner.handler.sendMessage(msg);
		
	}

	@Override
	public synchronized void onSessionMessage(String mac,DataType type) {
		String pushCmd=Integer.toHexString(type.getCode());
		Message msg = owner.handler.obtainMessage();
		msg.arg1 = owner.CMD_TYPE_3;
		Bundle b = new Bundle();
		b.putString(owner.MAC_KEY, mac);
		b.putString(owner.PUSH_CMD_KEY, pushCmd);
		msg.setData(b);
		owner.handler.sendMessage(msg);	
	}

	@Override
	public synchronized void onSessionCode(String mac,DataType type, int code) {
		String pushCmd=Integer.toHexString(type.getCode());
		Message msg = owner.handler.obtainMessage();
		msg.arg1 = owner.CMD_TYPE_4;
		Bundle b = new Bundle();
		b.putString(owner.MAC_KEY, mac);
		b.putString(owner.PUSH_CMD_KEY, pushCmd);
		// Only this path adds an error code to the Bundle; onSessionMessage sends the same fields
		// without it, under CMD_TYPE_3.
		b.putInt(owner.ERROR_CODE_KEY, code);
		msg.setData(b);
		owner.handler.sendMessage(msg);
	}
}
