/*
 * Static formulas estimate body-composition values from weight, height in metres, age, a gender
 * flag, an extra flag and an integer step reading, alongside simpler formulas for body water, lean
 * mass and protein. Each of the four step-based estimators first computes BMI and a workload
 * factor from step. It then returns zero if isInputValid rejects the input, and otherwise
 * evaluates a linear formula chosen by gender and flag and clamps the result to a fixed range. Fat
 * and bone turn their clamped percentage into mass by multiplying by weight over 100, while muscle
 * and VO2 return the clamped value itself. No state is shared, so calls can come in any order.
 */
package com.calrovia.ble.call;

public class BodyCompositionCalculator {
    public static double calculateBodyWaterRate(boolean gender, double weight, double impedance, double age) {
        double result=0.0D;
        // Any input exactly zero yields 0 instead of an estimate; otherwise the gender flag picks
        // one of two linear formulas in which weight is divided by impedance minus 10.
        if (weight != 0.0D && impedance != 0.0D && age != 0.0D) {
            if (gender)
                result=weight * 0.758D - weight * 105.877D / (impedance - 10.0D) + age * 0.15D - 9.486D;
            else {
                result=weight * 0.533D - weight * 50.833D / (impedance - 10.0D) + age * 0.05D - 6.819D;
            }
        }

        return result;
    }

    public static double calculateLeanMass(double weight, double height, boolean gender, double bodyfat, double water) {
        double result=0.0D;
        // Zero weight, height, bodyfat or water yields 0.
        if (weight == 0.0D || height == 0.0D || bodyfat == 0.0D || water == 0.0D) {
            result=0.0D;
        }
        else {
            if (gender) {
                // Height is scaled by 100, so 1.75 metres contributes 175 times the gender's
                // height coefficient.
                result= weight * 13.75D + 66.5D + height * 5.0D * 100.0D - bodyfat * 6.76D;
            }
            else {
                result= weight * 9.56D + 655.1D + height * 1.85D * 100.0D - bodyfat * 4.68D;
            }
        }
        return result;
    }

    public static double calculateProteinRate(boolean gender, double weight, double bone, double muscle, double bodyWaterAmount) {
        double result=0.0D;
        if (weight == 0.0D || bone == 0.0D || muscle == 0.0D || bodyWaterAmount == 0.0D) {
            result=0.0D;
        } else {
            // Bone and muscle are percentages of weight, but bodyWaterAmount is subtracted as an
            // absolute amount; e.g. weight 70, bone 4, muscle 50, water 20 gives 70 - 2.8 - 35 -
            // 20 = 12.2, which is 17.43 percent of 70.
            double dryWeight = (weight - bone * weight /100 - muscle * weight /100 - bodyWaterAmount);
            result=(dryWeight / weight) * 100;
        }
        return result;
    }

    public static double calculateBmi(double weight, double height) {
        double result=0.0D;
        // Heights outside 1.0 to 2.2 metres give 0 instead of a BMI; e.g. weight 70 and height
        // 1.75 give 70 / 3.0625, about 22.86.
        if (!isHeightValid(height, weight))
            result=0.0D;
        else {
            result=weight / (height * height);
        }
        return result;
    }

    public static double calculateFatMass(double weight, double height, boolean gender, boolean flag, double age, int step) {
        double bmi = calculateBmi(weight, height);
        double workloadFactor = calculateWorkloadFactor(step);
        double mass;
        // The inputs are checked only after BMI and workload factor are computed; a height out of
        // range, an age outside 15 to 85 or a step outside 200 to 1200 returns 0.
        if (!isInputValid(height, weight, age, step, false)) {
            mass=0.0D;
        }
        else if (flag) {
            if (gender) {
                double fat = -0.819D * bmi - 0.00486D * workloadFactor - 0.382D * age + 77.389D;
                // The percentage is clamped to 25..75 before it becomes mass, so a raw 80 becomes
                // 75 and a weight of 70 gives 52.5.
                if (fat < 25D)
                    fat = 25D;
                else if (fat > 75D)
                    fat = 75D;
                mass= weight * fat / 100D;
            } else {
                double fat = -0.685D * bmi - 0.00283D * workloadFactor - 0.274D * age + 59.225D;
                if (fat < 25D)
                    fat = 25D;
                else if (fat > 75D)
                    fat = 75D;
                mass= weight * fat / 100D;
            }
        } else if (gender) {
            // Example: weight 70, height 1.75, age 30, step 500 gives BMI 22.857 and workload 30,
            // so fat = -18.537 - 0.170 - 11.01 + 74.627 = 44.91 and mass = 70 * 44.91 / 100, about
            // 31.44.
            double fat = -0.811D * bmi - 0.00565D * workloadFactor - 0.367D * age + 74.627D;
            if (fat < 25D)
                fat = 25D;
            else if (fat > 75D)
                fat = 75D;
            mass= weight * fat / 100D;
        } else {
            double fat = -0.694D * bmi - 0.00344D * workloadFactor - 0.255D * age + 57D;
            if (fat < 25D)
                fat = 25D;
            else if (fat > 75D)
                fat = 75D;
            mass= weight * fat / 100D;
        }
        return mass;
    }

    public static double calculateMuscleRate(double weight, double height, boolean gender, boolean flag, double age, int step) {
        double bmi = calculateBmi(weight, height);
        double workloadFactor = calculateWorkloadFactor(step);
        double muscle;
        if (!isInputValid(height, weight, age, step, false))
            return 0.0D;
        if (gender) {
            muscle = -1.162D * bmi - 0.00813D * workloadFactor + 0.07594D * age + 87.51D;
            // The flag adds 3 plus a small workload term; e.g. workload 30 adds (40 * 1.35) / 1500
            // = 0.036.
            if (flag)
                muscle = (muscle + 3D) + ((workloadFactor + 10D) * 1.35D) / 1500D;
            // Muscle is clamped to 43..73 and returned as that value, not multiplied by weight.
            if (muscle < 43D)
                muscle = 43D;
            else if (muscle > 73D)
                muscle = 73D;
        } else {
            muscle = -1.148D * bmi - 0.00573D * workloadFactor + 0.06448D * age + 77.721D;
            if (flag)
                muscle = (muscle + 3D) + ((workloadFactor + 10D) * 1.35D) / 1500D;
            if (muscle < 43D)
                muscle = 43D;
            else if (muscle > 73D)
                muscle = 73D;
        }
        return muscle;
    }

    public static double calculateVo2Max(double weight,double height,boolean gender,boolean flag,double age,int step) {
        double bmi = calculateBmi(weight, height);
        double workloadFactor = calculateWorkloadFactor(step);
        double vo2max=0.0D;
        if (!isInputValid(height, weight, age, step, false)){
            vo2max=0.0D;
        } else{
            if (gender){
                vo2max=(0.1D * age + bmi * ((1.479D + 0.00044D * workloadFactor)) - 21.764D);
            }else{
                vo2max=(0.1D * age + bmi * ((1.506D + 0.0003908D * workloadFactor)) - 12.834D);
            }
            // The flag lowers the result by 4 plus workload / 500, e.g. 4.06 for workload 30,
            // before the clamp.
            if(flag)
                vo2max=vo2max - 4D - workloadFactor / 500D;

            // The final value is always clamped to 5..60.
            if(vo2max<5D)
                vo2max=5D;
            else if(vo2max>60D)
                vo2max=60D;
        }
        return vo2max;
    }


    public static double calculateBoneMass(double weight, double height, boolean gender, boolean flag, double age,
                                           int step) {
        double workloadFactor = calculateWorkloadFactor(step);
        double bmi = calculateBmi(weight, height);
        double bone;
        double mass;
        if (!isInputValid(height, weight, age, step, false))
            return 0.0D;
        if (flag) {
            if (gender) {
                bone = -0.0856D * bmi - 0.000525D * workloadFactor - 0.0403D * age + 8.091D;
                // The percentage is clamped to 0.5..10; e.g. 3 percent of a weight of 70 gives a
                // mass of 2.1.
                if (bone < 0.5D)
                    bone = 0.5D;
                else if (bone > 10D)
                    bone = 10D;
                mass= bone * weight / 100D;
            } else {
                bone = -0.0965D * bmi - 0.000402D * workloadFactor - 0.0389D * age + 8.309D;
                if (bone < 0.5D)
                    bone = 0.5D;
                else if (bone > 10D)
                    bone = 10D;
                mass= bone * weight / 100D;
            }
        } else if (gender) {
            bone = -0.0855D * bmi - 0.000592D * workloadFactor - 0.0389D * age + 7.829D;
            if (bone < 0.5D)
                bone = 0.5D;
            else if (bone > 10D)
                bone = 10D;
            mass= bone * weight / 100D;
        } else {
            bone = -0.0973D * bmi - 0.000484D * workloadFactor - 0.036D * age + 7.98D;
            if (bone < 0.5D)
                bone = 0.5D;
            else if (bone > 10D)
                bone = 10D;
            mass= bone * weight / 100D;
        }
        return mass;
    }

    private static boolean isInputValid(double height, double weight, double age, int step,
                                        boolean flag) {
        boolean valid = true;
        valid &= isHeightValid(height, weight);
        // Every caller in this class passes false, so the age range 15..85 is the one applied.
        if (flag)
            valid &= age >= 10D && age <= 85D;
        else
            valid &= age >= 15D && age <= 85D;
        valid &= step >= 200 && step <= 1200;
        return valid;
    }

    public static final double calculateWorkloadFactor(int step) {
        // Steps from 410 upward scale linearly, e.g. 500 gives 100 * 0.3 = 30; lower steps give a
        // flat 3, so 405 gives 3 rather than 1.5.
        if (step >= 410)
            return (double)(step - 400) * 0.29999999999999999D;
        else
            return 3D;
    }

    // height is given in metres and checked in centimetres
    private static boolean isHeightValid(double height, double weight) {
        boolean flag = true;
        height *= 100D;
        flag &= height >= 100D && height <= 220D;
        return flag;
    }

}
