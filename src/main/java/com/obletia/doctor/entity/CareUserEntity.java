package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 护理计划按人员: one elderly person with the nursing duties planned for the day
 * (getNursingExecuteByElderlyForApp). Each duty also travels alone (by time list, remark page,
 * QR scan), so it carries the person's name, number and the day's execution rules too.
 */
public class CareUserEntity implements Serializable {

    private String elderlyId;
    private String elderlyName;
    private String elderlyNum;
    private String icon;
    private String sex;
    private String buildingName;
    private String floorNum;
    private String roomName;
    private String bedNum;
    /** 0 past day, 1 today, 2 future day. */
    private int dateStatus;
    /** "10" allows executing duties of a past day. */
    private String allowedExecuteHistory;
    /**
     * Each duty repeats its person's name, number and execution rules, so it can be shown or
     * checked without this entity.
     */
    private List<DutyEntity> nursingExecuteDtoList;

    public String getElderlyId() {
        return elderlyId;
    }

    public String getElderlyName() {
        return elderlyName;
    }

    public String getElderlyNum() {
        return elderlyNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getSex() {
        return sex;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getBedNum() {
        return bedNum;
    }

    /**
     * 0 if the field was never set, which reads as a past day.
     */
    public int getDateStatus() {
        return dateStatus;
    }

    /**
     * Compare as "10".equals(value), so a missing value counts as not allowed.
     */
    public String getAllowedExecuteHistory() {
        return allowedExecuteHistory;
    }

    public List<DutyEntity> getNursingExecuteDtoList() {
        return nursingExecuteDtoList;
    }

    /** One nursing duty (护理项目) of a person on a day; state 20 is done. */
    public static class DutyEntity implements Serializable {

        private String nursingOrderId;
        private String nursingProject;
        private String nursingTime;
        /**
         * 0 if never set, which counts as not done.
         */
        private int state;
        private String remarks;
        private String elderlyName;
        private String elderlyNum;
        /**
         * Same 0/1/2 codes as the person's dateStatus.
         */
        private int dateStatus;
        /**
         * Same "10" rule as the person's field; these copies are not kept in step with it.
         */
        private String allowedExecuteHistory;
        /** Selection on the batch execute screen; not sent by the server. */
        private boolean checked;

        public String getNursingOrderId() {
            return nursingOrderId;
        }

        public String getNursingProject() {
            return nursingProject;
        }

        public String getNursingTime() {
            return nursingTime;
        }

        public int getState() {
            return state;
        }

        /**
         * state and remarks are the only duty fields from the server that can change after
         * parsing.
         */
        public void setState(int state) {
            this.state = state;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getElderlyName() {
            return elderlyName;
        }

        public String getElderlyNum() {
            return elderlyNum;
        }

        public int getDateStatus() {
            return dateStatus;
        }

        public String getAllowedExecuteHistory() {
            return allowedExecuteHistory;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Not transient, so the selection travels with the duty when it is serialized.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            // Leaves out the person's name and number, the day rules and the selection.
            return "DutyEntity{nursingOrderId='" + nursingOrderId + "', nursingProject='" + nursingProject
                    + "', nursingTime='" + nursingTime + "', state=" + state + ", remarks='" + remarks + "'}";
        }
    }
}
