package model;

/**
 * Enum of the calrovia BLE SDK (ConfigResult); constants as its callers name them.
 */
public enum ConfigResult {
    /**
     * These results have no codes and are compared as constants.
     */
    CONFIG_SUCCESS,
    CONFIG_FAILURE
}
