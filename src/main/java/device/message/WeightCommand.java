/*
 * Bundles one push from a device: the sender address, the raw bytes, a DataType, a raw list of
 * parsed values, and phone-state and ANCS payloads. Each setter stores its argument unchanged.
 * pushMacAddress has no getter, so only toString exposes it.
 */
package device.message;

import com.calrovia.ble.bean.PhoneStateMessage;

import java.util.Arrays;
import java.util.List;

import com.calrovia.ble.bean.AppMessage;
import constant.DataType;

public class WeightCommand {
	/**
	 * 推送消息的设备地址
	 */
	private String pushMacAddress;
	/**
	 * 推送的原始数据
	 */
	private byte[] pushData;
	/**
	 * 测量类型
	 * 
	 * @see DataType
	 */
	private DataType pushType;
	/**
	 * 测量数据
	 */
	private List pushValues;
	/**
	 * 手机状态消息
	 * 
	 * @see PhoneStateMessage
	 */
	private PhoneStateMessage phoneStateMessage;

	/**
	 * ANCS数据对象
	 * 
	 * @see AppMessage
	 */
	private AppMessage ancsDataObj;

	public AppMessage getAncsDataObj() {
		return ancsDataObj;
	}

	public void setPhoneStateMessage(PhoneStateMessage phoneStateMessage) {
		this.phoneStateMessage = phoneStateMessage;
	}

	public void setAncsDataObj(AppMessage ancsDataObj) {
		this.ancsDataObj = ancsDataObj;
	}

	public void setPushMacAddress(String pushMacAddress) {
		this.pushMacAddress = pushMacAddress;
	}

	public void setPushValues(List pushValues) {
		this.pushValues = pushValues;
	}

	public void setPushType(DataType pushType) {
		this.pushType = pushType;
	}

	/**
	 * Keeps the caller's array rather than a copy, so later writes to that array change this
	 * message and what getPushData returns.
	 */
	public void setPushData(byte[] pushData) {
		this.pushData = pushData;
	}

	public PhoneStateMessage getPhoneStateMessage() {
		return phoneStateMessage;
	}

	public List getPushValues() {
		return pushValues;
	}

	public byte[] getPushData() {
		return pushData;
	}

	public DataType getPushType() {
		return pushType;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the bytes one element at a time, and a null array prints as null;
		// the label is BasePushMessage.
		return "BasePushMessage [pushMacAddress=" + pushMacAddress + ", pushData=" + Arrays.toString(pushData) + ", pushType=" + pushType + ", pushValues=" + pushValues + ", phoneStateMessage=" + phoneStateMessage + ", ancsDataObj=" + ancsDataObj + "]";
	}

}
