package com.dortano.multicriteriasdk.constants;

/**
 * The measurement type a handler puts in DeviceDetectionData.type; the app picks its parser by the name
 * (SinoDetectionManager reads "bloodLipids").
 */
public enum DataType {
    GUL("bloodGlucose", "血糖"),
    LIP("bloodLipids", "血脂"),
    URICACID("uricAcid", "尿酸"),
    BLOODPRE("bloodPressure", "血压"),
    HEIGHRAWEI("heightWeight", "身高体重"),
    HBA1C("hba1c", "糖化血红蛋白"),
    KET("ketone", "血酮"),
    BLOODOXY("bloodOxygen", "血氧"),
    URINALYSIS("urinalysis", "尿常规"),
    CREA("creatinine", "肌酐"),
    ACR("acr", "尿微量白蛋白/肌酐"),
    HGB("hemoglobin", "血红蛋白"),
    T("temperature", "体温"),
    RULER("ruler", "身高尺"),
    MULTIPLE_TYPES("multipleTypes", "多指标");

    /**
     * This field shadows nothing: Enum.name() still returns the constant name, for example "LIP",
     * while getName() returns "bloodLipids".
     */
    private final String name;
    private final String value;

    DataType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * The Chinese display label of the type.
     */
    public String getValue() {
        return value;
    }
}
