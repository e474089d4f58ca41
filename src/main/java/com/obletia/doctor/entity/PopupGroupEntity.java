package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * An option of the members list filters (a group of /rest/select/groupList, a disease type of
 * /rest/diseaseType/list): text shown, value sent.
 */
public class PopupGroupEntity implements Serializable {
    private String text;
    private String value;

    public PopupGroupEntity() {
    }

    /**
     * Takes text then value, the reverse of PersonInfoEntity's constructor; swapping them would
     * send the label as the id.
     */
    public PopupGroupEntity(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

}
