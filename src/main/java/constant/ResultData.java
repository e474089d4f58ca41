package constant;

/**
 * Enum of the calrovia BLE SDK (ResultData); constants as its callers name them.
 */
public enum ResultData {
/**
 * There are no constants, so values() is empty.
 */
;

    private final int code;

    ResultData(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
