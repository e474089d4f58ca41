/*
 * Carries one height measurement with device and user identity, unit, battery and a status code,
 * and parcels it for passing between Android components. Setters fill the fields, writeToParcel
 * flattens them in a fixed order, and the Parcel constructor reads them back in that order.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *Height Data
 *deviceId:Equipment Number
 */
public class HeightData implements Parcelable {
	public static int defaultVersion = 1;
	private String deviceSn;
	/**
	 * Broadcasting account number
	 */
	private String broadcastId;
	/**
	 *Measurement dates
	 */
	private String date;
	/**
	 *Equipment ID
	 */
	private String deviceId;
	/**
	 *User ID
	 */
	private int userNo;
	/**
	 *User height
	 */
	private double height;
	/**
	 *Data unit
	 */
	private String unit;

	/**
	 * battery is a boxed Integer, so it stays null until setBattery is called. writeToParcel
	 * writes it with writeInt, using 0 while it is still null.
	 */
	private Integer battery;


	public static int lastSerial;
	/**
	 *status
	 */
	public int heightStatus;


	public Integer getBattery() {
		return battery;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public String getDate() {
		return date;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public double getHeight() {
		return height;
	}

	public String getUnit() {
		return unit;
	}

	public int getUserNo() {
		return userNo;
	}

	/**
	 * The int is autoboxed, so once this is called, battery is never null again through this
	 * class.
	 */
	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setHeight(double heightValue) {
		this.height = heightValue;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	@Override
	public String toString() {
		return "HeightData [deviceSn=" + deviceSn + ", broadcastId="
				+ broadcastId + ", date=" + date + ", deviceId=" + deviceId
				+ ", userNo=" + userNo + ", height=" + height + ", unit="
				+ unit + ", battery=" + battery +", heightStatus="+heightStatus+ "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the Parcel constructor exactly. heightStatus has no getter
		// or setter, but it is still carried as the final int.
		dest.writeString(deviceSn);
		dest.writeString(broadcastId);
		dest.writeString(date);
		dest.writeString(deviceId);
		dest.writeInt(userNo);
		dest.writeDouble(height);
		dest.writeString(unit);
		dest.writeInt(battery != null ? battery : 0);
		dest.writeInt(heightStatus);
	}

	/**
	 * Android reads this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final  Creator CREATOR = new HeightDataCreator();

	HeightData(Parcel in){
		deviceSn = in.readString();
		broadcastId = in.readString();
		date = in.readString();
		deviceId = in.readString();
		userNo = in.readInt();
		height = in.readDouble();
		unit = in.readString();
		// readInt always yields a number, so a battery that was null before parcelling comes back
		// as 0, not null. After a round trip, callers cannot tell an unset battery from a real 0.
		battery = in.readInt();
		heightStatus = in.readInt();
	}

	/**
	 * Leaves battery null and the numeric fields at zero until the setters run.
	 */
	public HeightData() {}
}
