package com.calrovia.ble.bean;

/**
 * A setting pushed to a device: its kind and value.
 */
public class DeviceSetting {

    /**
     * type and value are not checked against each other here.
     */
    private int type;
    private int value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
