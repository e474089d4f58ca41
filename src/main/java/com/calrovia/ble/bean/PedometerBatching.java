/*
 * Deprecated bean for one pedometer batch: step count, time, calories, exercise time, distance,
 * battery, sleep and intensity readings, each set through its own setter. Equality and hashCode
 * use only sendingPeriod and utc. Two batches with the same period and timestamp therefore count
 * as one key in sets and maps, whatever their other readings.
 */
package com.calrovia.ble.bean;

/**
 * @deprecated
 */
@Deprecated
public class PedometerBatching {
	/**
	 * 数据发送周期
	 */
	private int sendingPeriod;
	private int step;
	private long utc;
	private float examout;
	private float calories;
	private int exerciseTime;
	private int distance;
	private int batterLevel;
	private int sleepStatus;
	private int exerciseIntensityLevel;
	private float batteryVoltage;

	public int getBatterLevel() {
		return batterLevel;
	}

	public float getBatteryVoltage() {
		return batteryVoltage;
	}

	public float getCalories() {
		return calories;
	}

	public int getDistance() {
		return distance;
	}

	public float getExamout() {
		return examout;
	}

	/**
	 * Only sendingPeriod and utc are compared. The classes must match exactly, so a subclass
	 * instance never equals a plain PedometerBatching.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PedometerBatching other = (PedometerBatching) obj;
		if (sendingPeriod != other.sendingPeriod) {
			return false;
		}
		if (utc != other.utc) {
			return false;
		}
		return true;
	}

	public int getExerciseIntensityLevel() {
		return exerciseIntensityLevel;
	}

	public int getExerciseTime() {
		return exerciseTime;
	}

	public int getSendingPeriod() {
		return sendingPeriod;
	}

	/**
	 * 休眠状态
	 */
	public int getSleepStatus() {
		return sleepStatus;
	}

	public int getStep() {
		return step;
	}

	public long getUtc() {
		return utc;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, keeping the equals/hashCode contract. For
		// sendingPeriod 2 and utc 1, result goes 1, then 31+2=33, then 31*33+1=1024.
		final int prime = 31;
		int result = 1;
		result = prime * result + sendingPeriod;
		// XORs the high and low 32 bits of utc to fold the long into an int before mixing.
		result = prime * result + (int) (utc ^ (utc >>> 32));
		return result;
	}

	public void setBatterLevel(int batterLevel) {
		this.batterLevel = batterLevel;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setCalories(float calories) {
		this.calories = calories;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setExamout(float examout) {
		this.examout = examout;
	}

	/**
	 * 运动强度等级
	 */
	public void setExerciseIntensityLevel(int exerciseIntensiLevel) {
		this.exerciseIntensityLevel = exerciseIntensiLevel;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public void setSendingPeriod(int sendingPeriod) {
		this.sendingPeriod = sendingPeriod;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public void setStep(int step) {
		this.step = step;
	}

	@Override
	public String toString() {
		return "PedometerBatching [sendingPeriod=" + sendingPeriod + ", step=" + step + ", utc=" + utc + ", examout=" + examout + ", calories=" + calories + ", exerciseTime=" + exerciseTime + ", distance=" + distance + ", batterLevel=" + batterLevel + ", sleepStatus=" + sleepStatus + ", ExerciseIntensityLevel=" + exerciseIntensityLevel + ", batteryVoltage=" + batteryVoltage + "]";
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

}
