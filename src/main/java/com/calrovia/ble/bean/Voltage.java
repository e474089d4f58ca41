/*
 * Holds one reading: a flag, a float value, a type code and the time it was taken. The constructor
 * stamps readTime with the current wall-clock time, which setReadTime can replace; sourceData
 * stays null until set.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

public class Voltage {

	private byte[] sourceData;
	
	private int flag;
	
	/***
	 * 数值
	 */
	private float value;
	/**
	 * 读取时间
	 */
	private long readTime;
	/***
	 * 数据类型
	 */
	private int type;

	public int getType() {
		return type;
	}

	public Voltage(int flag,float value,int type) {
		this.flag=flag;
		this.value=value;
		this.readTime=System.currentTimeMillis();
		this.type =type;
	}

	public int getFlag() {
		return flag;
	}

	public long getReadTime() {
		return readTime;
	}

	public byte[] getSourceData() {
		return sourceData;
	}

	public float getValue() {
		return value;
	}

	public boolean isFlagSet() {
		return false;
	}

	public void setType(int type) {
		this.type = type;
	}
	

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public void setSourceData( byte[] sourceData) {
		this.sourceData = sourceData;
	}

	public void setValue(float value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// The type code is left out of this string, and a null sourceData prints as null.
		return "Voltage [sourceData=" + Arrays.toString(sourceData) + ", flag="
				+ flag 
				+ ", value=" + value 
				+ ", readTime=" + readTime 
				+  "]";
	}

	

}
