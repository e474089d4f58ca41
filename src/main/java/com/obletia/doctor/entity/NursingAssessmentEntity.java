/*
 * Holds one page of assessment results: a list of per-staff rows plus a total kept as text. The
 * row getters for the three deduction scores return "--" when the score is missing, and the time
 * getter returns "" when the time is missing. The remaining getters return raw values. Only some
 * row fields have setters.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * <p>Description: 护理质量考核</p>
 */
public class NursingAssessmentEntity {
    /**
     * 考核人员列表
     */
    private List<NursingEntity> rows;
    /**
     * 总个数
     */
    private String total;

    /**
     * May be null. The getter returns the stored list itself.
     */
    public List<NursingEntity> getRows() {
        return rows;
    }

    public String getTotal() {
        // Text with no default. It may be null, and it must be parsed before it can be used as a
        // number.
        return total;
    }

    /**
     * This is a non-static inner class. groupId, groupName, name, userId and userPhoto have
     * getters but no setters, so they keep whatever value was put there when the object was
     * filled.
     */
    public class NursingEntity {
        /**
         * 员工综合质量扣分
         */
        private String comprehensiveQualityDeductMarks;
        /**
         * 员工考核时间
         */
        private String createTime;
        /**
         * 员工考核所在组的id
         */
        private String groupId;
        /**
         * 员工考核所在组
         */
        private String groupName;
        /**
         * 员工考核的归属id
         */
        private String id;
        /**
         * 个人单项质量扣分
         */
        private String individualQualityDeductMarks;
        /**
         * 员工姓名
         */
        private String name;
        /**
         * 整体护理质量扣分
         */
        private String nursingQualityDeductMarks;
        /**
         * 员工编号
         */
        private String userId;
        /**
         * 员工头像链接
         */
        private String userPhoto;

        public String getComprehensiveQualityDeductMarks() {
            // Null or empty becomes "--". Any other text is returned unchanged, so code that
            // parses a score must expect "--" as well as numbers.
            return TextUtils.isEmpty(comprehensiveQualityDeductMarks) ? "--" : comprehensiveQualityDeductMarks;
        }

        public String getCreateTime() {
            // A missing time becomes "", not "--", so an empty time shows as blank.
            return TextUtils.isEmpty(createTime) ? "" : createTime;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getId() {
            return id;
        }

        public String getIndividualQualityDeductMarks() {
            return TextUtils.isEmpty(individualQualityDeductMarks) ? "--" : individualQualityDeductMarks;
        }

        public String getName() {
            return name;
        }

        public String getNursingQualityDeductMarks() {
            return TextUtils.isEmpty(nursingQualityDeductMarks) ? "--" : nursingQualityDeductMarks;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setComprehensiveQualityDeductMarks(String comprehensiveQualityDeductMarks) {
            this.comprehensiveQualityDeductMarks = comprehensiveQualityDeductMarks;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIndividualQualityDeductMarks(String individualQualityDeductMarks) {
            this.individualQualityDeductMarks = individualQualityDeductMarks;
        }

        public void setNursingQualityDeductMarks(String nursingQualityDeductMarks) {
            this.nursingQualityDeductMarks = nursingQualityDeductMarks;
        }
    }
}
