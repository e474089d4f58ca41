package com.calrovia.ble.bean;

import constant.EncourageType;

/**
 * An encouragement goal pushed to a band: on/off, the goal kind and its value.
 */
public class EncourageMultiInfo {

    /**
     * enable starts false, value starts 0, and type stays null until set.
     */
    private boolean enable;
    private EncourageType type;
    private float value;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public EncourageType getType() {
        return type;
    }

    public void setType(EncourageType type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
