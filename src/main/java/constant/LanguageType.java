package constant;

/**
 * Enum of the calrovia BLE SDK (LanguageType); constants as its callers name them.
 */
public enum LanguageType {
    /**
     * There are no constants, so values() is empty.
     */
    ;

    private final int code;

    LanguageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
