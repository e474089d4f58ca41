package constant;

/**
 * Enum of the calrovia BLE SDK (ConnectionState); constants as its callers name them.
 */
public enum ConnectionState {
    /**
     * Codes 0 to 4 follow declaration order.
     */
    DISCONNECTED(0),
    CONNECTED_SUCCESS(1),
    CONNECTED_FAILED(2),
    CONNECTING(3),
    CONNECTED_GATT(4);

    private final int code;

    ConnectionState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
