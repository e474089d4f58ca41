/*
 * Carries one consultation's details as strings, set and read through plain accessors. Only the
 * two patient ID getters substitute "" for null or empty. Every other getter returns the stored
 * value, null included.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

/**
 * 会诊实体
 */

public class MeetingEntity {
    /**
     * 会诊日期
     */
    private String consultationDate;
    /**
     * 计划时长
     */
    private String consultationDuration;
    /**
     * 结束时间
     */
    private String consultationEndTime;
    /**
     * 开始时间
     */
    private String consultationStartTime;
    /**
     * 会诊ID
     */
    private String id;
    /**
     * 发起人在医院对应的用户ID
     */
    private String initiatorId;
    /**
     * 患者ID
     */
    private String patientId;
    /**
     * 患者在医院的用户ID
     */
    private String patientUserId;
    /**
     * 会议房间号
     */
    private String roomNum;
    /**
     * 会诊标题
     */
    private String title;

    /**
     * The date, start time, end time and planned duration are all kept as unparsed text. Any
     * format checking, comparison or time arithmetic is left to callers.
     */
    public String getConsultationDate() {
        return consultationDate;
    }

    public String getConsultationDuration() {
        return consultationDuration;
    }

    public String getConsultationEndTime() {
        return consultationEndTime;
    }

    public String getConsultationStartTime() {
        return consultationStartTime;
    }

    public String getId() {
        return id;
    }

    public String getInitiatorId() {
        return initiatorId;
    }

    public String getPatientId() {
        // TextUtils.isEmpty covers both null and "", so after setPatientId(null) this getter
        // returns "", not null.
        return TextUtils.isEmpty(patientId) ? "" : patientId;
    }

    public String getPatientUserId() {
        // Follows the same rule as getPatientId: null or empty reads back as "". A caller
        // therefore cannot tell from this getter whether the value was ever set.
        return TextUtils.isEmpty(patientUserId) ? "" : patientUserId;
    }

    public String getRoomNum() {
        // Returned exactly as stored, with no default. Callers using the room number must handle
        // null themselves.
        return roomNum;
    }

    public String getTitle() {
        return title;
    }

    public void setConsultationDate(String consultationDate) {
        this.consultationDate = consultationDate;
    }

    public void setConsultationDuration(String consultationDuration) {
        this.consultationDuration = consultationDuration;
    }

    public void setConsultationEndTime(String consultationEndTime) {
        this.consultationEndTime = consultationEndTime;
    }

    public void setConsultationStartTime(String consultationStartTime) {
        this.consultationStartTime = consultationStartTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientUserId(String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
