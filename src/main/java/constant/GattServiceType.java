package constant;

/**
 * Enum of the calrovia BLE SDK (GattServiceType); constants as its callers name them.
 */
public enum GattServiceType {
    /**
     * These constants have no codes and are compared as constants.
     */
    CALL_SERVICE,
    ALL,
    USER_DEFINED
}
