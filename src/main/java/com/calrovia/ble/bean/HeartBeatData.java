/*
 * Holds one uploaded batch of heart beat samples with its device id, batch id, flag, record time
 * and counts of points still on the device and in this upload. Samples go into a list that starts
 * empty and grows through addHeartBeat, or is swapped whole through setHeartBeats.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatData {

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 心跳数据批次号
     */
    private String broadcastId;
    /**
     * 标志
     */
    private int flag;
    /**
     * 当前记录时间Unix Time(UTC)
     */
    private long utc;
    /**
     * 设备内部剩余心跳点数
     */
    private int remainCount;
    /**
     * 当前上传的心跳点数
     */
    private int currentUploadingCount;

    /**
     * setHeartBeats can replace this with null, after which addHeartBeat throws
     * NullPointerException, since nothing recreates the list.
     */
    private List heartBeats = new ArrayList();

    public void addHeartBeat(HeartRateSample heartBeat) {
        heartBeats.add(heartBeat);
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public int getCurrentUploadingCount() {
        return currentUploadingCount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the live list, so changes made by the caller alter this batch.
     */
    public List getHeartBeats() {
        return heartBeats;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public long getUtc() {
        return utc;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setCurrentUploadingCount(int currentUploadingCount) {
        this.currentUploadingCount = currentUploadingCount;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The flag has no getter; it is only stored and shown by toString.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHeartBeats(List heartBeats) {
        this.heartBeats = heartBeats;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "HeartBeatData [deviceId=" + deviceId + ", broadcastId=" + broadcastId + ", flag=" + flag + ", utc="
                + utc + ", remainCount=" + remainCount + ", currentUploadingCount=" + currentUploadingCount
                + ", heartBeats=" + heartBeats + "]";
    }

}
