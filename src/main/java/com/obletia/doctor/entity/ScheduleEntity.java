package com.obletia.doctor.entity;

import java.util.List;

/**
 * One week of the doctor's schedule (/rest/schedule): its first and last day, the days shown as columns and one row
 * per time slot (its type and one status per day: "1" booked, "2"/"3" free).
 */
public class ScheduleEntity {
    private String weekStart;
    private String weekEnd;
    /**
     * These are the column headers; each slot's status list has one entry per day, in the same
     * order.
     */
    private List<String> days;
    private List<ScheduleTimeListBean> scheduleTimeList;

    public String getWeekStart() {
        return weekStart;
    }

    public String getWeekEnd() {
        return weekEnd;
    }

    public List<String> getDays() {
        return days;
    }

    public List<ScheduleTimeListBean> getScheduleTimeList() {
        return scheduleTimeList;
    }

    /** One time slot row. */
    public static class ScheduleTimeListBean {
        private String type;
        /**
         * One code per day, in the order of days: "1" booked, "2" or "3" free.
         */
        private List<String> status;

        public String getType() {
            return type;
        }

        public List<String> getStatus() {
            return status;
        }
    }
}
