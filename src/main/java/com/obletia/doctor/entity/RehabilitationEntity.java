/*
 * Carries one elderly person's details for the rehabilitation screen, together with that person's
 * rehabilitation tasks. The age and remarks getters replace empty values with the placeholders "-"
 * and "--" so views can show them directly. Each DutyEntity task is an inner object that takes the
 * elderly name and number from its enclosing entity. Each task also holds its own state, dates,
 * remarks and a checked flag with its own setter.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 康复执行时的显示实体类
 */
public class RehabilitationEntity {
    private String allowedExecuteHistory;//是否允许编辑补录历史
    private int dateStatus;
    private String age;
    private String bedNum;
    private String buildingName;//楼宇名称
    private String phoneNum;
    private String elderlyNum;
    private String elderlyName;
    private String roomName;//房间名称
    private String floorNum;//楼层数
    private String sex;
    private List<DutyEntity> recoveryExecuteDtoList;
    private String remarks;
    private String icon;

    public String getAge() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows as "-".
        return TextUtils.isEmpty(age) ? "-" : age;
    }

    public String getAllowedExecuteHistory() {
        return allowedExecuteHistory;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public int getDateStatus() {
        return dateStatus;
    }

    public String getElderlyName() {
        return elderlyName;
    }

    public String getElderlyNum() {
        return elderlyNum;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public List<DutyEntity> getRecoveryExecuteDtoList() {
        return recoveryExecuteDtoList;
    }

    public String getRemarks() {
        // Null or empty remarks show as "--", while the task-level getRemarks uses "" instead.
        return TextUtils.isEmpty(remarks) ? "--" : remarks;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getSex() {
        return sex;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Inner class: every task is tied to the RehabilitationEntity it was created under, which is
     * where getElderlyName and getElderlyNum read from.
     */
    public class DutyEntity implements Serializable {
        private String allowedExecuteHistory;
        /**
         * 操作的任务可执行时间
         */
        private String taskTime;
        /**
         * 任务状态
         */
        private int state;
        /**
         * 护理项目
         */
        private String nursingProject;
        /**
         * 康复/复健单id
         */
        private String recoveryOrderId;
        /**
         * Separate from the outer dateStatus; the two are stored and read independently.
         */
        private int dateStatus;
        /**
         * 补录日期
         */
        private String executeDate;
        private String remarks;
        private String cancelDate;
        private boolean checked;

        public String getAllowedExecuteHistory() {
            return allowedExecuteHistory;
        }

        public String getCancelDate() {
            // Returns "" for null or empty, so callers never receive null from this getter.
            return TextUtils.isEmpty(cancelDate) ? "" : cancelDate;
        }

        public int getDateStatus() {
            return dateStatus;
        }

        public String getElderlyName() {
            // Delegates to the enclosing entity, so a task has no name of its own and always
            // reports its parent's.
            return RehabilitationEntity.this.getElderlyName();
        }

        public String getElderlyNum() {
            return RehabilitationEntity.this.getElderlyNum();
        }

        public String getExecuteDate() {
            return executeDate;
        }

        public String getNursingProject() {
            return nursingProject;
        }

        public String getRecoveryOrderId() {
            return recoveryOrderId;
        }

        public String getRemarks() {
            return TextUtils.isEmpty(remarks) ? "" : remarks;
        }

        public int getState() {
            return state;
        }

        public String getTaskTime() {
            return taskTime;
        }

        /**
         * Selection flag changed only through setChecked; it is not derived from state.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setCancelDate(String cancelDate) {
            this.cancelDate = cancelDate;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setExecuteDate(String executeDate) {
            this.executeDate = executeDate;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
