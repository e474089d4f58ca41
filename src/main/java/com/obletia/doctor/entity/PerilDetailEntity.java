/*
 * Read-only detail of one reported hazard: a numeric state, remark, place name, how it was handled
 * and the result, plus lists of result image URLs and checked item names. No method assigns a
 * field, so either list stays null if never filled. The getters hand back the stored list itself,
 * so changing it changes this object.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class PerilDetailEntity {

    /**
     * state : 2
     * remark : 正在处理正在处理
     * imageResultsUrls : []
     * placeName : 大森林大森林大森林大森林大森林大森林
     * processMethod : 忙忙忙
     * processResult : 忙忙忙
     * visitationItems : ["烟感","燃气","消防设施正常"]
     */

    private int state;
    private String remark;
    private String placeName;
    private String processMethod;
    private String processResult;
    private List<String> imageResultsUrls;
    private List<String> visitationItems;

    public List<String> getImageResultsUrls() {
        return imageResultsUrls;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getProcessMethod() {
        return processMethod;
    }

    public String getProcessResult() {
        return processResult;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    public List<String> getVisitationItems() {
        return visitationItems;
    }
}
