package types;

/**
 * Enum of the calrovia BLE SDK (UnbindResultCode); constants as its callers name them.
 */
public enum UnbindResultCode {
    ;

    private final int code;

    UnbindResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan over the constants that returns null, not an exception, when no constant carries
     * the code.
     */
    public static UnbindResultCode fromValue(int code) {
        for (UnbindResultCode item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
