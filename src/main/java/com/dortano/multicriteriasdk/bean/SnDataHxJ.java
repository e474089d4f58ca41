/*
 * Holds one spirometer record field by field, every value kept as the text it was given: frame
 * fields (type, imei, protocolVersion, channeling, length, data, sum, num), the subject (gender,
 * age, height, weight) and the readings (fvcValue to mmefValue, reserve). Nothing is parsed,
 * checked or converted here. Each field stays null until its setter runs, and the class only
 * stores and hands back. It can be written with Java serialisation, which works because every
 * field is a String.
 */
package com.dortano.multicriteriasdk.bean;

/**
 * A spirometer (HXJ) record as its frames carry it.
 */
public class SnDataHxJ implements java.io.Serializable {
    /**
     * These eight carry the same names as the string fields of IndicatorResultsInfo (type, imei,
     * protocolVersion, channeling, length, sum, num), except data, which has no field there.
     */
    private String type;
    private String imei;
    private String protocolVersion;
    private String channeling;
    private String length;
    private String data;
    private String sum;
    private String num;
    /**
     * gender is called sex in IndicatorResultsInfo; the text is stored as given, so no code such
     * as 1 or 2 is enforced.
     */
    private String gender;
    private String age;
    private String height;
    private String weight;
    /**
     * The readings line up by name with the ResutInfo fields FVC, FEV1, PEF, MEF25, MEF50, MEF75,
     * MMEF and Reserve of IndicatorResultsInfo, but here each is a bare string with no unit.
     */
    private String fvcValue;
    private String fev1Value;
    private String pefValue;
    private String mef25Value;
    private String mef50Value;
    private String mef75Value;
    private String mmefValue;
    private String reserve;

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
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getSum() { return sum; }
    public void setSum(String sum) { this.sum = sum; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getFvcValue() { return fvcValue; }
    public void setFvcValue(String fvcValue) { this.fvcValue = fvcValue; }
    public String getFev1Value() { return fev1Value; }
    public void setFev1Value(String fev1Value) { this.fev1Value = fev1Value; }
    public String getPefValue() { return pefValue; }
    public void setPefValue(String pefValue) { this.pefValue = pefValue; }
    public String getMef25Value() { return mef25Value; }
    public void setMef25Value(String mef25Value) { this.mef25Value = mef25Value; }
    public String getMef50Value() { return mef50Value; }
    public void setMef50Value(String mef50Value) { this.mef50Value = mef50Value; }
    public String getMef75Value() { return mef75Value; }
    public void setMef75Value(String mef75Value) { this.mef75Value = mef75Value; }
    public String getMmefValue() { return mmefValue; }
    public void setMmefValue(String mmefValue) { this.mmefValue = mmefValue; }
    public String getReserve() { return reserve; }
    public void setReserve(String reserve) { this.reserve = reserve; }
}
