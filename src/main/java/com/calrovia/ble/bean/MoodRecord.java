/*
 * Pairs a time value with a mood state value; both can be set through the two-argument constructor
 * or the setters.
 */
package com.calrovia.ble.bean;

/**
 * 心情
 */
public class MoodRecord {
    
    /**
     * Leaves utc and value at 0 until the setters fill them.
     */
    public MoodRecord() {
        
    }
    
    /**
     * 构造函数
     * @param utc
     * @param value  状态值
     */
    public MoodRecord(long utc, int value){
        this.utc = utc;
        this.value = value;
    }

    private long utc;

    /**
     * 状态值
     */
    private int value;
    
    

    public long getUtc() {
        return utc;
    }

    public int getValue() {
        return value;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "MoodRecord [utc=" + utc + ", value=" + value + "]";
    }
}
