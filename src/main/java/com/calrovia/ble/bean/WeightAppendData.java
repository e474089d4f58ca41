/*
 * Carries nine independent double measurements, each with a plain getter and setter. Nothing here
 * derives one value from another, validates a range or checks the fields against each other. Every
 * field reads 0.0 until its setter is called, so a caller cannot tell an unset value from a
 * measured zero. toString prints all nine in declaration order for logging.
 */
package com.calrovia.ble.bean;

/**
 * 体脂秤追加数据
 */
public class WeightAppendData {
	private double basalMetabolism;
	private double bodyFatRatio;
	private double bodyWaterRatio;
	private double muscleMassRatio;
	private double boneDensity;
	private double imp;
	/**
	 * Stored exactly as given; bmi is not computed from any other field here.
	 */
	private double bmi;
	private double proteinContent;
	/**
	 * Like every field in this class, reads 0.0 until set, with no flag marking whether it was
	 * ever set.
	 */
	private double visceralFat;
	
	
	public double getBasalMetabolism() {
		return basalMetabolism;
	}
	public double getBmi() {
		return bmi;
	}
	public double getBodyFatRatio() {
		return bodyFatRatio;
	}
	public double getBodyWaterRatio() {
		return bodyWaterRatio;
	}
	public double getBoneDensity() {
		return boneDensity;
	}
	public double getImp() {
		return imp;
	}
	public double getMuscleMassRatio() {
		return muscleMassRatio;
	}
	public double getProteinContent() {
		return proteinContent;
	}
	public double getVisceralFat() {
		return visceralFat;
	}
	public void setBasalMetabolism(double basalMetabolism) {
		this.basalMetabolism = basalMetabolism;
	}
	public void setBmi(double bmi) {
		this.bmi = bmi;
	}
	public void setBodyFatRatio(double bodyFatRatio) {
		this.bodyFatRatio = bodyFatRatio;
	}
	public void setBodyWaterRatio(double bodyWaterRatio) {
		this.bodyWaterRatio = bodyWaterRatio;
	}
	public void setBoneDensity(double boneDensity) {
		this.boneDensity = boneDensity;
	}
	public void setImp(double imp) {
		this.imp = imp;
	}
	public void setMuscleMassRatio(double muscleMassRatio) {
		this.muscleMassRatio = muscleMassRatio;
	}
	public void setProteinContent(double proteinContent) {
		this.proteinContent = proteinContent;
	}
	public void setVisceralFat(double visceralFat) {
		this.visceralFat = visceralFat;
	}
	
	
	@Override
	public String toString() {
		return "WeightAppendData [basalMetabolism=" + basalMetabolism
				+ ", bodyFatRatio=" + bodyFatRatio + ", bodyWaterRatio="
				+ bodyWaterRatio + ", muscleMassRatio=" + muscleMassRatio
				+ ", boneDensity=" + boneDensity + ", imp=" + imp + ", bmi="
				+ bmi + ", proteinContent=" + proteinContent + ", visceralFat="
				+ visceralFat + "]";
	}
	
	
	
}
