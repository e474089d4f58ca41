package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A band's calorie record: from utc on, one value (kcal) each deltaUtc seconds; remainCount records are still to
 * come after this packet and currentUploadingCount are in it.
 */
public class CalorieData {

    protected String deviceId;
    protected String broadcastId;
    /**
     * utc is the time of the first value. Value i falls at utc + i * deltaUtc, so with utc 1000
     * and deltaUtc 60 the third value is at 1120.
     */
    protected long utc;
    protected int deltaUtc;
    protected int remainCount;
    protected int currentUploadingCount;
    protected List<Float> calories = new ArrayList<>();
    /**
     * Set when the object is built, not taken from the device.
     */
    protected Date measureTime = new Date();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setCurrentUploadingCount(int currentUploadingCount) {
        this.currentUploadingCount = currentUploadingCount;
    }

    public void addCalorie(float calorie) {
        calories.add(calorie);
    }

    public List<Float> getCalories() {
        return calories;
    }
}
