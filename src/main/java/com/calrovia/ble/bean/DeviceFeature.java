/*
 * Holds fourteen independent boolean flags about a device, each with a plain getter and setter,
 * plus a toString that prints every flag. No method reads one flag to set another. Callers fill
 * the object field by field, and any mix of values can exist at once.
 */
package com.calrovia.ble.bean;

public class DeviceFeature {

	/**
	 * Every flag is a primitive boolean, so a new instance reports false for all fourteen until
	 * the matching setter is called with true.
	 */
	private boolean	bind;
	/**
	 * Kept apart from bind: setting one never changes the other, so both can be true, or both
	 * false, at the same time.
	 */
	private boolean	unbind;
	private boolean	utc;
	private boolean	timeZone;
	private boolean	timeStamp;
	private boolean	multiUser;
	private boolean	bodyFatPercentage;
	private boolean	basalMetabolism;
	private boolean	musclePercentage;
	private boolean	muscleMass;
	private boolean	fatFreeMass;
	private boolean	softLeanMass;
	private boolean	bodyWaterMass;
	private boolean	impedance;

	/**
	 * 解除绑定
	 * 
	 * @param unbind
	 */
	public void setUnbind(boolean unbind) {
		// Only writes the unbind flag; bind keeps whatever value it had before.
		this.unbind = unbind;
	}

	/**
	 * 设置utc 是否支持
	 * 
	 * @param utc
	 */
	public void setUtc(boolean utc) {
		// Only stores the flag; nothing here checks it against timeZone or timeStamp, which are
		// set separately.
		this.utc = utc;
	}

	public boolean isBasalMetabolism() {
		return basalMetabolism;
	}

	public boolean isBind() {
		return bind;
	}

	public boolean isBodyFatPercentage() {
		return bodyFatPercentage;
	}

	public boolean isBodyWaterMass() {
		return bodyWaterMass;
	}

	public boolean isFatFreeMass() {
		return fatFreeMass;
	}

	public boolean isImpedance() {
		return impedance;
	}

	public boolean isMultiUser() {
		return multiUser;
	}

	public boolean isMuscleMass() {
		return muscleMass;
	}

	public boolean isMusclePercentage() {
		return musclePercentage;
	}

	public boolean isSoftLeanMass() {
		return softLeanMass;
	}

	public boolean isTimeStamp() {
		return timeStamp;
	}

	public boolean isTimeZone() {
		return timeZone;
	}

	public boolean isUnbind() {
		return unbind;
	}

	public boolean isUtc() {
		return utc;
	}

	public void setBasalMetabolism(boolean basalMetabolism) {
		this.basalMetabolism = basalMetabolism;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public void setBodyFatPercentage(boolean bodyFatPercentage) {
		this.bodyFatPercentage = bodyFatPercentage;
	}

	public void setBodyWaterMass(boolean bodyWaterMass) {
		this.bodyWaterMass = bodyWaterMass;
	}

	public void setFatFreeMass(boolean fatFreeMass) {
		this.fatFreeMass = fatFreeMass;
	}

	public void setImpedance(boolean impedance) {
		this.impedance = impedance;
	}



	/**
	 * Lists the flags in declaration order, from bind to impedance; a fresh instance gives
	 * bind=false through impedance=false, fourteen entries in all.
	 */
	@Override
	public String toString() {
		return "DeviceFeature [bind=" + bind + ", unbind=" + unbind + ", utc=" + utc + ", timeZone=" + timeZone + ", timeStamp=" + timeStamp + ", multiUser=" + multiUser + ", bodyFatPercentage=" + bodyFatPercentage + ", basalMetabolism=" + basalMetabolism + ", musclePercentage=" + musclePercentage + ", muscleMass=" + muscleMass + ", fatFreeMass=" + fatFreeMass + ", softLeanMass=" + softLeanMass + ", bodyWaterMass=" + bodyWaterMass + ", impedance=" + impedance + "]";
	}

	public void setMultiUser(boolean multiUser) {
		this.multiUser = multiUser;
	}

	public void setMuscleMass(boolean muscleMass) {
		this.muscleMass = muscleMass;
	}

	public void setMusclePercentage(boolean musclePercentage) {
		this.musclePercentage = musclePercentage;
	}

	public void setSoftLeanMass(boolean softLeanMass) {
		this.softLeanMass = softLeanMass;
	}

	public void setTimeStamp(boolean timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setTimeZone(boolean timeZone) {
		this.timeZone = timeZone;
	}
}
