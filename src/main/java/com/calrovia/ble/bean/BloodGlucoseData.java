/*
 * Carries one blood glucose reading, with its concentration, unit text and utc time, alongside
 * device and batch ids; it extends KeyValuePair, whose inherited key and value fields appear in
 * toString.
 */
package com.calrovia.ble.bean;

import constants.GlucoseUnit;

/**
 * 血糖测量数据
 */
public class BloodGlucoseData extends KeyValuePair {
	private int utc;
	private String deviceId;
	private String broadcastId;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	private float concentration;
	private String unit;

	public float getConcentration() {
		return concentration;
	}

	public String getUnit() {
		return unit;
	}

	public int getUtc() {
		return utc;
	}

	public void setConcentration(float concentration) {
		this.concentration = concentration;
	}

	/**
	 * Any argument other than GlucoseUnit.KG_PER_L, null included, leaves the unit as the text
	 * mmol/L.
	 */
	public void setUnit(GlucoseUnit unit) {
		this.unit = "mmol/L";
		if (GlucoseUnit.KG_PER_L == unit)
			this.unit = "kg/L";
	}

	public void setUtc(int utc) {
		this.utc = utc;
	}

	@Override
	public String toString() {
		return "BloodGlucoseData [utc=" + utc + ", concentration=" + concentration + ", unit=" + unit + ", deviceId="
				+ key + ", broadcastId=" + value + "]";
	}
}
