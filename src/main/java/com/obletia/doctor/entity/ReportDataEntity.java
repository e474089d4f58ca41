/*
 * Groups the reports for one year: a Year string, the list of ReportEntity items, and hasNew and
 * isVisible flags.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class ReportDataEntity {

    /**
     *hasNew : false
     *isVisible : false
     *list : []
     *Year : 2016
     */

    private boolean hasNew;
    /**
     * The field is isVisible, but its accessors are isVisible() and setVisible().
     */
    private boolean isVisible;
    /**
     * The capital Y is part of the field name, and the accessors are getYear and setYear.
     */
    private String Year;
    private List<ReportEntity> list;

    public List<ReportEntity> getList() {
        return list;
    }

    public String getYear() {
        return Year;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public void setList(List<ReportEntity> list) {
        this.list = list;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setYear(String year) {
        Year = year;
    }
}
