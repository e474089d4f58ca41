/*
 * Holds the result of one body composition calculation: the input weight and resistance plus every
 * derived figure. calculate in BodyCompositionCalculator creates it and fills every field once.
 * Setters are protected, so only code in this package or a subclass can write values, while
 * getters are public. Every field has a public getter, and the skeletonMuscle field is read
 * through getSkeletalMuscle.
 */
package com.calrovia.weight.algorithm;

@SuppressWarnings({"unused", "javadoc"})
public class WeightStatus {

    /**
     * 50K 电阻
     */
    private double resistance50k;
    /**
     * 体重
     */
    private double weight;
    /**
     * 去脂体重
     */
    private double ffm;
    /**
     * BMI
     */
    private double bmi;
    /**
     * 体脂率
     */
    private double pbf;
    /**
     * 脂肪量
     */
    private double bfm;
    /**
     * 肌肉率
     */
    private double rateOfMuscle;
    /**
     * 肌肉量
     */
    private double muscle;
    /**
     * 骨骼肌
     */
    private double skeletonMuscle;
    /**
     * 基础代谢
     */
    private double basalMetabolism;
    /**
     * 身体年龄
     */
    private int bodyAge;
    /**
     * 内脏脂肪
     */
    private double visceralFat;
    /**
     * 水分率
     */
    private double water;
    /**
     * 骨量
     */
    private double bone;
    /**
     * 蛋白质
     */
    private double protein;
    /**
     * 体型(1,2,3,4,5,6,7,8,9)
     */
    private int bodyType;
    /**
     * 身体评分
     */
    private int bodyScore;
    /**
     * 肌肉控制
     */
    private double muscleControl;
    /**
     * 脂肪控制
     */
    private double fatControl;


    // Not clamped or rounded by the formula that produces it.
    public double getVisceralFat() {
        return visceralFat;
    }

    // Water percentage, clamped to 25..90.
    public double getWater() {
        return water;
    }

    // The weight exactly as passed to calculate.
    public double getWeight() {
        return weight;
    }

    // Plain field assignment with no range check; all validation and clamping happens in the
    // calculators.
    protected void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    protected void setSkeletonMuscle(double skeletonMuscle) {
        this.skeletonMuscle = skeletonMuscle;
    }

    protected void setBasalMetabolism(double basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    protected void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    protected void setWater(double water) {
        this.water = water;
    }

    protected void setBone(double bone) {
        this.bone = bone;
    }

    protected void setProtein(double protein) {
        this.protein = protein;
    }

    protected void setMuscleControl(double muscleControl) {
        this.muscleControl = muscleControl;
    }

    protected void setFatControl(double fatControl) {
        this.fatControl = fatControl;
    }

    protected void setResistance50k(double resistance50k) {
        this.resistance50k = resistance50k;
    }

    protected void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    protected void setWeight(double weight) {
        this.weight = weight;
    }

    protected void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    protected void setFfm(double ffm) {
        this.ffm = ffm;
    }

    protected void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    protected void setBmi(double bmi) {
        this.bmi = bmi;
    }

    protected void setPbf(double pbf) {
        this.pbf = pbf;
    }

    protected void setBfm(double bfm) {
        this.bfm = bfm;
    }

    protected void setRateOfMuscle(double rateOfMuscle) {
        this.rateOfMuscle = rateOfMuscle;
    }

    public double getBasalMetabolism() {
        return basalMetabolism;
    }

    public double getBfm() {
        return bfm;
    }

    public double getBmi() {
        return bmi;
    }

    // The input age shifted by -3 to +5, never by 0.
    public int getBodyAge() {
        return bodyAge;
    }

    // Rounded and clamped to 19..100.
    public int getBodyScore() {
        return bodyScore;
    }

    // One of 1–9, from the fat and muscle levels; 5 is the fallback.
    public int getBodyType() {
        return bodyType;
    }

    public double getBone() {
        return bone;
    }

    // Positive when fat is below the age band, negative when above, and 0 inside the band or under
    // the BMI/fat exemption.
    public double getFatControl() {
        return fatControl;
    }

    public double getFfm() {
        return ffm;
    }

    public double getMuscle() {
        return muscle;
    }

    // Lists all fields in declaration order.
    @Override
    public String toString() {
        return "WeightStatus{" +
                "resistance50k=" + resistance50k +
                ", weight=" + weight +
                ", ffm=" + ffm +
                ", bmi=" + bmi +
                ", pbf=" + pbf +
                ", bfm=" + bfm +
                ", rateOfMuscle=" + rateOfMuscle +
                ", muscle=" + muscle +
                ", skeletonMuscle=" + skeletonMuscle +
                ", basalMetabolism=" + basalMetabolism +
                ", bodyAge=" + bodyAge +
                ", visceralFat=" + visceralFat +
                ", water=" + water +
                ", bone=" + bone +
                ", protein=" + protein +
                ", bodyType=" + bodyType +
                ", bodyScore=" + bodyScore +
                ", muscleControl=" + muscleControl +
                ", fatControl=" + fatControl +
                '}';
    }

    // Positive when muscle is below the height reference, negative when above, and 0 under the
    // BMI/fat exemption.
    public double getMuscleControl() {
        return muscleControl;
    }

    // Body-fat percentage in 5..80, except that age 0 yields 0.
    public double getPbf() {
        return pbf;
    }

    public double getProtein() {
        return protein;
    }

    // Muscle mass divided by weight, times 100.
    public double getRateOfMuscle() {
        return rateOfMuscle;
    }

    public double getResistance50k() {
        return resistance50k;
    }

    // Returns the skeletonMuscle field, already rounded to one decimal.
    public double getSkeletalMuscle() {
        return skeletonMuscle;
    }
}
