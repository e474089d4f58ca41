package constant;

/**
 * Enum of the calrovia BLE SDK (Weekday); constants as its callers name them.
 */
public enum Weekday {
    /**
     * There are no codes; Monday has ordinal 0.
     */
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
