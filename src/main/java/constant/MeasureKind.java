package constant;

/**
 * Enum of the calrovia BLE SDK (MeasureKind); constants as its callers name them.
 */
public enum MeasureKind {
    
}
