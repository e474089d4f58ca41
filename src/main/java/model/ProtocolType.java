package model;

/**
 * Enum of the calrovia BLE SDK (ProtocolType); constants as its callers name them.
 */
public enum ProtocolType {
    /**
     * There are no codes, and declaration order is not alphabetical or by number.
     */
    A5,
    A3,
    A3_1,
    GENERIC_FAT,
    UPGRADE,
    UNKNOWN,
    WECHAT_PEDOMETER,
    WECHAT_CALL_PEDOMETER,
    APOLLO_UPGRADE,
    A6,
    WECHAT_WEIGHT_SCALE,
    WECHAT_GLUCOSE_METER,
    WECHAT,
    STANDARD,
    BLOOD_PRESSURE_COMMAND_START_PROTOCOL,
    KITCHEN_PROTOCOL,
    A3_3,
    A2
}
