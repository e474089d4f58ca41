package com.dortano.multicriteriasdk.entity;

/**
 * The sample a reading was made on, from the sample-type code a meter sends.
 */
public class SampleType {
    private final String code;

    public SampleType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The sample's name. */
    public String getValue() {
        // A null code gives an empty name. A code not in the table comes back as it stands, so a
        // new sample type shows its raw code.
        if (code == null) return "";
        switch (code) {
            // Codes are matched exactly as four-digit strings, so "1" falls to the default.
            case "0001": return "指尖血";
            case "0002": return "质控液";
            case "0003": return "静脉血";
            case "0004": return "动脉血";
            case "0005": return "新生儿血";
            case "0006": return "血浆";
            case "0007": return "血清";
            case "0008": return "尿液";
            case "0009": return "其他";
            default: return code;
        }
    }
}
