/*
 * Carries one sport notification from a device: device id, request type, sport status, the sport
 * type and raw payload bytes, all set and read through plain accessors.
 */
package com.calrovia.ble.bean;

import java.util.Arrays;

import constant.SportType;

public class SportsNotify {
	private String deviceId;
	private int requestType;
	private int sportStatus;
	private SportType sportsType;
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getSportStatus() {
		return sportStatus;
	}

	public SportType getSportsType() {
		return sportsType;
	}

	/**
	 * Keeps the caller's array by reference, so later changes to that array show in getData and
	 * toString.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setSportStatus(int sportStatus) {
		this.sportStatus = sportStatus;
	}

	public void setSportsType(SportType sportsType) {
		this.sportsType = sportsType;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the payload bytes as signed decimals, or null when no payload was
		// set.
		return "SportsNotify [deviceId=" + deviceId + ", requestType=" + requestType + ", sportStatus=" + sportStatus
				+ ", sportsType=" + sportsType + ", data=" + Arrays.toString(data) + "]";
	}
}
