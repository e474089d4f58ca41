package com.calrovia.ble.callback;

/**
 * Enum of the calrovia BLE SDK (BleDeviceManager); constants as its callers name them.
 */
public enum BleDeviceManager {
    /**
     * The idle state: isActive is false only here, and resetWorker returns a worker to it.
     */
    FREE,
    UPGRADING,
    ENTER_UPGRADE_MODE,
    CONFIG_WIFI_PASSWORD,
    PAIRING,
    SYNCING
}
