/*
 * Collects one unpacked interval record. The setters fill the header values and addData appends
 * readings in arrival order, so the value at index n stands for utc + n * deltaUtc; with utc 1000
 * and deltaUtc 60, the third value added (index 2) is at 1120.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A band's unpacked interval record (sleep and activity levels): from utc on, one value each deltaUtc seconds;
 * remainCount records are still to come after this packet.
 */
public class UpZippingData {

    private String deviceId;
    private String broadcastId;
    private long utc;
    private int deltaUtc;
    private int remainCount;
    /**
     * Final and created here, so it is never null; getDataList returns this same list, so a caller
     * who changes it changes the record.
     */
    private final List<Integer> dataList = new ArrayList<>();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void addData(int value) {
        dataList.add(value);
    }

    public List<Integer> getDataList() {
        return dataList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public long getUtc() {
        return utc;
    }

    public int getDeltaUtc() {
        return deltaUtc;
    }

    public int getRemainCount() {
        return remainCount;
    }

    @Override
    public String toString() {
        // broadcastId is left out of this text.
        return "UpZippingData [deviceId=" + deviceId + ", utc=" + utc + ", deltaUtc=" + deltaUtc + ", remainCount=" + remainCount
                + ", data=" + dataList + "]";
    }
}
