/*
 * One hazard row: numeric id and state, the item checked, the place and the report time, all
 * read-only. The isChecked selection flag starts false and is the only field with a setter.
 */
package com.obletia.doctor.entity;

public class PerilEntity {

    /**
     *id : 隐患编号
     *itemName : 检查项
     *placeName : 检查地点
     *reportTime : 提报时间
     *state : 状态
     */
    private int id;
    private String itemName;
    private String placeName;
    private String reportTime;
    private int state;

    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public int getState() {
        return state;
    }
}
