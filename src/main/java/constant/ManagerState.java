package constant;

/**
 * Enum of the calrovia BLE SDK (ManagerState); constants as its callers name them.
 */
public enum ManagerState {
    /**
     * These states have no codes and are compared as constants.
     */
    FREE,
    DEVICE_PAIR,
    DEVICE_SEARCH,
    UPGRADE_FIRMWARE_VERSION,
    DATA_RECEIVE
}
