/*
 * Carries one block of device flash data: start and end addresses as strings, a type, and the data
 * itself. All accessors lock the instance, but each call locks on its own. Reading start and end
 * through two getters can therefore mix values from two different updates.
 */
package com.calrovia.ble.bean;

import constant.FlashInfoType;

public class DeviceFlashInfo {

	/**
	 * 起始地址
	 */
	private String startAddress;

	/**
	 * 结束地址
	 */
	private String endAddress;

	/**
	 * 数据类型
	 */
	private FlashInfoType flashInfoType;

	/**
	 * 数据
	 */
	private String data;

	public synchronized String getData() {
		return data;
	}

	public synchronized String getEndAddress() {
		return endAddress;
	}

	/**
	 * 获取flash信息类型
	 * 
	 * @return
	 */
	public synchronized FlashInfoType getFlashInfoType() {
		return flashInfoType;
	}

	public synchronized String getStartAddress() {
		return startAddress;
	}

	public synchronized void setData(String data) {
		this.data = data;
	}

	public synchronized void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	/**
	 * 设置flash信息类型
	 * 
	 * @param flashInfoType
	 */
	public synchronized void setFlashInfoType(FlashInfoType flashInfoType) {
		this.flashInfoType = flashInfoType;
	}

	public synchronized void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	/**
	 * 不含数据的摘要
	 * 
	 * @return
	 */
	public String toSummaryString() {
		// Gives the same text as toString without the data field, so the line stays short however
		// large data is.
		return "[startAddress=" + startAddress + ", endAddress=" + endAddress + ", flashInfoType=" + flashInfoType + "]";
	}

	@Override
	public String toString() {
		return "DeviceFlashInfo [startAddress=" + startAddress + ", endAddress=" + endAddress + ", flashInfoType=" + flashInfoType + ", data=" + data + "]";
	}

}
