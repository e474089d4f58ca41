/*
 * Collects the indicators for an upload request. Values can only be set, because the class has no
 * getters, so they are read back only by serialising the fields. Every field stays null until it
 * is set.
 */
package com.dortano.multicriteriasdk.entity;

/**
 * The indicators of one uploaded reading, by the names the SDK cloud reads (the request's indexMap): each a
 * ResutInfo (result, unit, the device's own reading). Blood pressure is one "high/low" text (BP).
 */
public class DetectionResultInfo implements com.dortano.multicriteriasdk.utils.JsonInterface {
    /**
     * Field names, with their exact casing, are the keys: ACR, pH or UCr must be spelled exactly
     * so, and renaming a field changes what the cloud receives.
     */
    private ResutInfo ACR;
    private ResutInfo BIL;
    private ResutInfo BLD;
    /**
     * BP has no high/low split here, unlike BloodMeasureHigh and BloodMeasureLow in
     * IndicatorResultsInfo, so both values go into this one result.
     */
    private ResutInfo BP;
    private ResutInfo CHOL;
    private ResutInfo CR;
    private ResutInfo Ca;
    private ResutInfo Crea;
    private ResutInfo FEV1;
    private ResutInfo FVC;
    private ResutInfo GLU;
    private ResutInfo HDLC;
    /**
     * HEIGHT and WEIGHT are upper case here but Height and Weight in IndicatorResultsInfo, so
     * moving a reading between the two classes means mapping these names by hand.
     */
    private ResutInfo HEIGHT;
    private ResutInfo HbA1c;
    private ResutInfo KET;
    private ResutInfo LDLC;
    private ResutInfo LDLCHDLC;
    private ResutInfo MA;
    private ResutInfo MALB;
    private ResutInfo NIT;
    private ResutInfo NONHDLC;
    private ResutInfo P;
    private ResutInfo PEF;
    private ResutInfo PRO;
    private ResutInfo SG;
    private ResutInfo SPO2;
    private ResutInfo T;
    private ResutInfo TCHDLC;
    private ResutInfo TG;
    private ResutInfo UA;
    private ResutInfo UCr;
    private ResutInfo UGLU;
    private ResutInfo UKET;
    private ResutInfo URO;
    private ResutInfo VC;
    private ResutInfo WBC;
    private ResutInfo WEIGHT;
    private ResutInfo pH;

    /**
     * Each setter just replaces its field and returns nothing, so setting an indicator twice keeps
     * only the last value.
     */
    public void setACR(ResutInfo ACR) { this.ACR = ACR; }
    public void setBIL(ResutInfo BIL) { this.BIL = BIL; }
    public void setBLD(ResutInfo BLD) { this.BLD = BLD; }
    public void setBP(ResutInfo BP) { this.BP = BP; }
    public void setCHOL(ResutInfo CHOL) { this.CHOL = CHOL; }
    public void setCR(ResutInfo CR) { this.CR = CR; }
    public void setCa(ResutInfo Ca) { this.Ca = Ca; }
    public void setCrea(ResutInfo Crea) { this.Crea = Crea; }
    public void setFEV1(ResutInfo FEV1) { this.FEV1 = FEV1; }
    public void setFVC(ResutInfo FVC) { this.FVC = FVC; }
    public void setGLU(ResutInfo GLU) { this.GLU = GLU; }
    public void setHDLC(ResutInfo HDLC) { this.HDLC = HDLC; }
    public void setHEIGHT(ResutInfo HEIGHT) { this.HEIGHT = HEIGHT; }
    public void setHbA1c(ResutInfo HbA1c) { this.HbA1c = HbA1c; }
    public void setKET(ResutInfo KET) { this.KET = KET; }
    public void setLDLC(ResutInfo LDLC) { this.LDLC = LDLC; }
    public void setLDLCHDLC(ResutInfo LDLCHDLC) { this.LDLCHDLC = LDLCHDLC; }
    public void setMA(ResutInfo MA) { this.MA = MA; }
    public void setMALB(ResutInfo MALB) { this.MALB = MALB; }
    public void setNIT(ResutInfo NIT) { this.NIT = NIT; }
    public void setNONHDLC(ResutInfo NONHDLC) { this.NONHDLC = NONHDLC; }
    public void setP(ResutInfo P) { this.P = P; }
    public void setPEF(ResutInfo PEF) { this.PEF = PEF; }
    public void setPRO(ResutInfo PRO) { this.PRO = PRO; }
    public void setSG(ResutInfo SG) { this.SG = SG; }
    public void setSPO2(ResutInfo SPO2) { this.SPO2 = SPO2; }
    public void setT(ResutInfo T) { this.T = T; }
    public void setTCHDLC(ResutInfo TCHDLC) { this.TCHDLC = TCHDLC; }
    public void setTG(ResutInfo TG) { this.TG = TG; }
    public void setUA(ResutInfo UA) { this.UA = UA; }
    public void setUCr(ResutInfo UCr) { this.UCr = UCr; }
    public void setUGLU(ResutInfo UGLU) { this.UGLU = UGLU; }
    public void setUKET(ResutInfo UKET) { this.UKET = UKET; }
    public void setURO(ResutInfo URO) { this.URO = URO; }
    public void setVC(ResutInfo VC) { this.VC = VC; }
    public void setWBC(ResutInfo WBC) { this.WBC = WBC; }
    public void setWEIGHT(ResutInfo WEIGHT) { this.WEIGHT = WEIGHT; }
    /**
     * setpH keeps the lower-case p of the field pH, following the JavaBean naming for a property
     * that starts lower case and then upper case.
     */
    public void setpH(ResutInfo pH) { this.pH = pH; }
}
