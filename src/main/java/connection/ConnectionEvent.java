package connection;

/**
 * Enum of the calrovia BLE SDK (ConnectionEvent); constants as its callers name them.
 */
public enum ConnectionEvent {
    ABNORMAL_DISCONNECTED(0),
    CONNECT_FAILURE_WITH_SCAN_RESULT(1),
    CONNECT_FAILURE_WITHOUT_SCAN_RESULT(2),
    GATT_RESOURCE_BLOCKING(3),
    FREQUENTLY_DISCONNECTED(4),
    CONNECT_FAILURE(5);

    /**
     * Fixed per constant; getValue returns the same number as getCode.
     */
    private final int code;

    ConnectionEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
