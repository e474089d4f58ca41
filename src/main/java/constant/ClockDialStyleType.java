package constant;

/**
 * Enum of the calrovia BLE SDK (ClockDialStyleType); constants as its callers name them.
 */
public enum ClockDialStyleType {
    /**
     * There are no constants, so values() is empty.
     */
    ;

    private final int code;

    ClockDialStyleType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
