package com.obletia.doctor.entity;

/**
 * The doctor's customer-service settings (/rest/doctor/getSettings): care and health-report reminder intervals.
 */
public class ServiceTimeEntity {
    /**
     * Both intervals are text, exactly as sent; parse them before doing arithmetic.
     */
    private String careInterval;
    private String reportInterval;

    public String getCareInterval() {
        return careInterval;
    }

    public String getReportInterval() {
        return reportInterval;
    }
}
