package com.calrovia.ble.bean;

/**
 * A control status pushed to a band.
 */
public class DeviceControlStatus {

    /**
     * Stored as given. No range is checked here.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
