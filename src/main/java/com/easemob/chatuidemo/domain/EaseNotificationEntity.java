package com.easemob.chatuidemo.domain;

import com.obletia.doctor.mimc.bean.EaseNotification;

import java.util.List;

/**
 * One page of notices (/rest/userNotice/list): the rows of the page and the number of notices in all.
 */
public class EaseNotificationEntity {
    /**
     * total counts all notices, so it exceeds rows.size() while more pages remain. rows is null if
     * never set.
     */
    private int total;
    private List<EaseNotification> rows;

    public int getTotal() {
        return total;
    }

    public List<EaseNotification> getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "EaseNotificationEntity{total=" + total + ", rows=" + rows + "}";
    }
}
