/*
 * Carries four string fields with plain accessors; only toString derives a value, from value and
 * unit.
 */
package com.dortano.multicriteriasdk.entity;

import java.io.Serializable;

/**
 * One indicator's result: its value, unit, and the device's original text for it.
 */
public class ResutInfo implements Serializable {
    private String value;
    private String unit;
    /**
     * result has its own accessors but is not used by toString.
     */
    private String result;
    private String indicatorOriginalResult;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getIndicatorOriginalResult() { return indicatorOriginalResult; }
    public void setIndicatorOriginalResult(String indicatorOriginalResult) { this.indicatorOriginalResult = indicatorOriginalResult; }

    @Override
    public String toString() {
        // Example: value "5.6" with unit "mmol/L" gives "5.6 mmol/L", and a null unit gives "5.6".
        // A null value prints as "null".
        return value + (unit == null ? "" : " " + unit);
    }
}
