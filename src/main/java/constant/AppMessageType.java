package constant;

/**
 * Enum of the calrovia BLE SDK (AppMessageType); constants as its callers name them.
 */
public enum AppMessageType {
    ALL(0),
    SMS(1),
    INCOMING_CALL(2),
    FACEBOOK(3),
    GMAIL(4),
    INSTAGRAM(5),
    LINE(6),
    QQ(7),
    TWITTER(8),
    WECHAT(9),
    KAKAO(10),
    SE_WELLNESS(11),
    WHATSAPP(12);

    private final int code;

    AppMessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for a code no constant has, so callers must check. These codes differ from
     * MessageType's; SMS is 1 here and Sms is 7 there.
     */
    public static AppMessageType fromCode(int code) {
        for (AppMessageType item : values()) {
            if (item.code == code) {
                return item;
            }
        }
        return null;
    }
}
