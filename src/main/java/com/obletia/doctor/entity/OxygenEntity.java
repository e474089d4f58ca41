/*
 * Holds one blood oxygen record as plain fields with a getter and setter each. Every value, the
 * numeric readings included, is kept as a String, and no setter checks or converts its input, so a
 * caller that compares or charts a reading parses it first.
 */
package com.obletia.doctor.entity;

/**
 * One blood oxygen history record (SpO2 %, pulse rate, perfusion index).
 */
public class OxygenEntity {
    private String id;
    private String recordDate;
    /**
     * Stays null until set, like every field here, so parsing code must handle a missing reading
     * as well as non-numeric text.
     */
    private String spo2;
    private String pr;
    private String pi;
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

    public String getSpo2() {
        return spo2;
    }

    public void setSpo2(String spo2) {
        this.spo2 = spo2;
    }

    public String getPr() {
        return pr;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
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
