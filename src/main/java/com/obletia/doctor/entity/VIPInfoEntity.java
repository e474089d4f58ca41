package com.obletia.doctor.entity;

/**
 * An option offered when opening a service package: a group (/rest/select/groupList) or a duration
 * (/rest/select/durationList); text shown, value sent.
 */
public class VIPInfoEntity {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

}
