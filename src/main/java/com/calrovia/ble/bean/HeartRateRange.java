package com.calrovia.ble.bean;

/**
 * One heart-rate zone of a band: its start and end beats per minute.
 */
public class HeartRateRange {

    /**
     * Start and end are not checked for order here, nor for overlap with other zones.
     */
    private int startValue;
    private int endValue;

    public int getStartValue() {
        return startValue;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public int getEndValue() {
        return endValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }
}
