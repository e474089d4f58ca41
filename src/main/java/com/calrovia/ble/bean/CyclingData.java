package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A cycling session a band recorded: duration (s), calories (kcal), heart rates, speeds (km/h) and distance (m), with its pause/resume segments.
 */
public class CyclingData extends SportsDataBase {

    private String deviceId;
    private String broadcastId;
    /**
     * Whole seconds, while calories and speeds keep fractions as floats. Unlike FootballData and
     * GamingData, there is no step count.
     */
    private int sportTime;
    private float calories;
    private int maxHeartRate;
    private int avgHeartRate;
    private float maxSpeed;
    private float avgSpeed;
    private int distance;
    /**
     * Never replaced. addState only appends, so segments stay in the order they were reported.
     */
    private final List<SportSegment> stateList = new ArrayList<>();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /** A pause or resume of the session, in the order the device reported them. */
    public void addState(SportSegment state) {
        stateList.add(state);
    }
}
