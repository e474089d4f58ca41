/*
 * Holds one HbA1c reading and its date, description, type and source as strings, each with a
 * getter and a setter.
 */
package com.obletia.doctor.entity;

/**
 * One HbA1c (glycated haemoglobin, %) history record.
 */
public class GlycosylatedHemoglobinEntity {
    private String id;
    private String recordDate;
    /**
     * The percentage stays a string, for example "6.5" rather than 6.5, so the caller parses it
     * before any comparison or chart.
     */
    private String hbA1c;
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

    public String getHbA1c() {
        return hbA1c;
    }

    /**
     * No range check is made, so any text, null included, is stored.
     */
    public void setHbA1c(String hbA1c) {
        this.hbA1c = hbA1c;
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
