/*
 * Models one row of a grouped food list built on BaseGroupedItem: each FoodEntity is either a
 * group header built from a flag and header text, or an item wrapping an ItemInfo. ItemInfo
 * extends the library's own ItemInfo with the food's catalog fields, price, taste and spice
 * settings, and a selection counter. A row is built through one of the two constructors, and its
 * item data is filled afterward through ItemInfo's setters.
 */
package com.obletia.doctor.entity;

import com.kunminx.linkage.bean.BaseGroupedItem;

public class FoodEntity extends BaseGroupedItem<FoodEntity.ItemInfo> {

    /**
     * Passes the header flag and header text straight to BaseGroupedItem; no ItemInfo is supplied
     * here.
     */
    public FoodEntity(boolean header, String header1) {
        super(header, header1);
    }

    /**
     * Wraps an ItemInfo as a row; the info object is handed to the superclass rather than kept in
     * a field of this class.
     */
    public FoodEntity(ItemInfo info) {
        super(info);
    }

    /**
     * Static nested, so ItemInfo instances exist independently of any FoodEntity and can be built
     * before being wrapped.
     */
    public static class ItemInfo extends BaseGroupedItem.ItemInfo {

        /**
         * createBy : 后台管理员
         * createTime : 2018-06-11 08:28
         * flavor : 1
         * foodCategory : 100
         * foodCategoryName : 主食
         * foodName : 大米饭
         * foodPicture : /upload/file/20180611/40cbbd8d-d636-4d3c-8c28-e7b321f9c49c.png
         * foodPrice : 1.15
         * id : 3
         * isEnable : 1
         * notes : 糖尿病患者可以食用
         * orgId : 10001
         * selectCount : 0
         * spicyLevel : 0
         * tabooCrowd : 心血管疾病
         * taste : 1
         * updateBy : 后台管理员
         * updateTime : 2018-06-11 08:28
         */

        private String createBy;
        /**
         * createTime and updateTime are kept as text exactly as received; nothing here parses
         * them.
         */
        private String createTime;
        /**
         * flavor, foodCategory, orgId, spicyLevel and taste are ints with no range checks in this
         * class, and each is 0 until set.
         */
        private int flavor;
        private int foodCategory;
        private String foodCategoryName;
        private String foodName;
        private String foodPicture;
        private String foodPictureUrl;
        /**
         * 1.15 has no exact binary double form, so totals built from several prices should be
         * rounded before display.
         */
        private double foodPrice;
        private String id;
        /**
         * isEnable is an int flag rather than a boolean, so callers test it against specific
         * values; it is 0 when never set.
         */
        private int isEnable;
        private String notes;
        private int orgId;
        /**
         * selectCount starts at 0 and changes only through setSelectCount; nothing here bounds it,
         * so negative values are accepted.
         */
        private int selectCount;
        private int spicyLevel;//辣旨
        private String tabooCrowd;//忌吃
        private int taste;//味道
        private String updateBy;
        private String updateTime;

        /**
         * Only title, subtitle and tabooCrowd are set here: title and subtitle go to the library's
         * ItemInfo, while every other field keeps its default of null, 0 or 0.0 until its setter
         * is called.
         */
        public ItemInfo(String title, String subtitle,String tabooCrowd) {
            super(title, subtitle);
            this.tabooCrowd = tabooCrowd;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getFlavor() {
            return flavor;
        }

        public int getFoodCategory() {
            return foodCategory;
        }

        public String getFoodCategoryName() {
            return foodCategoryName;
        }

        public String getFoodName() {
            return foodName;
        }

        public String getFoodPicture() {
            return foodPicture;
        }

        public String getFoodPictureUrl() {
            return foodPictureUrl;
        }

        public double getFoodPrice() {
            return foodPrice;
        }

        public String getId() {
            return id;
        }

        public int getIsEnable() {
            return isEnable;
        }

        public String getNotes() {
            return notes;
        }

        public int getOrgId() {
            return orgId;
        }

        public int getSelectCount() {
            return selectCount;
        }

        public int getSpicyLevel() {
            return spicyLevel;
        }

        public String getTabooCrowd() {
            return tabooCrowd;
        }

        public int getTaste() {
            return taste;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFlavor(int flavor) {
            this.flavor = flavor;
        }

        public void setFoodCategory(int foodCategory) {
            this.foodCategory = foodCategory;
        }

        public void setFoodCategoryName(String foodCategoryName) {
            this.foodCategoryName = foodCategoryName;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public void setFoodPicture(String foodPicture) {
            this.foodPicture = foodPicture;
        }

        public void setFoodPictureUrl(String foodPictureUrl) {
            this.foodPictureUrl = foodPictureUrl;
        }

        public void setFoodPrice(double foodPrice) {
            this.foodPrice = foodPrice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsEnable(int isEnable) {
            this.isEnable = isEnable;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setOrgId(int orgId) {
            this.orgId = orgId;
        }

        public void setSelectCount(int selectCount) {
            this.selectCount = selectCount;
        }

        public void setSpicyLevel(int spicyLevel) {
            this.spicyLevel = spicyLevel;
        }

        public void setTabooCrowd(String tabooCrowd) {
            this.tabooCrowd = tabooCrowd;
        }

        public void setTaste(int taste) {
            this.taste = taste;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
