/*
 * Holds a band's sedentary reminder settings as plain fields with getters and setters; nothing
 * here checks or converts the values, so times, duration and intensities reach the reader exactly
 * as set. The last four setters are second names for setters above and write the same fields, so
 * when both of a pair are called the later call decides the value.
 */
package com.calrovia.ble.bean;

import constant.VibrationMode;
import constant.Weekday;

/**
 * A sedentary reminder of a band: on/off, the period, the longest sitting time, the days, the vibration.
 */
public class SedentaryInfo {

    private boolean enable;
    private String startTime;
    private String endTime;
    private int maxDuration;
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show here;
     * it stays null until set.
     */
    private java.util.List<Weekday> repeatDays;
    private VibrationMode type;
    private int vibrationTime;
    private int vibrationIntensity1;
    private int vibrationIntensity2;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public java.util.List<Weekday> getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(java.util.List<Weekday> repeatDays) {
        this.repeatDays = repeatDays;
    }

    public VibrationMode getType() {
        return type;
    }

    public void setType(VibrationMode type) {
        this.type = type;
    }

    public int getVibrationTime() {
        return vibrationTime;
    }

    public void setVibrationTime(int vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    public int getVibrationIntensity1() {
        return vibrationIntensity1;
    }

    public void setVibrationIntensity1(int vibrationIntensity1) {
        this.vibrationIntensity1 = vibrationIntensity1;
    }

    public int getVibrationIntensity2() {
        return vibrationIntensity2;
    }

    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }

    /**
     * Writes the same field as setEnable; whichever of the two runs last wins.
     */
    public void setEnableSwitch(boolean enable) {
        this.enable = enable;
    }

    public void setRepeatDay(java.util.List<Weekday> days) {
        this.repeatDays = days;
    }

    /**
     * Writes the same field as setType; setVibrationDuration below likewise writes vibrationTime.
     */
    public void setVibrationMode(VibrationMode mode) {
        this.type = mode;
    }

    public void setVibrationDuration(int seconds) {
        this.vibrationTime = seconds;
    }
}
