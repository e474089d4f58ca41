package model;

/**
 * Enum of the calrovia BLE SDK (CancelReason); constants as its callers name them.
 */
public enum CancelReason {
    /**
     * These reasons have no codes and are compared as constants.
     */
    REQUEST,
    CANCEL,
    CLOSE
}
