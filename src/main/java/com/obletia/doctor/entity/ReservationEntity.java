/*
 * Holds one reply of a day's reservations: total as a number and list as rows of ListBean, each a
 * set of read-only display strings.
 */
package com.obletia.doctor.entity;

import java.util.List;

/** A day's reservations of the doctor: the total and the page of reservations. */
public class ReservationEntity {
    /**
     * Nothing here ties this to list.size(), so a caller paging through reservations compares the
     * two rather than assuming they match.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * No setters, so values can only be filled by code that writes the private fields directly,
     * such as reflection-based deserialisation; afterwards they stay fixed.
     */
    public static class ListBean {
        private String realName;
        private String serviceItemName;
        private String reservationTime;
        private String notes;
        private String status;
        private String statusName;
        private String userPhotoUrl;

        public String getRealName() {
            return realName;
        }

        public String getServiceItemName() {
            return serviceItemName;
        }

        public String getReservationTime() {
            return reservationTime;
        }

        public String getNotes() {
            return notes;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getUserPhotoUrl() {
            return userPhotoUrl;
        }
    }
}
