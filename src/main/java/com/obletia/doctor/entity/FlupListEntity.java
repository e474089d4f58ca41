package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * One filled-in follow-up (随访) record of /rest/followup/listFilled: its name, time and page.
 */
public class FlupListEntity implements Serializable {
    private String name;
    private String createTime;
    /**
     * The page of this filled-in record, opened to show it.
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

}
