package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * An option of a select list (a group of /rest/select/groupList, a push category of
 * /rest/msgPush/getCategories): text shown, value sent. flag is the on-screen choice.
 */
public class MemberSortEntity implements Serializable {
    private String text;
    /**
     * value is what is sent to the server; text is only what is shown.
     */
    private String value;
    private String group;
    /**
     * selected and flag are two independent booleans, both false at start; flag is the on-screen
     * choice, so don't merge them.
     */
    private boolean selected;
    private boolean flag;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
