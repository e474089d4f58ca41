package com.obletia.doctor.entity;

/**
 * One meal package of a meal period, as the meal map lists it; num is the count the carer picks for one elderly
 * person in the meal dialog.
 */
public class MealDialogEntity {
    private String id;
    private String typeName;
    /**
     * Starts at 0; setNum holds the count the carer picks for one person.
     */
    private int num;

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
