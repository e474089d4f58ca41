package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * A member group (团体) of the doctor, as /rest/group/list returns it; passed to the group detail
 * and edit screens as a serializable extra.
 */
public class ManagerGroupEntity implements Serializable {
    /**
     * id has no setter, so edits change the name and description but keep the group they belong
     * to.
     */
    private String id;
    private String groupName;
    private String groupDesc;

    public String getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

}
