/*
 * Stores pedometer settings and identity: address, model, software and hardware versions, time
 * zone text, whether heart rate detection is on, the start and end of a period with detection
 * disabled, and a count of stored measurements. Only the two accessor pairs of the disabled period
 * are synchronized, so they share this object's lock with each other. Every other getter and
 * setter runs without any locking.
 */
package com.calrovia.ble.bean;

public class PedometerInfo {

    private String macAddress;
    private String modelNumber;
    private String softwareVersion;
    private String hardwareVersion;

    private String currentTimeZone;
    /**
     * Defaults to false until a setter call.
     */
    private boolean enableHeartRateDetection;
    private String disableDetectionStartTime;
    private String disableDetectionEndTime;
    /**
     * Boxed Integer, so it stays null until set, and unboxing it to an int before then throws
     * NullPointerException.
     */
    private Integer measurementDataSize;

    public String getCurrentTimeZone() {
        return currentTimeZone;
    }

    /**
     * Synchronized with its setter so a thread reading the time sees a value written under the
     * same lock; it does not make reading start and end together atomic.
     */
    public synchronized String getDisableDetectionEndTime() {

        return disableDetectionEndTime;
    }

    public synchronized String getDisableDetectionStartTime() {

        return disableDetectionStartTime;
    }

    public String getHardwareVersion() {

        return hardwareVersion;
    }

    public String getMacAddress() {

        return macAddress;
    }

    public Integer getMeasurementDataSize() {
        return measurementDataSize;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSoftwareVersion() {

        return softwareVersion;
    }

    public boolean isEnableHeartRateDetection() {
        return enableHeartRateDetection;
    }

    /**
     * Stored as given text; no format is checked here.
     */
    public void setCurrentTimeZone(String value) {
        this.currentTimeZone = value;
    }

    public synchronized void setDisableDetectionEndTime(String value) {
        this.disableDetectionEndTime = value;
    }

    public synchronized void setDisableDetectionStartTime(String disableDetectionStartTime) {
        this.disableDetectionStartTime = disableDetectionStartTime;
    }

    public void setEnableHeartRateDetection(boolean value) {
        this.enableHeartRateDetection = value;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMeasurementDataSize(Integer measurementDataSize) {
        this.measurementDataSize = measurementDataSize;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @Override
    public String toString() {
        return "PedometerInfo [macAddress=" + macAddress + ", modelNumber=" + modelNumber + ", softwareVersion="
                + softwareVersion + ", hardwareVersion=" + hardwareVersion + ", currentTimeZone=" + currentTimeZone
                + ", enableHeartRateDetection=" + enableHeartRateDetection + ", disableDetectionStartTime="
                + disableDetectionStartTime + ", disableDetectionEndTime=" + disableDetectionEndTime
                + ", measurementDataSize=" + measurementDataSize + "]";
    }

}
