package com.obletia.doctor.entity;

/**
 * A patient who may be invited to a consultation (/rest/consultation/longConsultation/patientList): the member's
 * record id, the app user id, names and ID-card number; checked marks the one picked on the screen.
 */
public class InviteToMeetingEntity {
    /**
     * id is the member's record id and userId the app user id; the two are not interchangeable.
     */
    private String id;
    private String userId;
    private String realName;
    private String userName;
    private String idnum;
    /**
     * Starts false; the screen sets it with setChecked to mark the picked patient.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdnum() {
        return idnum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
