/*
 * Carries one reminder's settings as plain mutable fields, each with a getter and setter; nothing
 * here checks ranges or relates one field to another, so any checking is left to whoever reads the
 * object.
 */
package com.calrovia.ble.bean;

import constant.VibrationMode;
import constant.Weekday;

/**
 * An event reminder pushed to a band: kind, text, repeat rule and vibration.
 */
public class EventReminderInfo {

    private int eventType;
    private String content;
    /**
     * Defaults to false, so a new reminder is off until setEnable(true) is called.
     */
    private boolean enable;
    private int interval;
    private int repeatCount;
    /**
     * Null until setRepeatDays is called; the setter keeps the caller's list itself, so later
     * changes to that list show here too.
     */
    private java.util.List<Weekday> repeatDays;
    /**
     * Null until set, unlike the int fields, which start at 0.
     */
    private VibrationMode vibrationMode;
    private int duration;
    /**
     * Two separate intensity values, both 0 until set.
     */
    private int vibrationIntensity1;
    private int vibrationIntensity2;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public java.util.List<Weekday> getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(java.util.List<Weekday> repeatDays) {
        this.repeatDays = repeatDays;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    /**
     * Like every setter here, stores the value without any range check.
     */
    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }
}
