package constant;

/**
 * Enum of the calrovia BLE SDK (UnbindType); constants as its callers name them.
 */
public enum UnbindType {
    /**
     * This is the only constant, with code 0.
     */
    USER1(0);

    private final int code;

    UnbindType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
