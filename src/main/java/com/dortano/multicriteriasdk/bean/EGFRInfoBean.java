package com.dortano.multicriteriasdk.bean;

/**
 * The inputs of health.egfr.EgfrCalculator: serum creatinine in {@code unit} ("μmol/L" or "mg/dL"), age in years,
 * sex (1 male, 2 female), height in cm and weight in kg (0 when not known), and the number of decimals wanted
 * (0 for the default).
 */
public class EGFRInfoBean {
    /**
     * In the unit given by unit; no conversion is done here.
     */
    private double creatinine;
    private int age;
    private int sex;
    private double height;
    private double weight;
    private String unit;
    private int fixed;

    /**
     * The parameter order (creatinine, unit, age, sex, ...) differs from the field order. Swapping
     * age and sex still compiles, since both are int.
     */
    public EGFRInfoBean(double creatinine, String unit, int age, int sex, double height, double weight, int fixed) {
        this.creatinine = creatinine;
        this.unit = unit;
        this.age = age;
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.fixed = fixed;
    }

    public double getCreatinine() { return creatinine; }
    public int getAge() { return age; }
    public int getSex() { return sex; }
    public double getHeight() { return height; }
    public double getWeight() { return weight; }
    public String getUnit() { return unit; }
    public int getFixed() { return fixed; }
}
