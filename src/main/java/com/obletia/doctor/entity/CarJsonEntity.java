package com.obletia.doctor.entity;

/** One cart line of a menu order: the food id and its count, sent as JSON when the order is submitted. */
public class CarJsonEntity {
    /**
     * Field names are the JSON keys of the order; renaming them changes what is sent.
     */
    private String foodId;
    private int count;

    public CarJsonEntity(String foodId, int count) {
        this.foodId = foodId;
        this.count = count;
    }
}
