/*
 * Holds one day's sport record as plain String fields with a getter and setter each. Counts such
 * as steps, distance and calories are kept as text and are neither parsed nor checked by any
 * setter, so whoever charts or sums them converts them first and handles null for fields never
 * set.
 */
package com.obletia.doctor.entity;

/**
 * One day of sport (steps, distance, calories against the goal).
 */
public class SportHistoryEntity {
    private String id;
    private String recordDate;
    /**
     * Kept as text; a sum over several days needs each value parsed first, and a null or
     * non-numeric entry makes that parse fail.
     */
    private String runSteps;
    private String runDistance;
    private String activeCalories;
    private String runGoal;
    /**
     * Stored on its own rather than computed from runSteps and runGoal, so setting either of those
     * leaves progress unchanged.
     */
    private String progress;
    private String description;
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

    public String getRunSteps() {
        return runSteps;
    }

    public void setRunSteps(String runSteps) {
        this.runSteps = runSteps;
    }

    public String getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(String runDistance) {
        this.runDistance = runDistance;
    }

    public String getActiveCalories() {
        return activeCalories;
    }

    public void setActiveCalories(String activeCalories) {
        this.activeCalories = activeCalories;
    }

    public String getRunGoal() {
        return runGoal;
    }

    public void setRunGoal(String runGoal) {
        this.runGoal = runGoal;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
