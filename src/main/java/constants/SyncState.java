package constants;

/**
 * Enum of the calrovia BLE SDK (SyncState); constants as its callers name them.
 */
public enum SyncState {
    /**
     * END is declared first, ahead of START.
     */
    END,
    START,
    SYNCING
}
