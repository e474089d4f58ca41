/*
 * Holds one sleep record as plain fields behind getters and setters, and implements Serializable
 * so whole instances can go through Java object serialization. Every numeric field is an int that
 * starts at 0, and the three String fields start as null until they are set. Nothing in the class
 * checks or links values, so if a caller wants, say, deep plus light sleep to match sleepTime, the
 * caller has to keep that true itself.
 */
package com.obletia.doctor.entity;

import java.io.Serializable;

public class SleepHistoryEntity implements Serializable {
    /**
     * Fixed stream version: keeping this constant lets objects serialized earlier still
     * deserialize after compatible field changes, while altering it makes those streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4424914994963778826L;
    private int asleepTime;
    private int awakeTime;
    private int deepSleep;
    private String description;
    private int dreamTime;
    private int id;
    private int lightSleep;
    /**
     * progress is stored exactly as given; no range such as 0 to 100 is enforced on set or get.
     */
    private int progress;
    private String recordDate;
    private int sleepGoal;
    private int sleepTime;
    private String sourceName;
    private int type;

    public int getAsleepTime() {
        return this.asleepTime;
    }

    public int getAwakeTime() {
        return this.awakeTime;
    }

    public int getDeepSleep() {
        return this.deepSleep;
    }

    public String getDescription() {
        return this.description;
    }

    public int getDreamTime() {
        return this.dreamTime;
    }

    public int getId() {
        return this.id;
    }

    public int getLightSleep() {
        return this.lightSleep;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getRecordDate() {
        return this.recordDate;
    }

    public int getSleepGoal() {
        return this.sleepGoal;
    }

    public int getSleepTime() {
        return this.sleepTime;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public int getType() {
        return this.type;
    }

    public void setAsleepTime(int asleepTime) {
        this.asleepTime = asleepTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDreamTime(int dreamTime) {
        this.dreamTime = dreamTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
