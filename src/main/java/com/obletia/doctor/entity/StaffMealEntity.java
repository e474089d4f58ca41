/*
 * Carries a meal count for one floor of one building, built from floor, building id and count
 * together.
 */
package com.obletia.doctor.entity;

public class StaffMealEntity {
    private String buildingId;
    private String buildingName;
    private String floorNum;
    private int mealNum;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance needs
     * these three values. buildingName is not among them and stays null until setBuildingName
     * runs.
     */
    public StaffMealEntity(String floorNum, String buildingId, int mealNum) {
        this.floorNum = floorNum;
        this.buildingId = buildingId;
        this.mealNum = mealNum;
    }

    public String getBuildingId() {
        return this.buildingId;
    }

    public String getBuildingName() {
        return this.buildingName;
    }

    public String getFloorNum() {
        return this.floorNum;
    }

    public int getMealNum() {
        return this.mealNum;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public void setMealNum(int mealNum) {
        this.mealNum = mealNum;
    }
}
