package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The health reports of one year; visible is whether its list is unfolded on screen.
 */
public class AReportEntity implements Serializable {
    private String year;
    /**
     * Screen state only; year and the list have no setters, so only this changes after parsing.
     */
    private boolean visible;
    private List<UserReportListDtos> userReportListDtos;

    public String getYear() {
        return year;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<UserReportListDtos> getUserReportListDtos() {
        return userReportListDtos;
    }

}
