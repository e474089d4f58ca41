package com.calrovia.ble.bean;

/**
 * A request to sync a device's data from a given time.
 */
public class SyncRequest {

    private long startUtc;

    public long getStartUtc() {
        return startUtc;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }
}
