package constant;

/**
 * Enum of the calrovia BLE SDK (InfoType); constants as its callers name them.
 */
public enum InfoType {
    /**
     * There are no constants, so values() is empty.
     */
    ;

    private final int code;

    InfoType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
