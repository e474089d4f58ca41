package constant;

/**
 * Enum of the calrovia BLE SDK (WeightUnit); constants as its callers name them.
 */
public enum WeightUnit {
    /**
     * Kilogram is 2, not 0.
     */
    UNIT_LB(0),
    UNIT_ST(1),
    UNIT_KG(2);

    private final int code;

    WeightUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
