/*
 * Carries one lipid reading as four text values plus its date, description, type and source name,
 * with a getter and setter for every field and no logic between them.
 */
package com.obletia.doctor.entity;

/**
 * One blood lipid history record (total cholesterol, triglycerides, HDL, LDL in mmol/L).
 */
public class BloodLipidHistoryEntity {
    /**
     * Every field is a String, so readings stay in the text form they arrive in; a caller that
     * plots or compares them must parse them and handle null or non-numeric text.
     */
    private String id;
    private String recordDate;
    private String tc;
    private String tg;
    private String hdl;
    private String ldl;
    private String description;
    private String type;
    private String sourceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getTc() {
        return tc;
    }

    /**
     * Setters store the value as given, with no checking of range or format.
     */
    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getTg() {
        return tg;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public String getHdl() {
        return hdl;
    }

    public void setHdl(String hdl) {
        this.hdl = hdl;
    }

    public String getLdl() {
        return ldl;
    }

    public void setLdl(String ldl) {
        this.ldl = ldl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
