package constant;

/**
 * Enum of the calrovia BLE SDK (CallState); constants as its callers name them.
 */
public enum CallState {
    /**
     * This is the only state, and it carries no code.
     */
    RINGING
}
