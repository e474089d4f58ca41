package constant;

/**
 * Enum of the calrovia BLE SDK (EncourageType); constants as its callers name them.
 */
public enum EncourageType {
    CALORIE(0);

    private final int code;

    EncourageType(int code) {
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
