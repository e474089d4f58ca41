package constant;

/**
 * Enum of the calrovia BLE SDK (BindType); constants as its callers name them.
 */
public enum BindType {
    /**
     * This is the only constant, with code 0.
     */
    PAIRING_SUCCESS(0);

    private final int code;

    BindType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
