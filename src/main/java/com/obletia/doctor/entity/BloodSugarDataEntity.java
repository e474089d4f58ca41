/*
 * Stores one glucose reading with its date, meal time, description, type and source as text, read
 * and written through one getter and one setter per field.
 */
package com.obletia.doctor.entity;

/**
 * One blood sugar history record; timeType names the meal time of the measurement.
 */
public class BloodSugarDataEntity {
    private String id;
    private String recordDate;
    /**
     * bloodSugar holds the reading as unparsed text; converting it to a number is left to the
     * caller, who must allow for null or empty values.
     */
    private String bloodSugar;
    private String timeType;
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

    public String getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public String getTimeType() {
        return timeType;
    }

    /**
     * timeType is free text here, and no set of allowed values is enforced.
     */
    public void setTimeType(String timeType) {
        this.timeType = timeType;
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
