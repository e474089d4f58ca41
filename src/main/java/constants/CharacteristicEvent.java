package constants;

/**
 * Enum of the calrovia BLE SDK (CharacteristicEvent); constants as its callers name them.
 */
public enum CharacteristicEvent {
    /**
     * These events have no codes and are compared as constants.
     */
    ENABLE_DONE,
    DISABLE_DONE,
    READ_DONE,
    UNKNOWN,
    READ_CHARACTERISTIC,
    WRITE_CHARACTERISTIC,
    ENABLE_CHARACTERISTIC
}
