package com.calrovia.weight.algorithm;

/**
 * Raw formulas. Most of them return 0 when a required input is 0, and callers rely on that instead
 * of exceptions.
 */
class BodyCompositionFormulas {

    /**
     * 计算BMI
     *
     * @param weight 体重
     * @param height 身高
     * @return BMI
     */
    public static double computeBmi(double weight, double height) {
        if (weight == 0 || height == 0) {
            return 0;
        }
        // Weight over height squared, with height in metres. For example, 70 / (1.75 * 1.75) ≈
        // 22.86.
        return weight / (height * height);
    }

    /**
     * 计算骨量
     *
     * @param sex  性别
     * @param mass 肌肉量
     * @return 骨量
     */
    public static double computeBoneMass(boolean sex, double mass) {

        if (mass == 0) {
            return 0;
        }

        double a, b, result;

        if (sex) {
            a = 0.116;
            b = 0.0525;

        } else {
            a = -1.22;
            b = 0.0944;
        }

        // Linear in muscle mass and clamped to 0.5..10. For example, a male with 50 muscle gives
        // 0.0525 * 50 + 0.116 = 2.741.
        result = (b * mass) + a;
        if (result < 0.5f) {
            result = 0.5f;
        } else if (result > 10) {
            result = 10f;
        }

        return result;
    }

    /**
     * 计算肌肉量
     *
     * @param sex           性别
     * @param weight        体重
     * @param bodyFatRatio  体脂率
     * @return 肌肉量
     */
    public static double computeMuscleMass(boolean sex, double weight, double bodyFatRatio) {

        // A body fat of 0 yields 0 here, so a zero from computeBodyFatPercent propagates
        // downstream.
        if (weight == 0 || bodyFatRatio == 0) {
            return 0;
        }

        if (sex) {
            // For example, a male at 70 kg and 20% gives 66.5 - 13.3 - 0.13 = 53.07.
            return (0.95 * weight) - (0.0095 * bodyFatRatio * weight) - 0.13; // 男性
        }
        // 女性
        return (0.914 * weight) + 1.13 - (0.00914 * bodyFatRatio * weight);
    }

    /**
     * 计算体水分率
     *
     * @param sex         性别
     * @param height      身高
     * @param weight      体重
     * @param resistance 50K电阻
     * @return 体水分率
     */
    public static double computeWaterPercent(boolean sex, double height, double weight, double resistance) {

        if (resistance == 0 || height == 0 || weight == 0) {
            return 0;
        }

        // The resistance is offset by 10, and the corrected value is the divisor in several terms
        // below. Inputs near 10 therefore dominate the result.
        final double resistanceCorrected = resistance - 10;
        double result;

        if (sex) {
            result = 259672.5 * height * height / weight / resistanceCorrected + 30.849
                    + 0.372 * resistanceCorrected / height / weight
                    - height * 2.581 * weight / resistanceCorrected;
        } else {
            result = 201468.7 * height * height / weight / resistanceCorrected + 23.018
                    + 421.543 / weight / height
                    + height * 160.445 / weight;
        }

        // The result is a percent, clamped to 25..90.
        if (result < 25) {
            result = 25;
        } else if (result > 90) {
            result = 90f;
        }

        return result;
    }

    /**
     * 计算体脂率
     *
     * @param sex         性别
     * @param weight      体重
     * @param height      身高
     * @param age         年龄
     * @param resistance 50K电阻
     * @return 体脂率
     */
    public static double computeBodyFatPercent(boolean sex, double weight, double height, double age,
                                               double resistance) {

        // The resistance is tested twice, which is harmless. Any zero input returns 0 and skips
        // the 5..80 clamp.
        if (weight == 0 || height == 0 || age == 0 || resistance == 0 || resistance == 0) {
            return 0;
        }

        // Uses the same offset of 10 as computeWaterPercent and computeVisceralFat.
        final double resistanceCorrected = resistance - 10;
        double result;

        if (sex) {
            // 男性
            result = 60.3 - (486583 * height * height / weight / resistanceCorrected)
                    + (9.146 * weight / height / height / resistanceCorrected)
                    - (251.193 * height * height / weight / age)
                    + (1625303d / resistanceCorrected / resistanceCorrected)
                    - 0.0139 * resistanceCorrected
                    + 0.05975 * age;
        } else {
            // 女性
            result = 57.621 - (186.422 * height * height / weight)
                    - (382280 * height * height / weight / resistanceCorrected)
                    + (128.005 * weight / height / resistanceCorrected)
                    - (0.0728 * weight / height)
                    + (7816.359 / height / resistanceCorrected)
                    - (3.333 * weight / height / height / age);
        }

        if (result < 5) {
            result = 5;
        } else if (result > 80) {
            result = 80f;
        }

        return result;
    }

    /**
     * 计算基础代谢
     *
     * @param sex           性别
     * @param weight        体重
     * @param bodyFatRatio  体脂率
     * @return 基础代谢
     */
    public static double computeBasalMetabolism(boolean sex, double weight, double bodyFatRatio) {

        if (weight == 0 || bodyFatRatio == 0) {
            return 0;
        }

        // The sex flag is not used. For example, 70 kg at 20% gives 21.6 * 70 * 0.8 + 370 =
        // 1579.6.
        return (21.6 * weight * (1 - bodyFatRatio / 100)) + 370;
    }


    /**
     * 计算内脏脂肪
     *
     * @param sex         性别
     * @param bmi         bmi
     * @param resistance 50K电阻
     * @param age         年龄
     * @return 内脏脂肪
     */
    public static double computeVisceralFat(boolean sex, double bmi, double resistance, double age) {

        if (bmi == 0 || resistance == 0 || age == 0) {
            return 0;
        }

        // Unlike the other formulas here, this result is not clamped, so it can be negative.
        final double correctedRes = resistance - 10;

        double result;

        if (sex) {
            result = (0.758 * bmi) - (bmi * 105.877d / correctedRes)
                    + (0.15 * age) - 9.486;
        } else {
            result = (0.533 * bmi) - (bmi * 50.833 / correctedRes)
                    + (0.05 * age) - 6.819;
        }

        return result;
    }

    /**
     * 计算蛋白质
     *
     * @param sex           性别
     * @param weight        体重
     * @param bodyFatRatio  体脂率
     * @param body_water    总水分
     * @param bone          骨量
     * @return 蛋白质
     */
    public static double computeProteinPercent(boolean sex, final double weight, final double bodyFatRatio,
                                               double body_water, double bone) {

        if (weight == 0 || bodyFatRatio == 0 || body_water == 0 || bone == 0) {
            return 0;
        }

        // Protein is what remains of lean mass after water and bone, expressed as a percent of
        // weight. The sex flag is not used.
        double leanBodyMass = weight - (bodyFatRatio * weight / 100f);
        double bodyWater = body_water * weight / 100;

        return ((leanBodyMass - bodyWater - bone) / weight) * 100;
    }

}
