package constant;

/**
 * Enum of the calrovia BLE SDK (BehaviorRemindType); constants as its callers name them.
 */
public enum BehaviorRemindType {
    /**
     * There are no constants, so values() is empty.
     */
    ;

    private final int code;

    BehaviorRemindType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
