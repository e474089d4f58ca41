/*
 * Validates the inputs, derives body-fat percentage from weight, height, age, sex and a resistance
 * reading, and records the input weight and resistance in a new WeightStatus. Nearly every other
 * figure is then built on top of that percentage: fat mass, muscle, water, bone, BMI and protein,
 * and from those the levels, body type, score and control amounts. Because later steps take
 * earlier results as arguments, the order of the local calculations matters. Each call returns a
 * fresh status object and keeps no state between calls.
 */
package com.calrovia.weight.algorithm;

@SuppressWarnings("javadoc")
public class BodyCompositionCalculator {

    private static final String VERSION = "1.0.0";

    /**
     * Private constructor: the class is only used through its static methods.
     */
    private BodyCompositionCalculator() {
    }

    /**
     * Returns null when weight, height or resistance is zero or negative. Age is not validated:
     * with age 0 the fat formula returns 0, and muscle, bone, protein and basal metabolism then
     * also come out as 0.
     */
    public static WeightStatus calculate(double weight, double height, int age, boolean male, double resistance50k) {

        if (weight <= 0 || height <= 0 || resistance50k <= 0) {
            return null;
        }

        WeightStatus status = new WeightStatus();
        status.setResistance50k(resistance50k);
        status.setWeight(weight);

        // Computed first because the lines below read it; e.g. weight 70 at 20% gives a fat mass
        // of 70 * 20 / 100 = 14.
        double bodyFatPercentage = BodyCompositionFormulas.computeBodyFatPercent(male, weight, height, age, resistance50k); // 脂肪率
        double bodyFatMass = weight * bodyFatPercentage / 100; // 脂肪量
        double muscleMass = BodyCompositionFormulas.computeMuscleMass(male, weight, bodyFatPercentage); // 肌肉量
        double fatFreeMass = BodyIndicatorCalculator.computeFatFreeMass(weight, bodyFatMass); // 去脂体重计算
        double waterPercentage = BodyCompositionFormulas.computeWaterPercent(male, height, weight, resistance50k); // 体水分率
        double skeletalMuscle = BodyIndicatorCalculator.computeSkeletalMuscle(weight, waterPercentage); // 骨骼肌量
        double bmi = BodyCompositionFormulas.computeBmi(weight, height); // BMI
        // Bone mass is derived from muscle mass, so it must follow the muscle line.
        double boneMass = BodyCompositionFormulas.computeBoneMass(male, muscleMass); // 骨量
        // 肌肉等级
        int muscleLevel = BodyIndicatorCalculator.computeMuscleLevel(male, muscleMass, height);
        // 脂肪等级
        int fatLevel = BodyIndicatorCalculator.computeFatLevel(male, age, bodyFatPercentage);
        // 身体型特征
        int bodyType = BodyIndicatorCalculator.computeBodyType(fatLevel, muscleLevel);

        status.setFfm(fatFreeMass);
        status.setBmi(bmi);
        status.setPbf(bodyFatPercentage);
        status.setBfm(bodyFatMass);
        // Muscle as a percentage of weight; the guard above keeps weight above zero, so this never
        // divides by zero.
        status.setRateOfMuscle((muscleMass / weight) * 100);
        status.setMuscle(muscleMass);
        status.setSkeletonMuscle(skeletalMuscle);
        status.setBasalMetabolism(BodyCompositionFormulas.computeBasalMetabolism(male, weight, bodyFatPercentage)); // 基础代谢
        status.setBodyAge(BodyIndicatorCalculator.computeBodyAge(male, bodyFatPercentage, age)); // 身体年龄
        status.setVisceralFat(BodyCompositionFormulas.computeVisceralFat(male, bmi, resistance50k, age)); // 内脏脂肪
        status.setWater(waterPercentage); // 总水分
        status.setBone(boneMass);
        // Protein subtracts water and bone from lean mass, so it depends on both having been
        // computed above.
        status.setProtein(BodyCompositionFormulas.computeProteinPercent(male, weight, bodyFatPercentage, waterPercentage,
                boneMass)); // 蛋白质
        status.setBodyType(bodyType);
        status.setBodyScore(BodyIndicatorCalculator.computeBodyScore(male, bodyFatPercentage, bmi));  // 身体得分
        status.setMuscleControl(BodyIndicatorCalculator.computeMuscleControl(height, weight, bodyFatPercentage, bmi, male));  // 肌肉控制
        status.setFatControl(BodyIndicatorCalculator.computeFatControl(age, weight, bodyFatPercentage, bmi, male));

        return status;
    }

    /**
     * Returns the fixed VERSION constant.
     */
    public static String getVersion() {
        return VERSION;
    }
}
