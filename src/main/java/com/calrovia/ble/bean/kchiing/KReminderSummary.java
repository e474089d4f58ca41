package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.call.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Header+ Summary
 * 
 * 
 */
public class KReminderSummary {
	/**
	 * 最大提醒数量
	 */
	private int maxReminders;
	/**
	 * 存在的提醒indexs
	 */
	private List usedIndexs;

	private byte[] srcData;

	public KReminderSummary(byte[] srcData) {
		this.srcData = srcData;
		parseSummary(srcData);
	}

	private void parseSummary(byte[] srcData) {
		// Null or empty input leaves usedIndexs null rather than an empty list.
		if (srcData != null && srcData.length > 0) {
			maxReminders = ByteUtils.byteToInt(srcData[0]);
			int usedReminderBuffLen = srcData.length - 1;
			byte[] usedBuf = new byte[usedReminderBuffLen];
			System.arraycopy(srcData, 1, usedBuf, 0, usedReminderBuffLen);
			usedIndexs = new ArrayList();
			// 每一位表示一个提醒是否存在，index 从 1 开始
			for (int i = 0; i < usedReminderBuffLen * 8; i++) {
				// The shift uses the bit number within its byte (i % 8), lowest bit first.
				int bit = (usedBuf[i / 8] >> (i % 8)) & 1;
				// With bitmap bytes 05 00, bits 0 and 2 of the first byte are set, giving indexes
				// 1 and 3. Bit 0 of the second byte would give 9.
				if (bit == 1) {
					usedIndexs.add(i + 1);
				}
			}
		}
	}

	public int getMaxReminders() {
		return maxReminders;
	}

	public byte[] getSrcData() {
		return srcData;
	}

	public List getUsedIndexs() {
		// Returns the internal list itself, so callers' changes alter this summary.
		return usedIndexs;
	}

	public void setMaxReminders(int maxReminders) {
		this.maxReminders = maxReminders;
	}

	public void setSrcData(byte[] srcData) {
		this.srcData = srcData;
	}

	public void setUsedIndexs(List usedIndexs) {
		this.usedIndexs = usedIndexs;
	}

	@Override
	public String toString() {
		return "KReminderSummary{" +
				"maxReminders=" + maxReminders +
				", usedIndexs=" + usedIndexs +
				", srcData=" + ByteUtils.bytesToHex(srcData) +
				'}';
	}

}
