/*
 * Data for starting a risk assessment on one person: age, bed number, BMI, height, weight, icon,
 * name and sex, along with the lists of assessment reasons and assessment types. Each AssessReason
 * pairs a reason code with its display name, and each AssessType pairs a type code with its name.
 * bmi, height and weight are free text that can carry units, as the sample values for bmi and
 * height do, so strip the units before using them as numbers. These three have getters but no
 * setters.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class RiskAssessTypeEntity {

    /**
     *age : 77
     *bedNum : 206
     *bmi : 29.385m/kg2
     *elderlyIcon :
     *height : 156cm
     *realName :
     *sex : F
     *weight :
     *reasons : [{"assessmentReason":"AR1","assessmentReasonName":"入院评测"},{"assessmentReason":"AR2","assessmentReasonName":"日常评测"},{"assessmentReason":"AR3","assessmentReasonName":"患者状况变化"},{"assessmentReason":"AR4","assessmentReasonName":"突发意外事故"},{"assessmentReason":"AR5","assessmentReasonName":"健康管理方案"},{"assessmentReason":"AR6","assessmentReasonName":"其他"}]
     *types : [{"assessmentType":"01","assessmentName":"压疮风险评测"},{"assessmentType":"02","assessmentName":"Fatls评测"},{"assessmentType":"03","assessmentName":"ADL评测"},{"assessmentType":"04","assessmentName":"老年抑郁评测"},{"assessmentType":"05","assessmentName":"疼痛评测"}]
     */

    private String age;
    private String bedNum;
    private String bmi;
    private String elderlyIcon;
    private String height;
    private String realName;
    private String sex;
    private String weight;
    /**
     * Both lists are returned and stored by reference, and either may be null if never filled.
     */
    private List<AssessReason> reasons;
    private List<AssessType> types;

    public String getAge() {
        return age;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getBmi() {
        return bmi;
    }

    public String getElderlyIcon() {
        return elderlyIcon;
    }

    public String getHeight() {
        return height;
    }

    public String getRealName() {
        return realName;
    }

    public List<AssessReason> getReasons() {
        return reasons;
    }

    public String getSex() {
        return sex;
    }

    public List<AssessType> getTypes() {
        return types;
    }

    public String getWeight() {
        return weight;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setElderlyIcon(String elderlyIcon) {
        this.elderlyIcon = elderlyIcon;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReasons(List<AssessReason> reasons) {
        this.reasons = reasons;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTypes(List<AssessType> types) {
        this.types = types;
    }

    /**
     * Inner and not static, so each reason is tied to an enclosing RiskAssessTypeEntity. Reason
     * codes look like "AR1" in the sample.
     */
    public class AssessReason {
        /**
         *assessmentReason : AR1
         *assessmentReasonName : 入院评测
         */
        private String assessmentReason;
        private String assessmentReasonName;

        public String getAssessmentReason() {
            return assessmentReason;
        }

        public String getAssessmentReasonName() {
            return assessmentReasonName;
        }

        public void setAssessmentReason(String assessmentReason) {
            this.assessmentReason = assessmentReason;
        }

        public void setAssessmentReasonName(String assessmentReasonName) {
            this.assessmentReasonName = assessmentReasonName;
        }
    }

    /**
     * Inner and not static. assessmentType is a two-digit code such as "01", so keep it as text to
     * preserve the leading zero.
     */
    public class AssessType {
        /**
         *assessmentType : 01
         *assessmentName : 压疮风险评测
         */

        private String assessmentType;
        private String assessmentName;

        public String getAssessmentName() {
            return assessmentName;
        }

        public String getAssessmentType() {
            return assessmentType;
        }

        public void setAssessmentName(String assessmentName) {
            this.assessmentName = assessmentName;
        }

        public void setAssessmentType(String assessmentType) {
            this.assessmentType = assessmentType;
        }
    }
}
