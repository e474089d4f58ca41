package com.obletia.doctor.entity;

import java.util.List;

/**
 * A first-level hospital department (科室) of /rest/hospitalDept/listDept with its sub-departments.
 */
public class KeshiOne {
    private String id;
    private String text;
    /**
     * No initial value, so it is null when a department has no children in the reply; check before
     * use.
     */
    private List<KeshiTwo> children;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<KeshiTwo> getChildren() {
        return children;
    }

}
