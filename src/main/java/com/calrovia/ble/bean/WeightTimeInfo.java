/*
 * Holds time settings for an A6 scale in three groups, each with its own enabled flag: the clock
 * value, the extra value and six range values. The class only stores them; setting a value does
 * not turn its flag on, so a group's flag must also be set to true for that part to be sent.
 */
package com.calrovia.ble.bean;

/**
 * Time settings pushed to an A6 scale: the clock value, a retry count and the weighing ranges; each part is sent only when enabled.
 */
public class WeightTimeInfo {

    /**
     * Governs timeValue only.
     */
    private boolean timeEnabled;
    private int timeValue;
    /**
     * Governs extraValue only; the time and range groups have their own flags.
     */
    private boolean extraEnabled;
    private int extraValue;
    /**
     * One flag covers all six range fields, rangeStart through rangeFifth, so they cannot be
     * enabled one at a time.
     */
    private boolean rangeEnabled;
    private int rangeStart;
    /**
     * Each range value is 0 until set.
     */
    private int rangeFirst;
    private int rangeSecond;
    private int rangeThird;
    private int rangeFourth;
    private int rangeFifth;

    public boolean isTimeEnabled() {
        return timeEnabled;
    }

    public void setTimeEnabled(boolean timeEnabled) {
        this.timeEnabled = timeEnabled;
    }

    public int getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(int timeValue) {
        this.timeValue = timeValue;
    }

    public boolean isExtraEnabled() {
        return extraEnabled;
    }

    public void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    public int getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    public boolean isRangeEnabled() {
        return rangeEnabled;
    }

    public void setRangeEnabled(boolean rangeEnabled) {
        this.rangeEnabled = rangeEnabled;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public int getRangeFirst() {
        return rangeFirst;
    }

    public void setRangeFirst(int rangeFirst) {
        this.rangeFirst = rangeFirst;
    }

    public int getRangeSecond() {
        return rangeSecond;
    }

    public void setRangeSecond(int rangeSecond) {
        this.rangeSecond = rangeSecond;
    }

    public int getRangeThird() {
        return rangeThird;
    }

    public void setRangeThird(int rangeThird) {
        this.rangeThird = rangeThird;
    }

    public int getRangeFourth() {
        return rangeFourth;
    }

    public void setRangeFourth(int rangeFourth) {
        this.rangeFourth = rangeFourth;
    }

    public int getRangeFifth() {
        return rangeFifth;
    }

    public void setRangeFifth(int rangeFifth) {
        this.rangeFifth = rangeFifth;
    }
}
