package constant;

/**
 * Enum of the calrovia BLE SDK (DistanceUnit); constants as its callers name them.
 */
public enum DistanceUnit {
    /**
     * Kilometre is 0 and mile is 1.
     */
    KILOMETER(0),
    MILE(1);

    private final int code;

    DistanceUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
