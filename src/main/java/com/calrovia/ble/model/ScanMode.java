package com.calrovia.ble.model;

/**
 * Enum of the calrovia BLE SDK (ScanMode); constants as its callers name them.
 */
public enum ScanMode {
    /**
     * ordinal() follows this order; new constants belong at the end.
     */
    SCAN_FOR_UPGRADE,
    SCAN_FOR_SYNC
}
