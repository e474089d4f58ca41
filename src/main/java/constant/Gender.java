package constant;

/**
 * Enum of the calrovia BLE SDK (Gender); constants as its callers name them.
 */
public enum Gender {
    /**
     * Codes start at 1; no constant has 0.
     */
    MALE(1),
    FEMALE(2);

    private final int code;

    Gender(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
