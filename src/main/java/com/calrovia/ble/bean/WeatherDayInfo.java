/*
 * Holds one forecast day as four plain fields; nothing here checks that minTemp is at most maxTemp
 * or limits the air quality index, and the class fixes no temperature unit.
 */
package com.calrovia.ble.bean;

import constant.WeatherType;

/**
 * One forecast day: weather kind, lowest and highest temperature, air quality index.
 */
public class WeatherDayInfo {

    /**
     * Null until set; there is no default weather kind.
     */
    private WeatherType weatherType;
    private int minTemp;
    private int maxTemp;
    private int airQuality;

    public WeatherType getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(WeatherType weatherType) {
        this.weatherType = weatherType;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(int airQuality) {
        this.airQuality = airQuality;
    }
}
