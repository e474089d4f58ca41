package constant;

/**
 * Enum of the calrovia BLE SDK (MessageType); constants as its callers name them.
 */
public enum MessageType {
    /**
     * Codes 0 to 13 follow declaration order and differ from AppMessageType's.
     */
    DefaultMessage(0),
    IncomingCall(1),
    FaceBook(2),
    Gmail(3),
    Instagram(4),
    Line(5),
    QQ(6),
    Sms(7),
    Twitter(8),
    Wechat(9),
    Kakao(10),
    SeWellness(11),
    WhatsApp(12),
    /**
     * Unknown takes the code after the last named app.
     */
    Unknown(13);

    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
