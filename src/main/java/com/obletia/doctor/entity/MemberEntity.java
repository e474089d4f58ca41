package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * A member to choose as a push target, as /rest/vip/listVip returns it: text is the name, value the
 * member id. flag is the on-screen choice.
 */
public class MemberEntity implements Serializable {
    private String text;
    /**
     * value is the member id that is sent; text is only the label.
     */
    private String value;
    private String photoUrl;
    /**
     * Starts false; marks the member as chosen on screen.
     */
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
