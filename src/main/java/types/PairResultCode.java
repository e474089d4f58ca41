package types;

/**
 * Enum of the calrovia BLE SDK (PairResultCode); constants as its callers name them.
 */
public enum PairResultCode {
    ;

    private final int code;

    PairResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan over the constants that returns null, not an exception, when no constant carries
     * the code.
     */
    public static PairResultCode fromValue(int code) {
        for (PairResultCode item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
