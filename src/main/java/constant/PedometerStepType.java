package constant;

/**
 * Enum of the calrovia BLE SDK (PedometerStepType); constants as its callers name them.
 */
public enum PedometerStepType {
/**
 * There are no constants, so values() is empty.
 */
;

    private final int code;

    PedometerStepType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
