package com.dortano.multicriteriasdk.constants;

/**
 * The SDK's texts, looked up through SnSdk.getStringResource(key). The handlers spell several keys in
 * more than one way; each spelling carries the same text.
 */
public final class MessageKeys {
    /**
     * No instances; only the nested MessageKey enum is used.
     */
    private MessageKeys() {
    }

    /**
     * getText returns the text given to the constant, unchanged.
     */
    public enum MessageKey {
        // the result text a meter's "Lo"/"Hi" reading is shown as
        LOW_CODE("Lo"), HIGH_CODE("Hi"),
        lowValue("Lo"), highValue("Hi"), LOW_VALUE("Lo"), HIGH_VALUE("Hi"), valueLow("Lo"), valueHigh("Hi"),
        value_low("Lo"), value_high("Hi"), LOW_RESULT("Lo"), HIGH_RESULT("Hi"), RESULT_LOW("Lo"), RESULT_HIGH("Hi"),
        /**
         * ZERO_RESULT carries "0" and MAX_RESULT "Hi", so they do not form a Lo/Hi pair like the
         * constants before them.
         */
        glucoseLow("Lo"), glucoseHigh("Hi"), ZERO_RESULT("0"), MAX_RESULT("Hi"),
        // the message sent with such a reading
        lowTip("测量结果低于仪器检测范围"), highTip("测量结果高于仪器检测范围"),
        LOW_MESSAGE("测量结果低于仪器检测范围"), HIGH_MESSAGE("测量结果高于仪器检测范围"),
        LOW_MSG("测量结果低于仪器检测范围"), HIGH_MSG("测量结果高于仪器检测范围"),
        MSG_LOW("测量结果低于仪器检测范围"), MSG_HIGH("测量结果高于仪器检测范围"), msg_low("测量结果低于仪器检测范围"),
        LOW_VALUE_MSG("测量结果低于仪器检测范围"), HIGH_VALUE_MSG("测量结果高于仪器检测范围"),
        glucoseLowMsg("血糖值低于仪器检测范围"), glucoseHighMsg("血糖值高于仪器检测范围"),
        msg_out_of_range("测量结果超出仪器检测范围"),
        NO_HISTORY_DATA("没有历史数据"), noHistoryData("没有历史数据"), NO_HISTORY("没有历史数据"),
        MSG_NO_DATA("没有历史数据"), msg_no_history("没有历史数据"),
        timeReceived("已获取设备时间"),
        AUTH_SUCCESS("鉴权成功"),
        PRINT_SUCCESS("打印成功"), PRINT_FAILED("打印失败"),
        /**
         * These two keys carry the reading code itself as their text.
         */
        readingCodeE0("E0"), readingCodeF0("F0");

        private final String text;

        MessageKey(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
