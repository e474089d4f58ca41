/*
 * Holds a deprecated summary of one sleep period after a data sync: start and end timestamps,
 * start and wake up time text, amounts for deep sleep, sleep and awake time, and an average level.
 * All fields are set one by one through setters with no checks between them.
 */
package com.calrovia.ble.bean;

/**
 * 同步一次数据后的摘要信息<br>
 *
 * @deprecated
 */
@Deprecated
public class SleepInfoDetail {
    /**
     * The timestamps and time texts are separate fields; setting one never updates the other.
     */
    private long startTimestamp; //开始睡眠时间戳
    private long endTimestamp; //结束时间戳
    /**
     * The two time texts start as empty strings, so their getters never return null unless a
     * setter stores null.
     */
    private String startSleepTime=""; //开始睡眠时间
    private String wakeUpTime=""; //醒来时间
    private int deepSleep; //深睡
    private int somnolence; //睡眠
    private int timeWakeUp; //清醒
    private int avgLevel; //平均等级

    public int getAvgLevel() {
        return avgLevel;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public int getSomnolence() {
        return somnolence;
    }

    public String getStartSleepTime() {
        return startSleepTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public int getTimeWakeUp() {
        return timeWakeUp;
    }

    public String getWakeUpTime() {
        return wakeUpTime;
    }

    public void setAvgLevel(int avgLevel) {
        this.avgLevel = avgLevel;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setSomnolence(int somnolence) {
        this.somnolence = somnolence;
    }

    public void setStartSleepTime(String startSleepTime) {
        this.startSleepTime = startSleepTime;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setTimeWakeUp(int timeWakeUp) {
        this.timeWakeUp = timeWakeUp;
    }

    public void setWakeUpTime(String wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    @Override
    public String toString() {
        // Leaves out both timestamps, so two summaries with different timestamps can print the
        // same text.
        return "SleepInfoDetail [startSleepTime=" + startSleepTime + ", wakeUpTime="
                + wakeUpTime + ", deepSleep=" + deepSleep + ", somnolence=" + somnolence
                + ", timeWakeUp=" + timeWakeUp + ", avgLevel=" + avgLevel + "]";
    }
}
