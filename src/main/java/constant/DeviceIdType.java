package constant;

/**
 * Enum of the calrovia BLE SDK (DeviceIdType); constants as its callers name them.
 */
public enum DeviceIdType {
    /**
     * This is the only constant, with code 0.
     */
    NORMAL_UNREGISTER(0);

    private final int code;

    DeviceIdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
