/*
 * Handles a hex string of scale data. The hex is turned into bytes and decoded to a payload, whose
 * first two characters select a DataType. GLUCOSE_METER_98 data, and any type
 * PacketUtil.checkDataType accepts, is confirmed to the device through sendPackets and then passed
 * to the event listener if one is set. Other types are only logged.
 */
package com.calrovia.ble.session2;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.protocol.PacketUtil;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.call.ByteUtils;

import java.util.ArrayList;

import constant.DataType;
import ble.packet.CharacteristicData;

public class WechatProtocolHandler extends WechatWeightScaleWorker {

	public WechatProtocolHandler(String address, LsDeviceInfo deviceInfo, Context context) {
		super(address, deviceInfo, context);
	}

	@Override
	protected void handleWechatData(String hexResult, String deviceId) {
		// dataType stays empty when the hex gives no bytes or the payload is null or empty, and it
		// is still passed to parseDataType.
		String dataType = "";
		byte[] bytes = ByteUtils.hexToBytes(hexResult);
		String payload = "";
		if (bytes != null) {
			payload = PacketUtil.decodeHexPayload(bytes);
			if (payload != null && !payload.equals("")) {
				dataType = payload.substring(0, 2);
			}
		}
		new ArrayList<>();
		DataType type = PacketUtil.parseDataType(dataType);
		if (DataType.GLUCOSE_METER_98 == type) {
			sendPackets(PacketUtil.buildSwitchPackets(deviceId, true, dataType),
					CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
			if (this.getEventListener() != null) {
				this.getEventListener().onDeviceMessage(this.deviceInfo, payload, type);
			}
			return;
		}
		if (!PacketUtil.checkDataType(type)) {
			Logger2.log(this, "Error,failed to parse wechat pedometer data..." + hexResult, 1);
			return;
		}
		sendPackets(PacketUtil.buildSwitchPackets(deviceId, true, dataType),
				CharacteristicData.RESPONSE_WECHAT_DATA_CONFIRM);
		if (this.getEventListener() != null) {
			this.getEventListener().onDeviceMessage(this.deviceInfo, payload, type);
		}
	}
}
