/*
 * Pairs a question id with the chosen answer id. Both are fixed in the constructor, and there are
 * no accessors.
 */
package com.obletia.doctor.entity;

public class RiskAssessJsonEntity {


    /**
     *questionId : in_1_20180129173730555ed1fa9971043c1
     *answerId : in_1_20180129173730880b3f9fb1a261d71
     */

    private String questionId;
    private String answerId;

    public RiskAssessJsonEntity(String questionId, String answerId) {
        this.questionId = questionId;
        this.answerId = answerId;
    }
}
