package constant;

/**
 * Enum of the calrovia BLE SDK (ScreenModeType); constants as its callers name them.
 */
public enum ScreenModeType {
    /**
     * There are no constants, so values() is empty.
     */
    ;

    private final int code;

    ScreenModeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
