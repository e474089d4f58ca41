/*
 * Parses a reminder fragment body. The first byte, converted by ByteUtils.byteToInt, is the index,
 * and the next four bytes are a big-endian next-reminder time. The raw bytes are kept for
 * getSrcData and toString.
 */
package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.call.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reminder Fragment
 * 
 * 
 */
public class KReminderFragment {
	private int index;
	/**
	 * 下次运行时间
	 */
	private long nexReminderUtc;
	private byte[] srcData;

	public KReminderFragment(byte[] srcData) {
		this.srcData = srcData;
		parseHeader(srcData);
	}

	private void parseHeader(byte[] srcData) {
		// Null or empty input leaves index and nexReminderUtc at 0.
		if (srcData != null && srcData.length > 0) {
			try {
				ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
				index = ByteUtils.byteToInt(buffer.get());
				// getInt reads a signed 32-bit value, so times at or above 0x80000000 become
				// negative when widened to long.
				nexReminderUtc = buffer.getInt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getIndex() {
		return index;
	}

	public long getNexReminderUtc() {
		return nexReminderUtc;
	}

	public byte[] getSrcData() {
		return srcData;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNexReminderUtc(long nexReminderUtc) {
		this.nexReminderUtc = nexReminderUtc;
	}

	public void setSrcData(byte[] srcData) {
		this.srcData = srcData;
	}

	@Override
	public String toString() {
		return "KReminderFragment{" +
				"index=" + index +
				", nexReminderUtc=" + nexReminderUtc +
				", srcData=" + ByteUtils.bytesToHex(srcData) +
				'}';
	}

}
