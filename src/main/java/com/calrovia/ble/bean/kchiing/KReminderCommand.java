package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.call.ByteUtils;

/**
 * One keyed command entry: a "tag[index]" key and its bytes, with size taken from the data length
 * when constructed. Instances compare by size, so sorting a list of them puts smaller entries
 * first.
 */
public class KReminderCommand implements Comparable{
	private String key;
	private byte[] data;
	private int size;
	
	public KReminderCommand(String key, byte[] data) {
		super();
		this.key = key;
		this.data = data;
		if(data != null){
			// size stays 0 for null data. setData does not touch size, so getSize keeps reporting
			// the old length unless setSize is also called.
			size = data.length;
		}
	}
	
	public int compareSize(KReminderCommand command){
		if(size < command.size){
			return -1;
		}else if(size == command.size){
			return 0;
		}else{
			return 1;
		}
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public int compareTo(Object another) {
		// The argument is cast, so comparing with any other type throws ClassCastException.
		return compareSize((KReminderCommand)another);
	}

	public String getKey() {
		return key;
	}

	public int getSize() {
		return size;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "KReminderCommand [key=" + key + ", data=" + ByteUtils.formatBytes(data) + ", size=" + size + "]";
	}
	
}
