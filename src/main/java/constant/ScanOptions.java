package constant;

/**
 * Enum of the calrovia BLE SDK (ScanOptions); constants as its callers name them.
 */
public enum ScanOptions {
    /**
     * This is the only option, and it carries no code.
     */
    ALL
}
