package com.calrovia.ble.bean;

/**
 * A weather forecast pushed to a band: its UTC seconds and the days.
 */
public class WeatherInfo {

    /**
     * UTC seconds held in an int, unlike the long times elsewhere.
     */
    private int timestamp;
    private java.util.List<WeatherDayInfo> days;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public java.util.List<WeatherDayInfo> getDays() {
        return days;
    }

    public void setDays(java.util.List<WeatherDayInfo> days) {
        this.days = days;
    }
}
