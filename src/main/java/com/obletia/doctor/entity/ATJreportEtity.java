package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The physical-exam reports of one year, as /rest/mobileReport/getPhysicalReportList returns them.
 */
public class ATJreportEtity implements Serializable {
    private String year;
    /**
     * Same shape as AReportEntity, but with physical-exam items and no fold flag.
     */
    private List<TJUserReportListDtos> userReportListDtos;

    public String getYear() {
        return year;
    }

    public List<TJUserReportListDtos> getUserReportListDtos() {
        return userReportListDtos;
    }

}
