/*
 * Full result of one risk assessment: its name, the reason code with its display name, the result,
 * score, time, type code and the assessor's name, plus the questionnaire answered as a
 * RiskAssQuestionEntity. Every value is a String, score included, so compare scores only after
 * parsing. Codes and names come in pairs, assessmentReason with assessmentReasonName and
 * assessmentType with assessmentName, with the same field names that RiskAssessTypeEntity's
 * AssessReason and AssessType use.
 */
package com.obletia.doctor.entity;

public class RiskAssDetailEntity {

    /**
     *questionnaireInfo : [{}]
     *assessmentName : 评测名称
     *assessmentReason : 评测原因编码
     *assessmentReasonName : 评测原因
     *assessmentResult : 评测结果
     *assessmentScore : 评测分数
     *assessmentTime : 评测时间
     *assessmentType : 评测类型编码
     *assessmentUserName : 评测人
     */

    private String assessmentName;
    private String assessmentReason;
    private String assessmentReasonName;
    private String assessmentResult;
    private String assessmentScore;
    private String assessmentTime;
    private String assessmentType;
    private String assessmentUserName;
    /**
     * A single nested object, not a list, that stays null until setQuestionnaireInfo or something
     * outside this class fills it.
     */
    private RiskAssQuestionEntity questionnaireInfo;

    public String getAssessmentName() {
        return assessmentName;
    }

    public String getAssessmentReason() {
        return assessmentReason;
    }

    public String getAssessmentReasonName() {
        return assessmentReasonName;
    }

    public String getAssessmentResult() {
        return assessmentResult;
    }

    public String getAssessmentScore() {
        return assessmentScore;
    }

    public String getAssessmentTime() {
        return assessmentTime;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public String getAssessmentUserName() {
        return assessmentUserName;
    }

    public RiskAssQuestionEntity getQuestionnaireInfo() {
        return questionnaireInfo;
    }

    public void setAssessmentName(String assessmentName) {
        this.assessmentName = assessmentName;
    }

    public void setAssessmentReason(String assessmentReason) {
        this.assessmentReason = assessmentReason;
    }

    public void setAssessmentReasonName(String assessmentReasonName) {
        this.assessmentReasonName = assessmentReasonName;
    }

    public void setAssessmentResult(String assessmentResult) {
        this.assessmentResult = assessmentResult;
    }

    public void setAssessmentScore(String assessmentScore) {
        this.assessmentScore = assessmentScore;
    }

    public void setAssessmentTime(String assessmentTime) {
        this.assessmentTime = assessmentTime;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }

    public void setAssessmentUserName(String assessmentUserName) {
        this.assessmentUserName = assessmentUserName;
    }

    public void setQuestionnaireInfo(RiskAssQuestionEntity questionnaireInfo) {
        this.questionnaireInfo = questionnaireInfo;
    }
}
