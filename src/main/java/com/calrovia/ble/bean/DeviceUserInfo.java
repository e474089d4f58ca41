/*
 * Holds a user slot on the device, its number and name, plus the device ID it belongs to; all
 * three are plain mutable fields.
 */
package com.calrovia.ble.bean;

/**
 * 设备上的用户信息
 *
 */
public class DeviceUserInfo {

	/**
	 * 用户序号
	 */
	private int userNumber;
	
	/**
	 *用户名称
	 */
	private String userName;
	/**
	 * 与用户关联的设备ID
	 */
	private String deviceId;
	
	
	
	
	/**
	 * deviceId is not set here and stays null, as toString shows, until setDeviceId is called.
	 */
	public DeviceUserInfo(int userNumber, String userName) {
		this.userName = userName;
		this.userNumber = userNumber;
	}
	public String getDeviceId() {
		return deviceId;	
	}
	public String getUserName() {
		return userName;
	}


	public int getUserNumber() {
		return userNumber;

	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;	
	}



	public void setUserName(String userName) {
		this.userName =userName;

	}
	
	public void setUserNumber(int productUserNumber) {
		this.userNumber =productUserNumber;
	}
	@Override
	public String toString() {
		return "DeviceUserInfo [userNumber=" + userNumber + ", userName="
				+ userName + ", deviceId=" + deviceId + "]";
	}
	
	
}
