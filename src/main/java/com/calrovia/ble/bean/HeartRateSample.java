package com.calrovia.ble.bean;

/**
 * One heart-rate sample of a recording: its index in the recording and the beats per minute.
 */
public class HeartRateSample {

    /**
     * Both fields are final, so a sample never changes after construction.
     */
    private final int index;
    private final int heartRate;

    public HeartRateSample(int index, int heartRate) {
        this.index = index;
        this.heartRate = heartRate;
    }

    public int getIndex() {
        return index;
    }

    public int getHeartRate() {
        return heartRate;
    }

    @Override
    public String toString() {
        return "HeartRateSample{" + index + ": " + heartRate + "}";
    }
}
