package com.obletia.doctor.entity;

import java.util.List;

/**
 * One group of a history list: the records of one day (date "yyyy-MM-dd") under it.
 */
public class BaseHistoryEntity<E> {
    private String date;
    /**
     * E is the record type, e.g. BloodPressHistoryEntity; the setters let screens build groups
     * themselves.
     */
    private List<E> data;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }
}
