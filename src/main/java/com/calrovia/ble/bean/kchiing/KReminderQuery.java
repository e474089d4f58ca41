package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.bean.DeviceMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import constant.DataType;

/**
 * Builds a reminder query message: getData yields three bytes, the query command code, the
 * category code and the reminder index, each cast to one byte.
 */
public class KReminderQuery extends DeviceMessage{
	/**
	 * 查询范围，全部还是指定
	 */
	private QueryCategory queryCategory;
	/**
	 * 提醒index
	 */
	private int reminderIndex;
	
	public KReminderQuery(QueryCategory queryCategory,int reminderIndex){
		this.queryCategory = queryCategory;
		this.reminderIndex = reminderIndex;
	}

	@Override
	public int getCmd() {
		return DataType.PUSH_KCHIING_REMINDER_QUERY.getCode();
	}

	@Override
	public byte[] getData() {
		// The 20-byte buffer is cut to its written position, 3, by Arrays.copyOf, so no trailing
		// zeros are sent.
		ByteBuffer buffer = ByteBuffer.allocate(20);
		buffer.put((byte)getCmd());
		buffer.put((byte)queryCategory.getCode());
		// The index byte is written even for category All. Index with reminderIndex 5 gives the
		// command byte, then 01, then 05.
		buffer.put((byte)reminderIndex);
		byte[] result = Arrays.copyOf(buffer.array(), buffer.position());
		return result;
	}

	@Override
	public String toString() {
		return "KReminderQuery{" +
				"queryCategory=" + queryCategory +
				", reminderIndex=" + reminderIndex +
				'}';
	}

}
