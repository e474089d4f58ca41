package constant;

/**
 * Enum of the calrovia BLE SDK (FeatureType); constants as its callers name them.
 */
public enum FeatureType {
    LIFT_WRIST_POWER_SWITCH(0),
    MANUAL_EXERCISE_MODE(1),
    LOW_BATTERY_VIBRATION_REMINDER(2),
    HEARTBEAT(3),
    SCROLL_DISPLAY(4);

    /**
     * The code is readable both as a public field and through getCode.
     */
    public final int code;

    FeatureType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
