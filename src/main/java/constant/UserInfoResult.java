package constant;

/**
 * Enum of the calrovia BLE SDK (UserInfoResult); constants as its callers name them.
 */
public enum UserInfoResult {
    /**
     * These constants have no codes and are compared as constants.
     */
    PEDOMETER_ALARM_CLOCK,
    PEDOMETER_USER_INFO,
    WEIGHT_USER_INFO,
    VIBRATION_VOICE
}
