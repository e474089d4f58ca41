package constant;

/**
 * Enum of the calrovia BLE SDK (VibrationMode); constants as its callers name them.
 */
public enum VibrationMode {
    /**
     * Codes do not follow the names: INTERMITTENT_VIBRATION2 is 0 and INTERMITTENT_VIBRATION1 is
     * 2.
     */
    INTERMITTENT_VIBRATION2(0),
    CONTINUOUS_VIBRATION(1),
    INTERMITTENT_VIBRATION1(2),
    INTERMITTENT_VIBRATION3(3),
    INTERMITTENT_VIBRATION4(4);

    private final int code;

    VibrationMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
