/*
 * Models one physical-exam reservation order: patient contact details, address and coordinates,
 * consumable information, price, status, audit fields, and a list of Medical report files. Each
 * top-level accessor reads or writes its field directly, with no defaults. Medical is the only
 * type here that needs constructor arguments.
 */
package com.obletia.doctor.entity;

import java.util.List;

/**
 * 文件描述：体检预约订单的实体类
 */

public class OrderListEntity {
    /**
     * 详细地址
     */
    private String address;
    /**
     * 是否需要耗材
     */
    private String consumable;
    /**
     * 耗材说明
     */
    private String consumableDetail;
    /**
     * 耗材id
     */
    private String consumableId;
    /**
     * 耗材名称
     */
    private String consumableName;
    /**
     * 耗材数量
     */
    private String consumableNum;
    /**
     * 创建用户
     */
    private String createBy;
    /**
     * 创建日期
     */
    private String createTime;
    /**
     * 预约项目名称
     */

    private String itemName;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 体检报告
     */
    private List<Medical> medicals;
    /**
     * 是否需要耗材
     */
    private String needConsumable;
    /**
     * 订单的总价格
     */
    private double orderPrice;
    /**
     * 组织ID
     */
    private String orgId;
    /**
     * 联系方式
     */
    private String patientMobile;
    /**
     * 预约人
     */
    private String patientName;
    /**
     * 预约日期

     */
    private String reservationDate;
    /**
     * 体检预约id
     */
    private String reservationId;
    /**
     * 备注
     */
    private String reservationNotes;
    /**
     * 预约时间
     */
    private String reservationTime;
    /**
     * 预约状态
     */
    private String status;

    /**
     * Has no comment of its own. As an int, it reads 0 when never set.
     */
    private int totalCount;
    /**
     * 修改用户
     */
    private String updateBy;
    /**
     * 修改日期
     */
    private String updateTime;

    public String getAddress() {
        return address;
    }

    public String getConsumable() {
        // consumable and needConsumable are separate fields with separate accessors. Setting one
        // does not change the other.
        return consumable;
    }

    public String getConsumableDetail() {
        return consumableDetail;
    }

    public String getConsumableId() {
        return consumableId;
    }

    public String getConsumableName() {
        return consumableName;
    }

    public String getConsumableNum() {
        return consumableNum;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getItemName() {
        return itemName;
    }

    public String getLatitude() {
        // The latitude and longitude are kept as text. Converting them to numbers, and handling
        // null, is up to the caller.
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Medical> getMedicals() {
        // Returns the stored list reference, which may be null. setMedicals likewise keeps the
        // caller's list, not a copy.
        return medicals;
    }

    public String getNeedConsumable() {
        return needConsumable;
    }

    public double getOrderPrice() {
        // A double, so amounts such as 0.1 are not stored exactly. Rounding for display is decided
        // wherever it is formatted.
        return orderPrice;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getReservationNotes() {
        return reservationNotes;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getStatus() {
        // Returned as stored. No set of allowed status values is defined in this class.
        return status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConsumable(String consumable) {
        this.consumable = consumable;
    }

    public void setConsumableDetail(String consumableDetail) {
        this.consumableDetail = consumableDetail;
    }

    public void setConsumableId(String consumableId) {
        this.consumableId = consumableId;
    }

    public void setConsumableName(String consumableName) {
        this.consumableName = consumableName;
    }

    public void setConsumableNum(String consumableNum) {
        this.consumableNum = consumableNum;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMedicals(List<Medical> medicals) {
        this.medicals = medicals;
    }

    public void setNeedConsumable(String needConsumable) {
        this.needConsumable = needConsumable;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setReservationNotes(String reservationNotes) {
        this.reservationNotes = reservationNotes;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * This is a non-static inner class with only a two-argument constructor, so Java provides no
     * no-argument one. Outside code creates an entry with an enclosing order, as in order.new
     * Medical(id, url).
     */
    public class Medical {
        /**
         * 文件 ID
         */
        private String id;
        /**
         * 文件路径
         */
        private String medicalFileFullUrl;

        public Medical(String id, String medicalFileFullUrl) {
            // Both values are stored as given, with no null check. The setters can replace them
            // later.
            this.id = id;
            this.medicalFileFullUrl = medicalFileFullUrl;
        }

        public String getId() {
            return id;
        }

        public String getMedicalFileFullUrl() {
            return medicalFileFullUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMedicalFileFullUrl(String medicalFileFullUrl) {
            this.medicalFileFullUrl = medicalFileFullUrl;
        }
    }
}
