/*
 * Holds one blood pressure reading with its device identity, user, unit, status and battery, and
 * moves it between Android components as a Parcelable. Plain setters fill it. writeToParcel
 * flattens the fields in a fixed order, and the package-private Parcel constructor reads them back
 * in that same order. Nothing checks the values, and nothing ties utc to date.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *User blood pressure data
 *deviceId:User equipment ID
 */
public class BloodPressureData implements Parcelable {

	/**
	 *Equipment ID
	 */
	private String deviceId;
	
	private String deviceSn;
	/**
	 * Broadcasting account number
	 */
	private String broadcastId;
	/**
	 *Measurement time
	 */
	private long utc;
	/**
	 *Local time
	 */
	private String date;
	/**
	 *Systolic pressure
	 */
	private float systolic;
	/**
	 *Diastolic pressure
	 */
	private float diastolic;
	/**
	 *Arterial pressure
	 */
	private float meanArterialPressure;
	/**
	 *Pulse
	 */
	private float pulseRate;
	
	/**
	 *User ID
	 */
	private int userId;
	
	/**
	 *Data unit
	 */
	private String unit;
	
	/**
	 * Blood pressure status
	 */
	private BloodPressureStatus status;

	/**
	 * battery
	 */
	private int battery;
	
	
	public int getBattery() {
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
		// Returning 0 declares that none of the parcelled fields is a file descriptor.
		return 0;
	}

	public String getUnit() {
		return unit;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public float getDiastolic() {
		return diastolic;
	}

	public float getMeanArterialPressure() {
		return meanArterialPressure;
	}

	public BloodPressureStatus getStatus() {
		return status;
	}

	public float getPulseRate() {
		return pulseRate;
	}

	public float getSystolic() {
		return systolic;
	}

	public int getUserId() {
		return userId;
	}

	public long getUtc() {
		return utc;
	}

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

	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setDiastolic(float diastolic) {
		this.diastolic = diastolic;
	}

	@Override
	public String toString() {
		return "BloodPressureData [deviceId=" + deviceId + ", deviceSn="
				+ deviceSn + ", broadcastId=" + broadcastId + ", utc=" + utc
				+ ", date=" + date + ", systolic=" + systolic + ", diastolic="
				+ diastolic + ", meanArterialPressure=" + meanArterialPressure
				+ ", pulseRate=" + pulseRate 
				+ ", userId =" + userId
				+ ", unit =" + unit
				+", status ="+ status 
				+ ", battery=" + battery+ "]";
	}

	public void setMeanArterialPressure(float meanArterialPressure) {
		this.meanArterialPressure = meanArterialPressure;
	}

	public void setStatus(BloodPressureStatus status) {
		this.status = status;
	}
	
	public void setPulseRate(float pulseRate) {
		this.pulseRate = pulseRate;
	}
	
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format. The Parcel constructor must read the same types
		// in the same sequence, so adding, removing or reordering a field means changing both
		// methods together, or every later field is read from the wrong bytes.
		dest.writeString(deviceId);
		dest.writeString(deviceSn);
		dest.writeString(broadcastId);
		dest.writeString(date);
		dest.writeInt(userId);
		dest.writeFloat(systolic);
		dest.writeFloat(diastolic);
		dest.writeFloat(pulseRate);
		dest.writeFloat(meanArterialPressure);
		dest.writeLong(utc);
		dest.writeString(unit);
		dest.writeInt(battery);		
		// status goes last, through writeValue, which tags the value with its type and also
		// accepts null, so a reading with no status set survives the round trip.
		dest.writeValue(status);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final  Creator CREATOR = new BloodPressureDataCreator();
	
	public void setSystolic(float systolic) {
		this.systolic = systolic;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setUtc(long utc) {
		this.utc = utc;
	}
	
	/**
	 * Reads the fields back in exactly writeToParcel's order. It is package-private, so only code
	 * in this package can call it directly.
	 */
	BloodPressureData(Parcel in ){
		deviceId = in.readString();
		deviceSn = in.readString();
		broadcastId = in.readString();
		date = in.readString();
		userId =in.readInt();
		systolic =in.readFloat();
		diastolic =in.readFloat();
		pulseRate =in.readFloat();
		meanArterialPressure =in.readFloat();
		utc = in.readLong();
		unit= in.readString();
		battery = in.readInt();
		// readValue needs BloodPressureStatus's class loader to rebuild the status object, and a
		// null written by writeValue comes back as null.
		status = (BloodPressureStatus) in.readValue(BloodPressureStatus.class.getClassLoader());
	}
	
	/**
	 * Leaves every field at its default, with null strings and zero numbers, for the setters to
	 * fill.
	 */
	public BloodPressureData (){
		
	}
	
	
}
