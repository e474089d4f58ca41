/*
 * Gathers log entries for one device, together with its device id, its broadcast id and an int
 * flag.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceLogData {
	private String deviceId;// 设备id
	private String broadcastId;// 广播id
	private int flag; // 标记

	/**
	 * Raw list; addLog appends in call order, and getLogs hands back this same list, so changes
	 * made through the returned list show up here and in toString.
	 */
	private List logs = new ArrayList();

	public void addLog(DeviceLogObject log) {
		this.logs.add(log);
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getFlag() {
		return flag;
	}

	public List getLogs() {
		return logs;
	}


	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "DeviceLogData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", flag=" + flag + ", logs=" + logs + "]";
	}

}
