/*
 * Summary of repair requests: string counts per state (state10, state20, state40, state60 and
 * stateAll) and the list of repair items. Each of the four per-state getters turns a null or empty
 * count into "0". getStateAll returns whatever is stored, so it can be null. In the sample, the
 * one item has state "20", the same form as the counter suffixes, and state20 and stateAll are
 * both 4.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RepairRecordEntity {
    /**
     *state10 : 0
     *state20 : 4
     *state40 : 0
     *state60 : 0
     *stateAll : 4
     *repairDtos : [{"buildingId":"40c68ae6c1eb4902b925252807281f87","buildingName":"楼栋","content":"我想报修。","floorNum":"2","id":"687ad8f5d04b4aa9989a4d18dc456503","phone":"","place":"天台","state":"20"}]
     */

    private String state10;
    private String state20;
    private String state40;
    private String state60;
    private String stateAll;
    private List<RepairItemEntity> repairDtos;

    public List<RepairItemEntity> getRepairDtos() {
        return repairDtos;
    }

    /**
     * Returns "0" when state10 is null or empty, so a count that was never filled still shows as
     * zero. For example, null gives "0" and "3" gives "3". getState20, getState40 and getState60
     * follow the same rule.
     */
    public String getState10() {
        return TextUtils.isEmpty(state10) ? "0" : state10 ;
    }

    public String getState20() {
        return TextUtils.isEmpty(state20) ? "0" : state20 ;
    }

    public String getState40() {
        return TextUtils.isEmpty(state40) ? "0" : state40 ;
    }

    public String getState60() {
        return TextUtils.isEmpty(state60) ? "0" : state60 ;
    }

    /**
     * Has no empty check, unlike the four per-state getters, so it can return null.
     */
    public String getStateAll() {
        return stateAll;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getRepairDtos.
     */
    public void setRepairDtos(List<RepairItemEntity> repairDtos) {
        this.repairDtos = repairDtos;
    }

    public void setState10(String state10) {
        this.state10 = state10;
    }

    public void setState20(String state20) {
        this.state20 = state20;
    }

    public void setState40(String state40) {
        this.state40 = state40;
    }

    public void setState60(String state60) {
        this.state60 = state60;
    }

    public void setStateAll(String stateAll) {
        this.stateAll = stateAll;
    }

    /**
     * Serializable and static, so an item is serialized on its own, without the enclosing
     * RepairRecordEntity.
     */
    public static class RepairItemEntity implements Serializable {


        /**
         *buildingId : 40c68ae6c1eb4902b925252807281f87
         *buildingName : 楼栋
         *content : 我想报修。
         *floorNum : 2
         *id : 687ad8f5d04b4aa9989a4d18dc456503
         *phone :
         *place : 天台
         *state : 20
         */

        private String buildingId;
        private String buildingName;
        private String content;
        private String floorNum;
        private String id;
        private String phone;
        private String place;
        /**
         * A state code kept as text, such as "20" in the sample.
         */
        private String state;
        /**
         * A list of RemoteImgEntity. Java serialization of an item needs this list and its
         * elements to be Serializable, or writing the item throws NotSerializableException.
         */
        private List<RemoteImgEntity> images;

        public String getRepairman() {
            return repairman;
        }

        public void setRepairman(String repairman) {
            this.repairman = repairman;
        }

        /**
         * repairman, remarks and createTime are not among the sample keys above, and they stay
         * null until set.
         */
        private String repairman;

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        private String remarks;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        private String createTime;


        public List<RemoteImgEntity> getImages() {
            return images;
        }

        public void setImages(List<RemoteImgEntity> images) {
            this.images = images;
        }

        public String getBuildingId() {
            return buildingId;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getContent() {
            return content;
        }

        public String getFloorNum() {
            return floorNum;
        }

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getPlace() {
            return place;
        }

        public String getState() {
            return state;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFloorNum(String floorNum) {
            this.floorNum = floorNum;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
