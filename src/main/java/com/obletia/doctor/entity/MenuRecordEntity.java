/*
 * Represents one meal order with its line items: order-level fields plus a list of DetailEntity
 * entries. Every accessor reads or writes its field directly, with no defaults or checks. String
 * and List fields therefore read null when unset, and int fields read 0. Callers that need totals,
 * dates or readable status text must derive them from the raw values themselves.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class MenuRecordEntity {
    /**
     * 床位信息
     */
    private String bed;
    /**
     * 生成时间
     */
    private String createTime;
    /**
     * The getter returns this list itself and the setter stores the caller's reference, so changes
     * made through either are seen by this record. It is null until set.
     */
    private List<DetailEntity> detail;
    /**
     * 用餐时间
     */
    private String dinnerTime;
    /**
     * 老人编号
     */
    private String elderlyNum;
    /**
     * Kept as text, while the per-item count in DetailEntity is an int, so combining the two needs
     * a conversion.
     */
    private String foodNumber;
    /**
     * 老人头像
     */
    private String icon;
    /**
     * Stored as an int, while most other identifiers in this record are strings. An unset value
     * reads as 0, which cannot be told apart from a real 0.
     */
    private int id;
    /**
     * 价格
     */
    private String money;
    /**
     * 订餐单号
     */
    private String order;
    /**
     * 下单人
     */
    private String orderManId;
    /**
     * 订餐订单号
     */
    private String orderNum;
    /**
     * 支付方式
     */
    private int payMethod;
    /**
     * 老人姓名
     */
    private String realName;
    /**
     * 老人性别
     */
    private String sex;
    /**
     * 送货状态
     */
    private int status;
    /**
     * Like id, this is an int that defaults to 0 when the source gives no value.
     */
    private int vipUserId;

    public String getBed() {
        return bed;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<DetailEntity> getDetail() {
        return detail;
    }

    public String getDinnerTime() {
        return dinnerTime;
    }

    public String getElderlyNum() {
        return elderlyNum;
    }

    public String getFoodNumber() {
        return foodNumber;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the price text exactly as stored. Doing arithmetic with it means parsing it and
     * handling null.
     */
    public String getMoney() {
        return money;
    }

    public String getOrder() {
        return order;
    }

    public String getOrderManId() {
        return orderManId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * This class defines no named constants for the int values, so the meaning of each number is
     * settled by the code that reads it.
     */
    public int getPayMethod() {
        return payMethod;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    /**
     * A plain int with no named values here. It reads 0 when never set.
     */
    public int getStatus() {
        return status;
    }

    public int getVipUserId() {
        return vipUserId;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetail(List<DetailEntity> detail) {
        this.detail = detail;
    }

    public void setDinnerTime(String dinnerTime) {
        this.dinnerTime = dinnerTime;
    }

    public void setElderlyNum(String elderlyNum) {
        this.elderlyNum = elderlyNum;
    }

    public void setFoodNumber(String foodNumber) {
        this.foodNumber = foodNumber;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrderManId(String orderManId) {
        this.orderManId = orderManId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVipUserId(int vipUserId) {
        this.vipUserId = vipUserId;
    }

    /**
     * This is a non-static inner class, so direct construction needs an enclosing MenuRecordEntity
     * instance. Each entry holds one food's identity, picture, price and count.
     */
    public class DetailEntity {
        /**
         * 餐数
         */
        private int dietaryNumber;
        /**
         * 商品ID
         */
        private String foodId;
        /**
         * 商品名称
         */
        private String foodName;
        /**
         * 商品图片
         */
        private String foodPicture;
        /**
         * 商品价格
         */
        private String foodPrice;
        /**
         * 订餐记录id
         */
        private int id;
        /**
         * 订餐订单id
         */
        private int orderRecordId;

        /**
         * An int count that reads 0 when unset.
         */
        public int getDietaryNumber() {
            return dietaryNumber;
        }

        public String getFoodId() {
            return foodId;
        }

        public String getFoodName() {
            return foodName;
        }

        public String getFoodPicture() {
            return foodPicture;
        }

        /**
         * The price is text, so a line total such as price times dietaryNumber needs parsing
         * first. For example, "12.5" with a count of 2 gives 25.0 once parsed.
         */
        public String getFoodPrice() {
            return foodPrice;
        }

        public int getId() {
            return id;
        }

        public int getOrderRecordId() {
            return orderRecordId;
        }

        public void setDietaryNumber(int dietaryNumber) {
            this.dietaryNumber = dietaryNumber;
        }

        public void setFoodId(String foodId) {
            this.foodId = foodId;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public void setFoodPicture(String foodPicture) {
            this.foodPicture = foodPicture;
        }

        public void setFoodPrice(String foodPrice) {
            this.foodPrice = foodPrice;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrderRecordId(int orderRecordId) {
            this.orderRecordId = orderRecordId;
        }
    }
}
