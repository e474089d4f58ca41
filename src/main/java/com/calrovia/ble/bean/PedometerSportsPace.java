/*
 * Collects pace values for one upload record, along with ids, measure time, upload progress, a
 * data type and a sport type that defaults to RUNNING. addPace and setPaces share one list field.
 * addPace appends to whatever list is current, and getPaces returns that same list.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;
import constant.SportType;

/**
 * 运动节奏数据信息(计步设备)
 * 
 * 
 */
public class PedometerSportsPace  {
	private String deviceId;// 设备id
	private String broadcastId;// 广播id

	private long utc; // 测量时间
	private int deltaUtc;// 与当前的时间差

	private int remainCount;// 剩余条数
	private int currentUploadingCount;// 当前正在上传第多少条数据
	/**
	 * Raw list of Integer; it starts empty, so addPace works on a new instance without a prior
	 * setPaces.
	 */
	private List paces = new ArrayList();// 节奏
	protected int dataType;// 数据类型
	private SportType sportsMode = SportType.RUNNING;

	public void addPace(int pace) {
		// The int is autoboxed to Integer, and values keep call order, e.g. addPace(120) then
		// addPace(118) gives [120, 118].
		this.paces.add(pace);
	}

	/**
	 * 获取广播id
	 * 
	 * @return
	 */
	public String getBroadcastId() {
		return broadcastId;
	}

	public int getCurrentUploadingCount() {
		return currentUploadingCount;
	}

	public int getDataType() {
		return dataType;
	}

	/**
	 * 获取 UTC与当前的时间差
	 * 
	 * @return
	 */
	public int getDeltaUtc() {
		return deltaUtc;
	}

	/**
	 * 获取设备id
	 * 
	 * @return
	 */
	public String getDeviceId() {
		return deviceId;
	}
	/**
	 * 获取节奏
	 * 
	 * @return
	 */

	public List getPaces() {
		// Hands out the live list, so a caller's edits change this record and its toString.
		return paces;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public SportType getSportsMode() {
		return this.sportsMode;
	}

	/**
	 * 获取UTC时间
	 * 
	 * @return
	 */
	public long getUtc() {
		return utc;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setCurrentUploadingCount(int currentUploadingCount) {
		this.currentUploadingCount = currentUploadingCount;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDeltaUtc(int deltaUtc) {
		this.deltaUtc = deltaUtc;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPaces(List paces) {
		// Replaces the list reference without copying; after setPaces(null), the next addPace
		// throws NullPointerException.
		this.paces = paces;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	
	public void setSportsMode(SportType sportsMode) {
		this.sportsMode = sportsMode;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	@Override
	public String toString() {
		return "PedometerSportsPace [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", utc=" + utc + ", deltaUtc=" + deltaUtc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount + ", paces=" + paces + ", dataType=" + dataType + ", sportsMode=" + sportsMode + "]";
	}


}
