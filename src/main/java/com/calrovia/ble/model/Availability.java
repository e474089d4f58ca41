package com.calrovia.ble.model;

/**
 * Enum of the calrovia BLE SDK (Availability); constants as its callers name them.
 */
public enum Availability {
    /**
     * Callers use these names; renaming one changes its name() and valueOf.
     */
    AVAILABLE,
    UNAVAILABLE
}
