/*
 * One sleep record: the data date, sleep start time, sleep ratio, snore count and rate, stop-snore
 * count, the source name and an int progress value. Everything except progress is text, so the
 * sample ratio "70%" keeps its percent sign and the counts must be parsed before any arithmetic.
 * sourceName has a getter but no setter; every other field has both.
 */
package com.obletia.doctor.entity;

public class PillowEntity {

    /**
     *dataTime : 20180208
     *progress : 100
     *sleepRatio : 70%
     *sleepTime : 2018-02-08 22:30
     *snoreCount : 12
     *snoreRate : 21
     *sourceName : 安睡宝
     *stopSnoreCount : 3
     */
    private String dataTime;
    /**
     * progress is the only int field, so it reads 0 rather than null when it has never been set.
     */
    private int progress;
    private String sleepRatio;
    private String sleepTime;
    private String snoreCount;
    private String snoreRate;
    private String sourceName;
    private String stopSnoreCount;

    public String getDataTime() {
        return dataTime;
    }

    public int getProgress() {
        return progress;
    }

    public String getSleepRatio() {
        return sleepRatio;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public String getSnoreCount() {
        return snoreCount;
    }

    public String getSnoreRate() {
        return snoreRate;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getStopSnoreCount() {
        return stopSnoreCount;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSleepRatio(String sleepRatio) {
        this.sleepRatio = sleepRatio;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSnoreCount(String snoreCount) {
        this.snoreCount = snoreCount;
    }

    public void setSnoreRate(String snoreRate) {
        this.snoreRate = snoreRate;
    }

    public void setStopSnoreCount(String stopSnoreCount) {
        this.stopSnoreCount = stopSnoreCount;
    }
}
