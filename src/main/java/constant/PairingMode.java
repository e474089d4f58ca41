package constant;

/**
 * Enum of the calrovia BLE SDK (PairingMode); constants as its callers name them.
 */
public enum PairingMode {
    /**
     * Codes 0 to 2 follow declaration order.
     */
    CMD_RANDOM_NUMBER(0),
    CMD_DEVICE_ID(1),
    CMD_PAIRED_CONFIRM(2);

    private final int code;

    PairingMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Same number as getCode.
     */
    public int getValue() {
        return code;
    }
}
