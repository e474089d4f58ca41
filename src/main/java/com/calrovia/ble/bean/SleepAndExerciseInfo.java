/*
 * Holds one deprecated sleep or exercise segment: start and end timestamps, a state type, a level
 * and an energy amount. Every field is plain and mutable. The setters store values as given, and
 * nothing checks that the end comes after the start or that type and level fall in any range.
 */
package com.calrovia.ble.bean;

/**
 * 运动和睡眠数据实体类
 *
 * @deprecated 已弃用
 */
@Deprecated
public class SleepAndExerciseInfo {
    private long startTimeMillis; // 开始时间戳
    private long endTimeMillis; // 结束时间戳
    private int type; // 状态
    private int level; // 等级
    private double examount; // 能量

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public double getExamount() {
        return examount;
    }

    public int getLevel() {
        return level;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public int getType() {
        return type;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public void setExamount(double examount) {
        this.examount = examount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all five fields, so one segment can be logged as a single line.
        return "SleepAndExerciseInfo [startTimeMillis=" + startTimeMillis + ", endTimeMillis=" + endTimeMillis
                + ", type=" + type + ", level=" + level + ", examount=" + examount + "]";
    }

}
