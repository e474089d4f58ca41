package constants;

/**
 * Enum of the calrovia BLE SDK (HeartRateSyncState); constants as its callers name them.
 */
public enum HeartRateSyncState {
    /**
     * These states have no codes and are compared as constants.
     */
    UNKNOWN,
    START,
    STOP
}
