/*
 * Holds a follow-up plan summary: counts for today, week, month and total, all kept as strings,
 * plus a list of FollowupsBean rows, one per planned follow-up. Both the outer class and
 * FollowupsBean implement Serializable, so the whole object graph can be written in one stream,
 * provided the list instance itself is serializable at runtime. Neither class declares a
 * serialVersionUID, so the JVM derives one from each class's shape, and any field change alters
 * it.
 */
package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

public class FollowupPlanEntity implements Serializable{

    /**
     * Java serialization writes this field through whatever List implementation is stored here,
     * which must itself be Serializable or writeObject fails with NotSerializableException.
     */
    private List<FollowupsBean> followups;
    /**
     * The counts are strings, so they must be parsed before summing or comparing; as text, "12"
     * sorts before "3".
     */
    private String monthPlanNum;
    private String todayPlanNum;
    private String totalPlanNum;
    private String weekPlanNum;

    public List<FollowupsBean> getFollowups() {
        return followups;
    }

    public String getMonthPlanNum() {
        return monthPlanNum;
    }

    public String getTodayPlanNum() {
        return todayPlanNum;
    }

    public String getTotalPlanNum() {
        return totalPlanNum;
    }

    public String getWeekPlanNum() {
        return weekPlanNum;
    }

    public void setFollowups(List<FollowupsBean> followups) {
        this.followups = followups;
    }

    public void setMonthPlanNum(String monthPlanNum) {
        this.monthPlanNum = monthPlanNum;
    }

    public void setTodayPlanNum(String todayPlanNum) {
        this.todayPlanNum = todayPlanNum;
    }

    public void setTotalPlanNum(String totalPlanNum) {
        this.totalPlanNum = totalPlanNum;
    }

    public void setWeekPlanNum(String weekPlanNum) {
        this.weekPlanNum = weekPlanNum;
    }

    /**
     * Being a static nested class, FollowupsBean can be created without an outer
     * FollowupPlanEntity instance.
     */
    public static class FollowupsBean implements Serializable{
        private String age; // 年龄
        private String eldelryName; // 老人姓名
        private String followupType; //随访类型名称
        private String iconUrl; // 随访类型图标
        private String mobilePhone; // 老人手机号
        /**
         * planTime is stored as plain text; no date parsing or validation happens here.
         */
        private String planTime; // 随访时间
        private String questionnaireUrl; // 问卷链接地址
        private String sex; //性别
        /**
         * totalNum is a string like the plan counts, so it must be parsed before arithmetic.
         */
        private String totalNum; //次数

        private String userId; //用户id
        private String vipUserId; //用户vip id

        public String getAge() {
            return age;
        }

        public String getEldelryName() {
            return eldelryName;
        }

        public String getFollowupType() {
            return followupType;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getPlanTime() {
            return planTime;
        }

        public String getQuestionnaireUrl() {
            return questionnaireUrl;
        }

        public String getSex() {
            return sex;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getUserId() {
            return userId;
        }

        public String getVipUserId() {
            return vipUserId;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public void setEldelryName(String eldelryName) {
            this.eldelryName = eldelryName;
        }

        public void setFollowupType(String followupType) {
            this.followupType = followupType;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setPlanTime(String planTime) {
            this.planTime = planTime;
        }

        public void setQuestionnaireUrl(String questionnaireUrl) {
            this.questionnaireUrl = questionnaireUrl;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setVipUserId(String vipUserId) {
            this.vipUserId = vipUserId;
        }
    }
}
