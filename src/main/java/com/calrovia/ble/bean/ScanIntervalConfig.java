/*
 * Configures alternating scan and pause periods: whether the cycle is on and how long each phase
 * lasts in milliseconds, both starting from the ScanDefaults values of 10000 ms.
 */
package com.calrovia.ble.bean;

/**
 * 扫描间隔设置
 *
 */
public class ScanIntervalConfig extends ScanDefaults {

    /**
     * 是否启用
     */
    private boolean enable;

    /**
     * 连续一直扫描时间设置
     */
    private long scanTime = ScanDefaults.SCAN_TIME_MILLIS;

    /**
     * 停止扫描间隔时间设置 不扫描时间设置
     */
    private long pausesTime = ScanDefaults.PAUSE_TIME_MILLIS;

    /**
     * Sets only the switch; both durations keep their defaults until their setters are called, and
     * no setter checks for zero or negative times.
     */
    public ScanIntervalConfig(boolean enable) {
        this.enable = enable;
    }

    public long getPausesTime() {
        return pausesTime;
    }


    public long getScanTime() {
        return scanTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPausesTime(long pausesTime) {
        this.pausesTime = pausesTime;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    @Override
    public String toString() {
        return "ScanIntervalConfig [enable=" + enable + ", scanTime=" + scanTime + ", pausesTime=" + pausesTime + "]";
    }
}
