package com.calrovia.ble.bean;

/**
 * A new name for a device.
 */
public class DeviceNameInfo {

    /**
     * Stored as given. Neither length nor null is checked here.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
