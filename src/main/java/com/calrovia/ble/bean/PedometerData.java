/*
 * Holds one pedometer record (steps, calories, exercise time, distance, sleep and intensity codes,
 * battery readings) and parcels it between Android components. Two time fields are kept in step:
 * utc in seconds and measureTime as a Date. The setter for each one updates the other, while the
 * Parcel constructor rebuilds measureTime from utc. measureTime is not parcelled itself, so only
 * whole seconds survive a round trip.
 */
package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 *Pedometer Data
 *UserNo:User code
 */
public class PedometerData implements Parcelable {
	/**
	 *User code
	 */
	private int userNo;
	/**
	 *Local time
	 */
	private String date;
	/**
	 *Whether to sleep
	 */
	private int sleepStatus;
	/**
	 *Step count
	 */
	private int walkSteps;
	/**
	 *Run step count
	 */
	private int runSteps;
	private double examount;
	/**
	 *Calorie
	 */
	private double calories;
	private String deviceSn;
	/**
	 * Broadcasting account number
	 */
	private String broadcastId;
	/**
	 *Time stamp (second)
	 */
	private long utc;
	/**
	 *Equipment ID
	 */
	private String deviceId;
	/**
	 *Intensity level
	 */
	private int intensityLevel;
	/**
	 *Motion time
	 */
	private int exerciseTime;
	/**
	 *Distance traveled
	 */
	private int distance;
	/**
	 *Battery voltage
	 */
	private float batteryVoltage;
	/**
	 *Power percentage
	 */
	private int batteryPercent;
	/**
	 *Battery
	 */
	private int battery;

	private Date measureTime;

	/**
	 * measureTime starts as the current time while utc stays 0, so the two disagree until setUtc
	 * or setMeasureTime is called.
	 */
	public PedometerData() {
		super();
		measureTime = new Date();
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	/**
	 * The cast truncates toward zero, so 12.9 stores 12 and -0.7 stores 0.
	 */
	public void setDistance(double distanceValue) {
		this.distance = (int) distanceValue;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setExamount(double examount) {
		this.examount = examount;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public void setIntensityLevel(int intensityLevel) {
		this.intensityLevel = intensityLevel;
	}

	public void setMeasureTime(Date measureTime) {
		// A null Date is ignored, which leaves both measureTime and utc unchanged.
		if (measureTime == null) {
			return;
		}
		// The Date is stored by reference, not copied, so later changes to it, whether by the
		// caller or by setUtc here, show on both sides.
		this.measureTime = measureTime;
		// Integer division drops the milliseconds, so 1700000000999 ms gives a utc of 1700000000.
		this.utc = measureTime.getTime() / 1000;
	}

	public void setRunSteps(int runSteps) {
		this.runSteps = runSteps;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public void setUtc(long utc) {
		this.utc = utc;
		// Changes the existing Date in place rather than replacing it, so any Date reference
		// earlier handed out by getMeasureTime or passed to setMeasureTime changes too. utc is in
		// seconds, so 1700000000 becomes 1700000000000 ms.
		this.measureTime.setTime(utc * 1000);
	}

	public void setWalkSteps(int walkSteps) {
		this.walkSteps = walkSteps;
	}
	
	/**
	 * Logs the same fields as toString except deviceSn, broadcastId and runSteps.
	 */
	public String toLogString() {

		return "PedometerData [deviceId=" + deviceId + ", date=" + date + ", userNo="
				+ userNo + ", walkSteps=" + walkSteps
				+ ", examount=" + examount + ", calories=" + calories + ", exerciseTime="
				+ exerciseTime + ", distance=" + distance
				+ ", battery=" + battery + ", batteryPercent=" + batteryPercent
				+ ", sleepStatus="
				+ sleepStatus + ", intensityLevel=" + intensityLevel
				+", utc="+utc
				+ ", batteryVoltage=" + batteryVoltage + ", measureTime=" + measureTime
				+ "]";
	}
	

	public int getBattery() {
		return battery;
	}

	public int getBatteryPercent() {
		return batteryPercent;
	}

	public float getBatteryVoltage() {
		return batteryVoltage;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public double getCalories() {
		return calories;
	}

	public String getDate() {
		return date;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public int getDistance() {
		return distance;
	}

	public double getExamount() {
		return examount;
	}

	public int getExerciseTime() {
		return exerciseTime;
	}

	public int getIntensityLevel() {
		return intensityLevel;
	}

	/**
	 * Returns the live Date, not a copy, so changing it changes this record's measureTime without
	 * updating utc.
	 */
	public Date getMeasureTime() {
		return measureTime;
	}

	public int getRunSteps() {
		return runSteps;
	}

	public int getSleepStatus() {
		return sleepStatus;
	}

	public int getUserNo() {
		return userNo;
	}

	public long getUtc() {
		return utc;
	}

	public int getWalkSteps() {
		return walkSteps;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	@Override
	public String toString() {
		return "PedometerData [deviceSn=" + deviceSn + ", broadcastId="
				+ broadcastId + ", date=" + date + ", deviceId=" + deviceId
				+ ", userNo=" + userNo + ", walkSteps=" + walkSteps
				+ ", runSteps=" + runSteps + ", examount=" + examount
				+ ", calories=" + calories + ", exerciseTime=" + exerciseTime
				+ ", distance=" + distance + ", battery=" + battery
				+ ", sleepStatus=" + sleepStatus + ", intensityLevel="
				+ intensityLevel + ", utc=" + utc + ", batteryVoltage="
				+ batteryVoltage + ", measureTime=" + measureTime
				+ ", batteryPercent=" + batteryPercent + "]";
	}

	public void setBatteryPercent(int batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format read back by the Parcel constructor. measureTime is left
		// out because the reader derives it from utc.
		dest.writeString(deviceSn);
		dest.writeString(broadcastId);
		dest.writeString(date);
		dest.writeString(deviceId);
		dest.writeInt(userNo);
		dest.writeInt(walkSteps);
		dest.writeInt(runSteps);
		dest.writeDouble(examount);
		dest.writeDouble(calories);
		dest.writeInt(exerciseTime);
		dest.writeInt(distance);
		dest.writeInt(battery);
		dest.writeInt(sleepStatus);
		dest.writeInt(intensityLevel);
		dest.writeLong(utc);
		dest.writeFloat(batteryVoltage);
		dest.writeInt(batteryPercent);
	}
	
	public static final  Creator CREATOR = new PedometerDataCreator();
	
	
	public void setCalories(double calories) {
		this.calories = calories;
	}
	
	
	public void setDate(String date) {
		this.date = date;
	}
	
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * Mirrors writeToParcel field by field. This constructor assigns utc directly, not through
	 * setUtc, and builds measureTime from it.
	 */
	PedometerData(Parcel in ){
		deviceSn = in.readString();
		broadcastId = in.readString();
		date = in.readString();
		deviceId = in.readString();
		userNo =in.readInt();
		walkSteps =in.readInt();
		runSteps =in.readInt();
		examount =in.readDouble();
		calories =in.readDouble();
		exerciseTime =in.readInt();
		distance =in.readInt();
		battery =in.readInt();
		sleepStatus =in.readInt();
		intensityLevel =in.readInt();
		utc =in.readLong();
		// Built right after utc is read, because this constructor does not run the no-argument
		// one, so measureTime would otherwise stay null. Any milliseconds in the writer's Date are
		// lost here.
		measureTime = new Date(utc * 1000);
		batteryVoltage =in.readFloat();
		batteryPercent =in.readInt();
	}
}
