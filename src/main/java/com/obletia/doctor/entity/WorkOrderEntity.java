/*
 * Holds one elderly resident's work-order record: identity, display fields, bed number and a list
 * of WorkEntity spot-check items. The outer fields have getters only. Within WorkEntity, only the
 * check result and check status can be changed after creation.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

import java.util.List;

public class WorkOrderEntity {
    private String elderlyIcon;
    private String elderlyId;
    private String gender;
    private String name;
    private List<WorkEntity> nursingOrderSpotCheckDtos;
    private String bedNum;

    public String getBedNum() {
        return bedNum;
    }

    public String getElderlyIcon() {
        return elderlyIcon;
    }

    public String getElderlyId() {
        return elderlyId;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public List<WorkEntity> getNursingOrderSpotCheckDtos() {
        return nursingOrderSpotCheckDtos;
    }

    /**
     * WorkEntity is a non-static inner class, so each instance belongs to an enclosing
     * WorkOrderEntity instance. Its values stay null until something fills them, except
     * checkResult, whose getter substitutes an empty string.
     */
    public class WorkEntity {
        private String checkResult;
        private String checkStatus;
        private String executeDate;
        private String executorName;
        private String id;
        private String nursingDate;
        private String nursingTime;
        private String orderState;
        private String projectName;
        private String remarks;

        public String getCheckResult() {
            // Null and "" both come back as "", so callers can use the result without a null
            // check. The other getters return null unchanged.
            return TextUtils.isEmpty(checkResult)?"":checkResult;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public String getExecuteDate() {
            return executeDate;
        }

        public String getExecutorName() {
            return executorName;
        }

        public String getId() {
            return id;
        }

        public String getNursingDate() {
            return nursingDate;
        }

        public String getNursingTime() {
            return nursingTime;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getRemarks() {
            return remarks;
        }

        /**
         * Together with setCheckStatus, this is the only mutator in the type, so a spot check's
         * result and status are the only values that can be edited in place.
         */
        public void setCheckResult(String checkResult) {
            this.checkResult = checkResult;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }
    }
}
