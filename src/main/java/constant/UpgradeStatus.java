package constant;

/**
 * Enum of the calrovia BLE SDK (UpgradeStatus); constants as its callers name them.
 */
public enum UpgradeStatus {
    /**
     * These states have no codes and are compared as constants.
     */
    UNKNOWN,
    UPGRADE_FAILURE,
    CONNECT_UPGRADE_MODE_DEVICE,
    ENTER_UPGRADE_MODE,
    UPGRADE_SUCCESS,
    UPGRADING,
    CONNECT_DEVICE,
    UNAVAILABLE
}
