package constants;

/**
 * Enum of the calrovia BLE SDK (GlucoseUnit); constants as its callers name them.
 */
public enum GlucoseUnit {
    /**
     * These units have no codes and are compared as constants.
     */
    KG_PER_L,
    MOL_PER_L
}
