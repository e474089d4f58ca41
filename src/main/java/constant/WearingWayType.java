package constant;

/**
 * Enum of the calrovia BLE SDK (WearingWayType); constants as its callers name them.
 */
public enum WearingWayType {
    /**
     * There are no constants, so values() is empty.
     */
    ;

    private final int code;

    WearingWayType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
