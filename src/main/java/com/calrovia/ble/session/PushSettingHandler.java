/*
 * Keeps only valid data packets keyed "8000" and passes their push command to the session manager.
 * A call-reminder setting packet is first parsed into a message type and an enable flag, then
 * announced through the manager singleton. If parsing throws, the failure is logged as a warning,
 * but the push command is still handed on.
 */
package com.calrovia.ble.session;

import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.call.DeviceUtil;
import com.calrovia.ble.notify.parser.DataCallback;
import packet.DataPacket;
import constant.AppMessageType;
import constant.DataType;

/**
 * 作用描述 推送设置处理
 */
class PushSettingHandler extends DataCallback {

	final BleSessionManager owner;

	PushSettingHandler(BleSessionManager sm) {
		owner = sm;
	}
	

	@Override
	public synchronized void onPacket(String mac, DataPacket packet) {
		if (packet == null || !packet.isValid()) {
			return;                  
		}
		String pushCmdtype = packet.getKey();
		// Packets with any other key are dropped silently. Key and command are compared ignoring
		// case.
		if ("8000".equalsIgnoreCase(pushCmdtype)) {
			String pushCmd = packet.getCommand();
			try {
				if (Integer.toHexString(DataType.PUSH_CALLS_TO_REMIND_TO_PEDOMETER.getCode())
						.equalsIgnoreCase(pushCmd)) {
                    String data=packet.getData();
					AppMessageType messageType = DeviceUtil
							.parseMessageType(data);
					boolean enable = DeviceUtil
							.parseEnable(data);
					
					// A null message type skips the notification, but the command is still
					// forwarded below.
					if (messageType != null) {
						AppMessage appMsg=new AppMessage();
                        appMsg.setType(messageType);
						appMsg.setEnable(enable);
						BleSessionManager.getInstance().notifyAppMessage(mac, appMsg);
					}
				}

			} catch (Exception e) {
				String dataStr = "failed to parse message setting results,has exception...>> " + packet.getData();
				owner.dispatchLog(owner.createInfoLog(mac, dataStr, LogLevel.Warning_Message, null, false));
				e.printStackTrace();
			}
			// kchiing reminder results are not passed on
			if (Integer.toHexString(DataType.PUSH_KCHIING_REMINDER.getCode()).equalsIgnoreCase(pushCmd)) {
				return;
			}
			owner.handlePushData(mac, pushCmd, 0, true); 
		}

	}
}
