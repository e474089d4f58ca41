package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * One health report of a year: the period it covers and its page.
 */
public class UserReportListDtos implements Serializable {
    private String startDate;
    private String endDate;
    private String url;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUrl() {
        return url;
    }

}
