/*
 * Two-level, read-only meal option list: each entry has an id and display text plus child entries,
 * each with its own id and text.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class SetMealEntity {

    private String id;
    private String text;
    private List<ChildMealEntity> childrens;

    public class ChildMealEntity {

        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<ChildMealEntity> getChildrens() {
        return childrens;
    }
}
