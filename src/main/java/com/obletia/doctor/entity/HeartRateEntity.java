/*
 * Keeps one heart rate reading with both a time and a record date, plus description, type and
 * source, as string fields reached through getters and setters.
 */
package com.obletia.doctor.entity;

/**
 * One heart rate history record.
 */
public class HeartRateEntity {
    private String id;
    /**
     * time and recordDate are separate fields and neither setter touches the other, so a caller
     * that changes one must keep them consistent itself.
     */
    private String time;
    private String recordDate;
    private String heartRate;
    private String description;
    private String type;
    private String sourceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        // The rate is stored as the given text, with no parsing or bounds.
        this.heartRate = heartRate;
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
