/*
 * One elderly person's risk-assessment history: age, bed number, icon, id, name and sex, a
 * totalCount, and the list of past assessments. Each ResultEntity gives one assessment's result
 * text, creation time, id, reminder flag and questionnaire name. totalCount is a String that the
 * class never compares with or derives from the list size, so the two are not kept in step here.
 * The getter returns the stored list itself.
 */
package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

public class RiskAssEntity {

    /**
     *age : 84
     *bedNum : 6-2
     *elderlyIcon :
     *elderlyId : e_c180c5f898e840c5
     *realName :
     *sex : M
     *totalCount : 1
     *assessments : [{"assessmentResult":"高风险","createTime":"2018-01-23 14:45:27","id":"q_1_20180123003708320000000n1","isReminded":"Y","questionnaireName":"压疮风险评测"}]
     */

    private String age;
    private String bedNum;
    private String elderlyIcon;
    private String elderlyId;
    private String realName;
    private String sex;
    private String totalCount;
    /**
     * Holds the stored list reference, both in setAssessments and in getAssessments, so changes
     * made through either are shared.
     */
    private List<ResultEntity> assessments;

    public String getAge() {
        return age;
    }

    public List<ResultEntity> getAssessments() {
        return assessments;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getElderlyIcon() {
        return elderlyIcon;
    }

    public String getElderlyId() {
        return elderlyId;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAssessments(List<ResultEntity> assessments) {
        this.assessments = assessments;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setElderlyIcon(String elderlyIcon) {
        this.elderlyIcon = elderlyIcon;
    }

    public void setElderlyId(String elderlyId) {
        this.elderlyId = elderlyId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
    /**
     * Inner and not static, so each entry holds a reference to an enclosing RiskAssEntity.
     * isReminded is a flag string, "Y" in the sample.
     */
    public class ResultEntity implements Serializable {
        /**
         *assessmentResult : 高风险
         *createTime : 2018-01-23 14:45:27
         *id : q_1_20180123003708320000000n1
         *isReminded : Y
         *questionnaireName : 压疮风险评测
         */
        private String assessmentResult;
        private String createTime;
        private String id;
        private String isReminded;
        private String questionnaireName;

        public String getAssessmentResult() {
            return assessmentResult;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getIsReminded() {
            return isReminded;
        }

        public String getQuestionnaireName() {
            return questionnaireName;
        }

        /**
         * id is the only field of an entry that has a setter.
         */
        public void setId(String id) {
            this.id = id;
        }
    }
}
