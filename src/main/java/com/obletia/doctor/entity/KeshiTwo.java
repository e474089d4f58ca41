package com.obletia.doctor.entity;

/**
 * A second-level hospital department (科室), child of a KeshiOne.
 */
public class KeshiTwo {
    /**
     * Same id and text shape as KeshiOne but with no children, so the tree is two levels deep.
     */
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

}
