package com.obletia.doctor.entity;

/**
 * 医护组 (/rest/intraEvaluation/getGroupIdList): a care team the user can assess, as id and name.
 */
public class WorkGroupEntity {

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
