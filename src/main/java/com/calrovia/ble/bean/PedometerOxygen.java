/*
 * Holds a batch of blood oxygen readings from a pedometer with ids, sending period, first point
 * time, point spacing and remaining count. The first point time is kept twice, as utc seconds and
 * as the measureTime Date, and setUtc and setMeasureTime each update both. Equality and hash use
 * only the device id, batch id, spacing and utc, so the readings themselves never affect them.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计步器血氧数据<br>
 */
public class PedometerOxygen {
    /**
     * 设备sdk内部id
     */
    private String deviceId;
    /**
     * 血氧批次id
     */
    private String broadcastId;
    /**
     * 血氧广播间隔
     */
    private int sendingPeriod;
    /**
     * 第一个数据点的时间
     */
    private long utc;
    /**
     * 剩余的血氧点数
     */
    private int remainCount;
    /**
     * 血氧点时间间隔
     */
    private int deltaUtc;
    /**
     * 血氧数据集合
     */
    private List oxygens = new ArrayList();


    /**
     * Starts at the construction instant while utc starts at 0, so the two agree only after setUtc
     * or setMeasureTime is called.
     */
    private Date measureTime = new Date();

    /**
     * The int is autoboxed to Integer before being appended.
     */
    public void addOxygen(int oxygen){
        oxygens.add(oxygen);
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public int getDeltaUtc() {
        return deltaUtc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Throws NullPointerException if setOxygens stored null.
     */
    public int getOxygenCount() {
        return oxygens.size();
    }

    /**
     * Two batches with the same ids, spacing and start time are equal even if their readings,
     * counts or sending periods differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PedometerOxygen other = (PedometerOxygen) obj;
        if (broadcastId == null) {
            if (other.broadcastId != null) {
                return false;
            }
        } else if (!broadcastId.equals(other.broadcastId)) {
            return false;
        }
        if (deltaUtc != other.deltaUtc) {
            return false;
        }
        if (deviceId == null) {
            if (other.deviceId != null) {
                return false;
            }
        } else if (!deviceId.equals(other.deviceId)) {
            return false;
        }
        if (utc != other.utc) {
            return false;
        }
        return true;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public List getOxygens() {
        return oxygens;
    }

    public int getRemainCount() {
        return remainCount;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((broadcastId == null) ? 0 : broadcastId.hashCode());
        result = prime * result + deltaUtc;
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + (int) (utc ^ (utc >>> 32));
        return result;
    }

    public int getSendingPeriod() {
        return sendingPeriod;
    }

    public long getUtc() {
        return utc;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
        // Integer division drops the milliseconds, so a Date at 1500 ms gives utc 1; a null
        // argument throws NullPointerException here.
        this.utc = measureTime.getTime()/1000;
    }

    public void setOxygens(List oxygens) {
        this.oxygens = oxygens;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSendingPeriod(int sendingPeriod) {
        this.sendingPeriod = sendingPeriod;
    }

    public void setUtc(long utc) {
        this.utc = utc;
        // Mutates the Date already held instead of making a new one, so a Date handed to
        // setMeasureTime earlier, or returned by getMeasureTime, changes for its other holders
        // too.
        this.measureTime.setTime(utc * 1000);
    }

    @Override
    public String toString() {
        return "PedometerOxygen [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", sendingPeriod="
                + sendingPeriod + ", utc=" + utc + ", remainCount=" + remainCount + ", deltaUtc=" + deltaUtc
                + ", oxygens=" + oxygens + ", measureTime=" + measureTime + "]";
    }
}
