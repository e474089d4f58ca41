package com.haibin.calendarview;

import java.io.Serializable;

/**
 * Stands in for CalendarView's (com.haibin:calendarview, not served) day value: a year, month (1-12) and day with an
 * optional scheme mark. Only the members CalendarDialog calls. The replacement computes no lunar calendar:
 * getLunar() is empty.
 */
public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private boolean available = true;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getLunar() {
        return "";
    }

    /** False for a day outside the view's range. */
    public boolean isAvailable() {
        return available;
    }

    void setAvailable(boolean available) {
        this.available = available;
    }

    /** yyyyMMdd, the library's key for scheme maps. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
