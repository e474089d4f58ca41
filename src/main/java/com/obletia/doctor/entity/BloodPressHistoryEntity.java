/*
 * Keeps one blood pressure reading (systolic, diastolic and pulse) with its date and labels, as
 * plain text fields behind matching getters and setters.
 */
package com.obletia.doctor.entity;

/**
 * One blood pressure history record (mmHg, pulse per minute).
 */
public class BloodPressHistoryEntity {
    private String id;
    private String recordDate;
    /**
     * highPress and lowPress are separate strings, and nothing here checks that the first is the
     * larger; a display such as 130/85 must join them itself.
     */
    private String highPress;
    private String lowPress;
    private String pulse;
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

    public String getHighPress() {
        return highPress;
    }

    /**
     * Each setter overwrites its own field alone, so changing one pressure leaves the other and
     * the pulse as they were.
     */
    public void setHighPress(String highPress) {
        this.highPress = highPress;
    }

    public String getLowPress() {
        return lowPress;
    }

    public void setLowPress(String lowPress) {
        this.lowPress = lowPress;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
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
