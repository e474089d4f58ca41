package com.obletia.doctor.entity;

import java.util.List;

/** One menu category: its title and the foods in it. */
public class AllFoodEntity {
    private String text;
    /**
     * Foods use FoodEntity's item type.
     */
    private List<FoodEntity.ItemInfo> children;

    public String getText() {
        return text;
    }

    public List<FoodEntity.ItemInfo> getChildren() {
        return children;
    }
}
