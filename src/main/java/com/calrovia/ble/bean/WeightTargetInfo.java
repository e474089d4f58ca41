package com.calrovia.ble.bean;

/**
 * A target weight pushed to an A6 scale, with its unit code.
 */
public class WeightTargetInfo {

    /**
     * A raw code, not checked here.
     */
    private int unitCode;
    /**
     * A float so fractions of a unit are kept.
     */
    private float targetWeight;

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }
}
