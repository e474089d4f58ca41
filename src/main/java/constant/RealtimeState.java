package constant;

/**
 * Enum of the calrovia BLE SDK (RealtimeState); constants as its callers name them.
 */
public enum RealtimeState {
    /**
     * This is the only state, and it carries no code.
     */
    START
}
