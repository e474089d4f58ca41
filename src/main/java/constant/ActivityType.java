package constant;

/**
 * Enum of the calrovia BLE SDK (ActivityType); constants as its callers name them.
 */
public enum ActivityType {
    STEP(0),
    CALORIES_KAL(1),
    DISTANCE_M(2),
    EXERCISE_AMOUNT(3);

    private final int code;

    ActivityType(int code) {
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
