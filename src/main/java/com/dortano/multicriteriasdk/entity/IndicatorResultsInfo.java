/*
 * Gathers every value a reading may produce into one Java-serialisable object: ResutInfo fields
 * for the measured indicators, then plain strings for frame and subject details. Fields that are
 * never set stay null, so a reader must expect null from any getter. No field is derived from
 * another; each setter stores what it is given, and a later call replaces an earlier one. The JSON
 * keys come from the field names, so their casing and spelling, even an odd one, are part of what
 * the app reads.
 */
package com.dortano.multicriteriasdk.entity;

/**
 * The indicators of one reading (GLU, UA, CHOL, SPO2...), each a value with its unit; serialised as the
 * "result" of DeviceDetectionData, so the field names are the JSON keys the app reads.
 */
public class IndicatorResultsInfo implements java.io.Serializable {
    /**
     * Serialising this object with Java serialisation also serialises each ResutInfo it holds, so
     * that class has to be Serializable as well.
     */
    private ResutInfo GLU;
    private ResutInfo UA;
    private ResutInfo KET;
    private ResutInfo CHOL;
    private ResutInfo TG;
    private ResutInfo HDLC;
    private ResutInfo LDLC;
    private ResutInfo TCHDLC;
    private ResutInfo LDLCHDLC;
    private ResutInfo NONHDLC;
    private ResutInfo HbA1c;
    private ResutInfo ACR;
    private ResutInfo MA;
    private ResutInfo MALB;
    private ResutInfo CR;
    private ResutInfo UCr;
    private ResutInfo Crea;
    private ResutInfo Ca;
    private ResutInfo T;
    private ResutInfo P;
    /**
     * SPO2 through Status are separate keys; none is computed from another here, so each value
     * that is reported has to be set on its own.
     */
    private ResutInfo SPO2;
    private ResutInfo PI;
    private ResutInfo BT;
    private ResutInfo Power;
    private ResutInfo RespiratoryRate;
    private ResutInfo Plethysmogram;
    private ResutInfo Status;
    /**
     * High and low are two separate fields here, whereas DetectionResultInfo joins them into one
     * BP value.
     */
    private ResutInfo BloodMeasureHigh;
    private ResutInfo BloodMeasureLow;
    /**
     * Height and Weight use mixed case, unlike HEIGHT and WEIGHT in DetectionResultInfo; WeightG
     * is a separate key and is not derived from Weight.
     */
    private ResutInfo Height;
    private ResutInfo Weight;
    private ResutInfo WeightG;
    private ResutInfo Resistance;
    private ResutInfo BarometricPressure;
    /**
     * FEV1 through Reserve match by name the string readings of SnDataHxJ (fev1Value, fvcValue,
     * pefValue, mef75Value and so on), but here each is a ResutInfo that can carry a unit.
     */
    private ResutInfo FEV1;
    private ResutInfo FVC;
    private ResutInfo PEF;
    private ResutInfo MEF75;
    private ResutInfo MEF50;
    private ResutInfo MEF25;
    private ResutInfo MMEF;
    private ResutInfo Reserve;
    private ResutInfo DATA500;
    private ResutInfo HGB;
    /**
     * The key is MeasiureLength exactly as spelled; changing the spelling changes the key the app
     * reads.
     */
    private ResutInfo MeasiureLength;
    private ResutInfo VC;
    /**
     * BIL through pH, like VC above, have counterparts with the same names in DetectionResultInfo,
     * so these values keep the same keys in both classes.
     */
    private ResutInfo BIL;
    private ResutInfo BLD;
    private ResutInfo NIT;
    private ResutInfo PRO;
    private ResutInfo SG;
    private ResutInfo URO;
    private ResutInfo WBC;
    private ResutInfo UGLU;
    private ResutInfo UKET;
    private ResutInfo pH;
    /**
     * From here on the values are plain strings, stored without parsing. type, imei,
     * protocolVersion, channeling, length, sum and num share their names with SnDataHxJ.
     */
    private String type;
    private String imei;
    private String protocolVersion;
    private String channeling;
    private String length;
    private String sum;
    private String num;
    /**
     * sex and age are kept as text, so no range or code is checked when they are set.
     */
    private String sex;
    private String age;
    /**
     * name, idCard, birthday and address are personal details kept as given; they go out with the
     * rest of the object whenever it is serialised.
     */
    private String name;
    private String idCard;
    private String birthday;
    private String address;
    private String testNutritionalTime;

    /**
     * Getters hand back the stored reference, not a copy.
     */
    public ResutInfo getGLU() { return GLU; }
    public void setGLU(ResutInfo GLU) { this.GLU = GLU; }
    public ResutInfo getUA() { return UA; }
    public void setUA(ResutInfo UA) { this.UA = UA; }
    public ResutInfo getKET() { return KET; }
    public void setKET(ResutInfo KET) { this.KET = KET; }
    public ResutInfo getCHOL() { return CHOL; }
    public void setCHOL(ResutInfo CHOL) { this.CHOL = CHOL; }
    public ResutInfo getTG() { return TG; }
    public void setTG(ResutInfo TG) { this.TG = TG; }
    public ResutInfo getHDLC() { return HDLC; }
    public void setHDLC(ResutInfo HDLC) { this.HDLC = HDLC; }
    public ResutInfo getLDLC() { return LDLC; }
    public void setLDLC(ResutInfo LDLC) { this.LDLC = LDLC; }
    public ResutInfo getTCHDLC() { return TCHDLC; }
    public void setTCHDLC(ResutInfo TCHDLC) { this.TCHDLC = TCHDLC; }
    public ResutInfo getLDLCHDLC() { return LDLCHDLC; }
    public void setLDLCHDLC(ResutInfo LDLCHDLC) { this.LDLCHDLC = LDLCHDLC; }
    public ResutInfo getNONHDLC() { return NONHDLC; }
    public void setNONHDLC(ResutInfo NONHDLC) { this.NONHDLC = NONHDLC; }
    public ResutInfo getHbA1c() { return HbA1c; }
    public void setHbA1c(ResutInfo HbA1c) { this.HbA1c = HbA1c; }
    public ResutInfo getACR() { return ACR; }
    public void setACR(ResutInfo ACR) { this.ACR = ACR; }
    public ResutInfo getMA() { return MA; }
    public void setMA(ResutInfo MA) { this.MA = MA; }
    public ResutInfo getMALB() { return MALB; }
    public void setMALB(ResutInfo MALB) { this.MALB = MALB; }
    public ResutInfo getCR() { return CR; }
    public void setCR(ResutInfo CR) { this.CR = CR; }
    public ResutInfo getUCr() { return UCr; }
    public void setUCr(ResutInfo UCr) { this.UCr = UCr; }
    public ResutInfo getCrea() { return Crea; }
    public void setCrea(ResutInfo Crea) { this.Crea = Crea; }
    public ResutInfo getCa() { return Ca; }
    public void setCa(ResutInfo Ca) { this.Ca = Ca; }
    public ResutInfo getT() { return T; }
    public void setT(ResutInfo T) { this.T = T; }
    public ResutInfo getP() { return P; }
    public void setP(ResutInfo P) { this.P = P; }
    public ResutInfo getSPO2() { return SPO2; }
    public void setSPO2(ResutInfo SPO2) { this.SPO2 = SPO2; }
    public ResutInfo getPI() { return PI; }
    public void setPI(ResutInfo PI) { this.PI = PI; }
    public ResutInfo getBT() { return BT; }
    public void setBT(ResutInfo BT) { this.BT = BT; }
    public ResutInfo getPower() { return Power; }
    public void setPower(ResutInfo Power) { this.Power = Power; }
    public ResutInfo getRespiratoryRate() { return RespiratoryRate; }
    public void setRespiratoryRate(ResutInfo RespiratoryRate) { this.RespiratoryRate = RespiratoryRate; }
    public ResutInfo getPlethysmogram() { return Plethysmogram; }
    public void setPlethysmogram(ResutInfo Plethysmogram) { this.Plethysmogram = Plethysmogram; }
    public ResutInfo getStatus() { return Status; }
    public void setStatus(ResutInfo Status) { this.Status = Status; }
    public ResutInfo getBloodMeasureHigh() { return BloodMeasureHigh; }
    public void setBloodMeasureHigh(ResutInfo BloodMeasureHigh) { this.BloodMeasureHigh = BloodMeasureHigh; }
    public ResutInfo getBloodMeasureLow() { return BloodMeasureLow; }
    public void setBloodMeasureLow(ResutInfo BloodMeasureLow) { this.BloodMeasureLow = BloodMeasureLow; }
    public ResutInfo getHeight() { return Height; }
    public void setHeight(ResutInfo Height) { this.Height = Height; }
    public ResutInfo getWeight() { return Weight; }
    public void setWeight(ResutInfo Weight) { this.Weight = Weight; }
    public ResutInfo getWeightG() { return WeightG; }
    public void setWeightG(ResutInfo WeightG) { this.WeightG = WeightG; }
    public ResutInfo getResistance() { return Resistance; }
    public void setResistance(ResutInfo Resistance) { this.Resistance = Resistance; }
    public ResutInfo getBarometricPressure() { return BarometricPressure; }
    public void setBarometricPressure(ResutInfo BarometricPressure) { this.BarometricPressure = BarometricPressure; }
    public ResutInfo getFEV1() { return FEV1; }
    public void setFEV1(ResutInfo FEV1) { this.FEV1 = FEV1; }
    public ResutInfo getFVC() { return FVC; }
    public void setFVC(ResutInfo FVC) { this.FVC = FVC; }
    public ResutInfo getPEF() { return PEF; }
    public void setPEF(ResutInfo PEF) { this.PEF = PEF; }
    /**
     * MEF75, MEF50, MEF25, MMEF, Reserve, DATA500, HGB and MeasiureLength have setters but no
     * getters, so their values are read back only by serialising the fields.
     */
    public void setMEF75(ResutInfo MEF75) { this.MEF75 = MEF75; }
    public void setMEF50(ResutInfo MEF50) { this.MEF50 = MEF50; }
    public void setMEF25(ResutInfo MEF25) { this.MEF25 = MEF25; }
    public void setMMEF(ResutInfo MMEF) { this.MMEF = MMEF; }
    public void setReserve(ResutInfo Reserve) { this.Reserve = Reserve; }
    public void setDATA500(ResutInfo DATA500) { this.DATA500 = DATA500; }
    public void setHGB(ResutInfo HGB) { this.HGB = HGB; }
    public void setMeasiureLength(ResutInfo MeasiureLength) { this.MeasiureLength = MeasiureLength; }
    public ResutInfo getVC() { return VC; }
    public void setVC(ResutInfo VC) { this.VC = VC; }
    public ResutInfo getBIL() { return BIL; }
    public void setBIL(ResutInfo BIL) { this.BIL = BIL; }
    public ResutInfo getBLD() { return BLD; }
    public void setBLD(ResutInfo BLD) { this.BLD = BLD; }
    public ResutInfo getNIT() { return NIT; }
    public void setNIT(ResutInfo NIT) { this.NIT = NIT; }
    public ResutInfo getPRO() { return PRO; }
    public void setPRO(ResutInfo PRO) { this.PRO = PRO; }
    public ResutInfo getSG() { return SG; }
    public void setSG(ResutInfo SG) { this.SG = SG; }
    public ResutInfo getURO() { return URO; }
    public void setURO(ResutInfo URO) { this.URO = URO; }
    public ResutInfo getWBC() { return WBC; }
    public void setWBC(ResutInfo WBC) { this.WBC = WBC; }
    public ResutInfo getUGLU() { return UGLU; }
    public void setUGLU(ResutInfo UGLU) { this.UGLU = UGLU; }
    public ResutInfo getUKET() { return UKET; }
    public void setUKET(ResutInfo UKET) { this.UKET = UKET; }
    /**
     * getpH and setpH keep the lower-case p of the field pH, following the JavaBean naming for
     * such a property.
     */
    public ResutInfo getpH() { return pH; }
    public void setpH(ResutInfo pH) { this.pH = pH; }
    /**
     * String getters return null until their setter has run.
     */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(String protocolVersion) { this.protocolVersion = protocolVersion; }
    public String getChanneling() { return channeling; }
    public void setChanneling(String channeling) { this.channeling = channeling; }
    public String getLength() { return length; }
    public void setLength(String length) { this.length = length; }
    /**
     * sum and num are stored as given; nothing here checks them against length or any other field.
     */
    public String getSum() { return sum; }
    public void setSum(String sum) { this.sum = sum; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    /**
     * birthday is returned as stored. No age is computed from it, and age is set separately.
     */
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    /**
     * testNutritionalTime is free text; no date format is parsed or checked.
     */
    public String getTestNutritionalTime() { return testNutritionalTime; }
    public void setTestNutritionalTime(String testNutritionalTime) { this.testNutritionalTime = testNutritionalTime; }
}
