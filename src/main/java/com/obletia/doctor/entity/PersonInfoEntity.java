package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * One choice of a picker list: value (the id sent to the server), text (the label shown), its group and whether it
 * is selected. The server sends titles, departments, hospitals and security questions in this form.
 */
public class PersonInfoEntity implements Serializable {
    /**
     * Fixed, so changing the class does not by itself break reading back serialized instances;
     * change it only on incompatible changes.
     */
    private static final long serialVersionUID = 1L;
    private String value;
    private String text;
    private String group;
    /**
     * A String, not a boolean, so compare the text rather than testing truth.
     */
    private String selected;

    public PersonInfoEntity() {
    }

    public PersonInfoEntity(String value, String text, String group, String selected) {
        this.value = value;
        this.text = text;
        this.group = group;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public String getGroup() {
        return group;
    }

    public String getSelected() {
        return selected;
    }
}
