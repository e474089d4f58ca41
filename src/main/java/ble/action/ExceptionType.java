package ble.action;

/**
 * Kinds of connection trouble reported for a device, as ConnectionUtils.getExceptionType sorts its error codes.
 */
public enum ExceptionType {
    /**
     * Reordering the constants changes their ordinal() values.
     */
    BLUETOOTH_UNAVAILIABLE,
    FREQUENTLY_DISCONNECT_EXCEPTION,
    CONNECT_EXCEPTION,
    ABNORMAL_DISCONNECT_EXCEPTION,
    BLUETOOTH_EXCEPTION
}
