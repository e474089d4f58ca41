package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A running session a band recorded: duration (s), steps, cadence, calories (kcal), heart rates, speeds (km/h) and distance (m), with its state changes.
 */
public class RunningStatusData extends SportsDataBase {

    private String deviceId;
    private String broadcastId;
    private int runningTime;
    private int steps;
    private int maxPitch;
    private int avgPitch;
    /**
     * A float so fractional kilocalories are kept.
     */
    private float calories;
    private int maxHeartRate;
    private int avgHeartRate;
    /**
     * Each figure is stored as set and none is derived from another here; for a check, 10000 m
     * over 3600 s is 10 km/h.
     */
    private float maxSpeed;
    private float avgSpeed;
    private int distance;
    /**
     * Final and only appended to by addState, so one object keeps one session's states in the
     * order added.
     */
    private final List<RunningState> stateList = new ArrayList<>();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setMaxPitch(int maxPitch) {
        this.maxPitch = maxPitch;
    }

    public void setAvgPitch(int avgPitch) {
        this.avgPitch = avgPitch;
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
    public void addState(RunningState state) {
        stateList.add(state);
    }
}
