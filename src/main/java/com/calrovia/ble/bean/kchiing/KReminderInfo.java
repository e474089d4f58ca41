/*
 * Parses a reminder reply into a three-byte header and one body. Byte 0 is skipped, byte 1 is the
 * type and byte 2 a length. The remaining bytes become a KReminderSummary when the type is 0 or a
 * KReminderFragment when it is 1; any other type leaves both null.
 */
package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.call.ByteUtils;

import java.nio.ByteBuffer;

/**
 * Header + Summary or 
 * Header + Fragment
 * 
 * 
 */
public class KReminderInfo {
	
	private int type;
	private int len;
	private KReminderSummary summary;
	private KReminderFragment fragment;
	
	
	private byte[] srcData;
	
	public KReminderInfo(byte[] srcData) {
		this.srcData = srcData;
		parse(srcData);
	}
	
	/**
	 * Header + Summary or 
	 * Header + Fragment
	 */
	private void parse(byte[] srcData){
		// Null or empty input leaves every field at its default.
		if(srcData == null || srcData.length <= 0){
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(srcData);
		buffer.get();
		// type and len are read as signed bytes, so values above 0x7F turn negative.
		type = buffer.get();
		len = buffer.get();
		// The body is everything after the three header bytes; the stored len is not used to size
		// it. Inputs of one or two bytes throw from the header reads, while exactly three bytes
		// gives an empty body.
		int bodyLen = srcData.length - 1 - 1 -1 ;
		byte[] bodyBuf = new byte[bodyLen];
		// A wrapped array has arrayOffset 0, so the copy fills bodyBuf from its start.
		buffer.get(bodyBuf, buffer.arrayOffset(), bodyLen);
		if(type == 0){ // 摘要
			summary = new KReminderSummary(bodyBuf);
		}else if(type == 1){ // 分片
			fragment = new KReminderFragment(bodyBuf);
		}
		
	}

	public KReminderFragment getFragment() {
		return fragment;
	}

	public int getLen() {
		return len;
	}

	public byte[] getSrcData() {
		return srcData;
	}

	public KReminderSummary getSummary() {
		return summary;
	}

	public int getType() {
		return type;
	}

	public void setFragment(KReminderFragment fragment) {
		this.fragment = fragment;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setSrcData(byte[] srcData) {
		this.srcData = srcData;
	}

	public void setSummary(KReminderSummary summary) {
		this.summary = summary;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "KReminderInfo{" +
				"type=" + type +
				", len=" + len +
				", summary=" + summary +
				", fragment=" + fragment +
				", srcData=" + ByteUtils.bytesToHex(srcData) +
				'}';
	}
}
