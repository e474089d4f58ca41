package constant;

/**
 * Enum of the calrovia BLE SDK (HeartDetectionType); constants as its callers name them.
 */
public enum HeartDetectionType {
    /**
     * There are no constants, so values() is empty.
     */
    ;

    private final int code;

    HeartDetectionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
