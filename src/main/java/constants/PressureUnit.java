package constants;

/**
 * Enum of the calrovia BLE SDK (PressureUnit); constants as its callers name them.
 */
public enum PressureUnit {
    /**
     * mmHg is 0 and kPa is 1.
     */
    MMHG(0),
    KPA(1);

    private final int code;

    PressureUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
