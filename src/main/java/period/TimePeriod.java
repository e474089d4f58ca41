package period;

/**
 * Enum of the calrovia BLE SDK (TimePeriod); constants as its callers name them.
 */
public enum TimePeriod {
    /**
     * Declaration order fixes each constant's ordinal, so reordering or inserting a constant
     * changes the ordinal() values.
     */
    PERIOD_MAX,
    UNKNOWN,
    PERIOD_600,
    PERIOD_5,
    PERIOD_60,
    PERIOD_120,
    PERIOD_300
}
