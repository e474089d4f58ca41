package constant;

/**
 * Enum of the calrovia BLE SDK (DataResult); constants as its callers name them.
 */
public enum DataResult {
    
}
