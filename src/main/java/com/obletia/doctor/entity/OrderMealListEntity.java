/*
 * Represents one meal-reporting summary: meal name and type, report date, two counts, and a list
 * of UsersEntity entries with per-person details and state. The top-level accessors are plain.
 * Each user entry also carries mutable flags (checked, isOrder, dealPos) that can be changed
 * through its setters.
 */
package com.obletia.doctor.entity;

import java.util.List;

/**
 * No getter derives anything from the fields; each returns its stored value.
 */
public class OrderMealListEntity {
    /**
     * 上报数量
     */
    private int count;
    /**
     * 餐次
     */
    private String mealName;
    /**
     * 类型
     */
    private String mealType;
    /**
     * 已上报数量
     */
    private int reportCount;
    /**
     * 上报日期
     */
    private String reportDate;
    /**
     * May be null until set. The getter returns the stored list itself, so edits through it affect
     * this object.
     */
    private List<UsersEntity> users;

    public int getCount() {
        // count and reportCount are set independently, and this class does not relate one to the
        // other. Any difference between them, such as 10 and 7 leaving 3, is worked out by
        // callers.
        return count;
    }

    public String getMealName() {
        return mealName;
    }

    public String getMealType() {
        return mealType;
    }

    public int getReportCount() {
        return reportCount;
    }

    public String getReportDate() {
        return reportDate;
    }

    public List<UsersEntity> getUsers() {
        return users;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMealName(String mealName) {
        this.mealName = mealName;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setUsers(List<UsersEntity> users) {
        this.users = users;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * OrderMealListEntity instance.
     */
    public class UsersEntity {
        /**
         * 床位号
         */
        private String bedNum;
        /**
         * 楼号名称
         */
        private String buildingName;
        /**
         * Defaults to false. Its getter is named getChecked, not isChecked.
         */
        private boolean checked;
        /**
         * Text with no default, read back exactly as set.
         */
        private String dateStatus;
        /**
         * 处于什么状态
         */
        private int dealPos;
        /**
         * 老人姓名
         */
        private String elderlyName;
        /**
         * 老人编号
         */
        private String elderlyNum;
        /**
         * 楼层号
         */
        private String floorNum;
        /**
         * 用户头像
         */
        private String icon;
        /**
         * Despite its name, this is a String, not a boolean. Its accessor isBatchReport() returns
         * that text, and no setter exists for it.
         */
        private String isBatchReport;
        /**
         * A boolean whose accessors are isOrder() and setOrder(boolean), not the usual getIsOrder
         * or setIsOrder names.
         */
        private boolean isOrder;
        private String mealId;
        private String nursingOrderId;
        /**
         * 照护内容
         */
        private String nursingProject;
        /**
         * 照护时间
         */
        private String nursingTime;
        /**
         * 包含餐次
         */
        private String packageType;
        /**
         * 老人电话号码
         */
        private String phoneNum;
        /**
         * An identifier kept as text, separate from mealId and nursingOrderId.
         */
        private String recordId;
        /**
         * 已提交餐次数量
         */
        private int reportMealCount;
        /**
         * 上报餐次记录
         */
        private List<CommitMealEntity> reportMealRecords;
        /**
         * 房号
         */
        private String roomName;
        /**
         * 性别
         */
        private int sex;
        /**
         * 老人状态
         */
        private String state;
        /**
         * 用户ID
         */
        private String userId;

        public String getBedNum() {
            return bedNum;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public boolean getChecked() {
            return checked;
        }

        public String getDateStatus() {
            return dateStatus;
        }

        /**
         * An int that reads 0 when never set.
         */
        public int getDealPos() {
            return dealPos;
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

        public String getMealId() {
            return mealId;
        }

        public String getNursingOrderId() {
            return nursingOrderId;
        }

        public String getNursingProject() {
            return nursingProject;
        }

        public String getNursingTime() {
            return nursingTime;
        }

        public String getPackageType() {
            return packageType;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getRecordId() {
            return recordId;
        }

        public int getReportMealCount() {
            return reportMealCount;
        }

        public List<CommitMealEntity> getReportMealRecords() {
            // Returns the stored list, which may be null. setReportMealRecords stores the caller's
            // reference, not a copy.
            return reportMealRecords;
        }

        public String getRoomName() {
            return roomName;
        }

        public int getSex() {
            // Stored as an int here, while sex is a String in MenuRecordEntity and PatrolEntity.
            // Comparing values across these types needs a conversion.
            return sex;
        }

        public String getState() {
            return state;
        }

        public String getUserId() {
            return userId;
        }

        public String isBatchReport() {
            // Because the result is text, it cannot be used directly as a condition. Callers
            // compare the string instead, and must allow for null.
            return isBatchReport;
        }

        public boolean isOrder() {
            return isOrder;
        }

        public void setBedNum(String bedNum) {
            this.bedNum = bedNum;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setDateStatus(String dateStatus) {
            this.dateStatus = dateStatus;
        }

        public void setDealPos(int dealPos) {
            this.dealPos = dealPos;
        }

        public void setElderlyName(String elderlyName) {
            this.elderlyName = elderlyName;
        }

        public void setElderlyNum(String elderlyNum) {
            this.elderlyNum = elderlyNum;
        }

        public void setFloorNum(String floorNum) {
            this.floorNum = floorNum;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMealId(String mealId) {
            this.mealId = mealId;
        }

        public void setNursingOrderId(String nursingOrderId) {
            this.nursingOrderId = nursingOrderId;
        }

        public void setNursingProject(String nursingProject) {
            this.nursingProject = nursingProject;
        }

        public void setNursingTime(String nursingTime) {
            this.nursingTime = nursingTime;
        }

        public void setOrder(boolean isOrder) {
            // Writes the isOrder field that isOrder() reads.
            this.isOrder = isOrder;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setReportMealCount(int reportMealCount) {
            this.reportMealCount = reportMealCount;
        }

        public void setReportMealRecords(List<CommitMealEntity> reportMealRecords) {
            this.reportMealRecords = reportMealRecords;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
