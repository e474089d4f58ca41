package com.obletia.doctor.entity;

/**
 * A medical case (病历) of a member, as /rest/medicalRecord/list returns it. type 1 inpatient, 2
 * outpatient, 3 remote consultation; isExternalData "1" marks a case from an outside system.
 */
public class CaseEntity {
    private String department;
    private String number;
    private String inDate;
    private String outDate;
    private String url;
    /**
     * Kept as text, so compare with "1", "2" or "3" using equals, not as a number.
     */
    private String type;
    /**
     * Compared as text: only "1" marks a case from an outside system.
     */
    private String isExternalData;

    public String getDepartment() {
        return department;
    }

    public String getNumber() {
        return number;
    }

    public String getInDate() {
        return inDate;
    }

    public String getOutDate() {
        return outDate;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getIsExternalData() {
        return isExternalData;
    }

}
