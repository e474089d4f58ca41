package com.obletia.doctor.entity;

import java.util.List;

/**
 * A hospital and its doctors who may be invited to a consultation
 * (/rest/consultation/longConsultation/hospitalList).
 */
public class AllAttendeesEntity {
    private String id;
    private String orgName;
    /**
     * Doctors use MeetingAttendeesEntity's item type, the same as consultation attendees.
     */
    private List<MeetingAttendeesEntity.ItemInfo> doctors;

    public String getId() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }

    public List<MeetingAttendeesEntity.ItemInfo> getDoctors() {
        return doctors;
    }
}
