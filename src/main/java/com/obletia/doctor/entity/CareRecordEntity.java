package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * A care (关怀) record of a member, as /rest/vipCare/list returns it; passed between the care screens
 * as the "recordEntity" extra. coummuTime is the care date (yyyy-MM-dd).
 */
public class CareRecordEntity implements Serializable {
    /**
     * Field names match the JSON keys of /rest/vipCare/list; keep them when renaming. id has no
     * setter, so an edited record keeps its identity.
     */
    private String id;
    private String title;
    private String contents;
    private String coummuTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getCoummuTime() {
        return coummuTime;
    }

    public void setCoummuTime(String coummuTime) {
        this.coummuTime = coummuTime;
    }

}
