package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A message pushed to members: to a category (categoryName) or to the named users.
 */
public class PushMessageEntity implements Serializable {
    private String title;
    private String pushTime;
    /**
     * A message goes to a category or to named users, so expect one of categoryName and users to
     * be unset.
     */
    private String categoryName;
    private List<String> users;
    private String msgUrl;

    public String getTitle() {
        return title;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<String> getUsers() {
        return users;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

}
