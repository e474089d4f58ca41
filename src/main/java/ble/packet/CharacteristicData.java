/*
 * Enumerates response packet kinds, each with an integer code: UNKNOWN is 0x00 and the rest take
 * consecutive codes from 0xF0 to 0xF9 in declaration order.
 */
package ble.packet;

/**
 * 特征数据类型
 */
public enum CharacteristicData {

    UNKNOWN(0x00),

    RESPONSE_A5_AUTH(0xF0),
    RESPONSE_A5_USER_INFO(0xF1),
    RESPONSE_A5_DATA_CONFIRM(0xF2),
    /**
     * 微信的返回包
     */
    RESPONSE_WECHAT_AUTH(0xF3),
    RESPONSE_WECHAT_INIT(0xF4),
    RESPONSE_WECHAT_DATA_CONFIRM(0xF5),
    RESPONSE_MESSAGE_REMINDER(0xF6),
    RESPONSE_PUSH_COMMAND(0xF7),
    RESPONSE_CALL_MESSAGE(0xF8),
    RESPONSE_QUERY_MESSAGE(0xF9);
    private int code;

    CharacteristicData(int code)
    {
        this.code = code;
    }
}
