package com.dortano.multicriteriasdk.constants;

/**
 * The code of a BaseDetectionData the SDK broadcasts: the app reads "04" as a measurement result and "02"
 * as a device notice (SinoDetectionManager).
 */
public enum ResultStatus {
    ERRORSTAYUS("02", "设备异常"),
    REALTIMESTATUS("04", "实时测量结果"),
    HISTORYSTATUS("05", "历史测量结果"),
    PROCESSDATA("06", "测量过程数据"),
    VERSION("07", "设备版本信息"),
    ORDERNUMBER("08", "历史数据序号"),
    RETROACTIVEDAA("09", "补传数据"),
    GET_TIME("10", "设备时间"),
    WAVEFORM_DATA("11", "波形数据");

    /**
     * The code is a two-digit string ("02" to "11") and is compared as text, so keep the leading
     * zero.
     */
    private final String code;
    private final String msg;

    ResultStatus(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the same text as getMsg.
     */
    public String getMessage() {
        return msg;
    }
}
