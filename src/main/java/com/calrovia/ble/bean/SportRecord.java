/*
 * Holds a deprecated sport record from a device: stage, type, start and end times, duration, heart
 * rate, steps and a content text, plus public status and source code constants. Values are stored
 * exactly as set, with no link kept between start, end and duration.
 */
package com.calrovia.ble.bean;

/**
 * 设备返回的运动数据结构
 *
 * @deprecated 已弃用
 */
@Deprecated
public class SportRecord {

    /**
     * 运动阶段
     */
    private int stage;
    /**
     * 运动类型
     */
    private int type;

    /**
     * Status codes 0 to 2 and source codes 0 to 2 reuse the same numbers, so a bare int does not
     * say which kind of code it is.
     */
    public static final int STATUS_NORMAL = 0;

    public static final int STATUS_SUSPENDED = 1;

    public static final int STATUS_ABNORMAL = 2;

    public static final int SOURCE_MANUAL = 0;

    public static final int SOURCE_AUTO = 1;

    public static final int SOURCE_DEVICE = 2;

    /**
     * 开始时间戳
     */
    private long startTime;
    /**
     * 结束时间戳
     */
    private long endTime;
    /**
     * 运动时长
     */
    private int duration;

    /**
     * 平均心率
     */
    private int heartRate;
    /**
     * 步数
     */
    private int steps;

    /**
     * 运动数据信息值
     */
    private String content;


    public int getStage() {
        return this.stage;
    }

    public int getType() {
        return this.type;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Builds a fresh char array from content on every call, so callers may change it freely; it
     * throws NullPointerException while content is still null, its default.
     */
    public char[] getContentChars() {
        return this.content.toCharArray();
    }

    public int getDuration() {
        return this.duration;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getSteps() {
        return this.steps;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }


    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

}
