/*
 * Holds two lists of MentalTestEntity, evaluation and mentalTest, and a single TizhiTest; the two
 * lists share an element type but are stored and set independently, and each stays null until set.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class HeathTestFirstEntity {
    private List<MentalTestEntity> evaluation;
    private List<MentalTestEntity> mentalTest;
    private TizhiTest tizhiTest;

    public List<MentalTestEntity> getEvaluation() {
        return evaluation;
    }

    public List<MentalTestEntity> getMentalTest() {
        return mentalTest;
    }

    public TizhiTest getTizhiTest() {
        return tizhiTest;
    }

    public void setEvaluation(List<MentalTestEntity> evaluation) {
        this.evaluation = evaluation;
    }

    public void setMentalTest(List<MentalTestEntity> mentalTest) {
        this.mentalTest = mentalTest;
    }

    public void setTizhiTest(TizhiTest tizhiTest) {
        this.tizhiTest = tizhiTest;
    }
}
