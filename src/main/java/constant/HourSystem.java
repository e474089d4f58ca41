package constant;

/**
 * Enum of the calrovia BLE SDK (HourSystem); constants as its callers name them.
 */
public enum HourSystem {
    /**
     * 0 is the 12-hour clock and 1 the 24-hour clock.
     */
    HOUR_12(0),
    HOUR_24(1);

    private final int code;

    HourSystem(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
