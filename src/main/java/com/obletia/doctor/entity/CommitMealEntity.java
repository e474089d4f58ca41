package com.obletia.doctor.entity;

/**
 * One reported meal of an elderly person: the meal package id and how many portions. Sent as mealJson and read back
 * from a user's reportMealRecords.
 */
public class CommitMealEntity {
    private String mealId;
    private int mealCount;

    /**
     * There are no setters, so an entry stays as built once it is put into mealJson.
     */
    public CommitMealEntity(String mealId, int mealCount) {
        this.mealId = mealId;
        this.mealCount = mealCount;
    }

    public String getMealId() {
        return mealId;
    }

    public int getMealCount() {
        return mealCount;
    }
}
