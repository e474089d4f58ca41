/*
 * Turns the composition figures produced by the calculator into derived indicators: fat-free and
 * skeletal muscle mass, a 1–3 muscle level and a 1–4 fat level from sex, height and age tables, a
 * 1–9 body type built from those two levels, a body score clamped to 19..100, a body age offset,
 * and muscle and fat control amounts. Every method is static and keeps no state. computeBodyType
 * only takes the level results, so the two level methods must run first. Muscle control recomputes
 * muscle mass with its own copy of the formula. The reference muscle values it uses equal the
 * level-1 upper bounds in computeMuscleLevel.
 */
package com.calrovia.weight.algorithm;

import java.math.BigDecimal;

class BodyIndicatorCalculator {

    /**
     * 计算去脂体重
     *
     * @param weight  体重
     * @param fatMass 脂肪量
     * @return 去脂体重
     */
    protected static double computeFatFreeMass(double weight, double fatMass) {
        // No clamping; e.g. weight 70 and fat mass 14 give 56.
        return weight - fatMass;
    }

    /**
     * 计算骨骼肌量
     *
     * @param weight     体重
     * @param waterPercent 水分率
     * @return 骨骼肌量
     */
    protected static double computeSkeletalMuscle(double weight, double waterPercent) {

        // A water percentage of zero or below yields 0 instead of a negative constant offset; e.g.
        // water 55 and weight 70 give 55 * 0.8442 * 70 * 0.01 - 2.9903 ≈ 29.51.
        double result = waterPercent > 0 ? ((waterPercent * 0.8442 * weight) * 0.01) - 2.9903 : 0;

        // Rounded half-up to one decimal, so 29.51 becomes 29.5.
        return new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 计算肌肉控制
     *
     * @param height      身高
     * @param weight      体重
     * @param bodyFatRate 体脂率
     * @param bmi         bmi
     * @param sex         性别
     * @return 肌肉控制
     */
    protected static double computeMuscleControl(double height, double weight, double bodyFatRate, double bmi,
                                                 boolean sex) {

        double result;

        if (sex) {

            // 男性 BMI>22 且体脂<12 时返回 0
            if (bmi > 22 && bodyFatRate < 12) {
                // Returns 0 before any reference or estimate is computed, so height and weight do
                // not affect the result for these readings.
                return 0;
            }

            double muscle_lower = computeMuscleReferenceMale(height);
            double muscle_now = computeMuscleMassEstimate(true, weight, bodyFatRate);
            // Positive means estimated muscle is below the height reference, negative means above
            // it. Example: height 1.75, weight 70, fat 20 gives an estimate of 66.5 - 13.3 - 0.13
            // = 53.07 against 49.4, so the result is -3.67.
            result = muscle_lower - muscle_now;

        } else {

            // 女性 BMI>20 且体脂<22 时返回 0
            if (bmi > 20 && bodyFatRate < 22) {
                return 0;
            }

            double muscle_lower = computeMuscleReferenceFemale(height);
            double muscle_now = computeMuscleMassEstimate(false, weight, bodyFatRate);
            // Same sign rule as the male branch, using the female reference table and formula.
            result = muscle_lower - muscle_now;
        }

        return result;

    }

    /**
     * 计算脂肪控制
     *
     * @param age         年龄
     * @param weight      体重
     * @param bodyFatRate 体脂率
     * @param bmi         bmi
     * @param sex         性别
     * @return 脂肪控制
     */
    protected static double computeFatControl(int age, double weight, double bodyFatRate, double bmi, boolean sex) {

        double result;

        if (sex) {

            // 男性 BMI>22 且体脂<12 时返回 0
            if (bmi > 22 && bodyFatRate < 12) {
                return 0;
            }

            // Positive when fat mass is below the age band, negative when above it, 0 inside the
            // band.
            result = computeFatControlMale(age, weight, bodyFatRate);

        } else {

            // 女性 BMI>20 且体脂<22 时返回 0
            if (bmi > 20 && bodyFatRate < 22) {
                return 0;
            }

            result = computeFatControlFemale(age, weight, bodyFatRate);
        }

        return result;
    }

    /**
     * 计算肌肉等级
     *
     * @param sex    性别
     * @param mass   肌肉量
     * @param height 身高
     * @return 肌肉等级
     */
    protected static int computeMuscleLevel(boolean sex, double mass, double height) {

        // Rounding before comparison moves borderline values up a level; e.g. 38.46 becomes 38.5
        // and falls into level 2 rather than 1.
        mass = roundToOneDecimal(mass);

        if (sex) {

            // Height bands are below 1.6, from 1.6 to 1.7 inclusive, and above 1.7. Within each
            // band the three tests cover every non-NaN mass.
            if (height < 1.6) {
                if (mass < 38.5) {
                    return 1;
                } else if (mass >= 38.5 && mass < 46.6) {
                    return 2;
                } else if (mass >= 46.6) {
                    return 3;
                }
            } else if (height >= 1.6 && height <= 1.7) {
                if (mass < 44) {
                    return 1;
                } else if (mass >= 44 && mass < 52.5) {
                    return 2;
                } else if (mass >= 52.5) {
                    return 3;
                }
            } else {
                if (mass < 49.4) {
                    return 1;
                } else if (mass >= 49.4 && mass < 59.5) {
                    return 2;
                } else if (mass >= 59.5) {
                    return 3;
                }
            }

        } else {

            // Female height bands are below 1.5, from 1.5 to 1.6 inclusive, and above 1.6.
            if (height < 1.5) {
                if (mass < 29.1) {
                    return 1;
                } else if (mass >= 29.1 && mass < 34.8) {
                    return 2;
                } else if (mass >= 34.8) {
                    return 3;
                }
            } else if (height >= 1.5 && height <= 1.6) {
                if (mass < 32.9) {
                    return 1;
                } else if (mass >= 32.9 && mass < 37.6) {
                    return 2;
                } else if (mass >= 37.6) {
                    return 3;
                }
            } else {
                if (mass < 36.5) {
                    return 1;
                } else if (mass >= 36.5 && mass < 42.6) {
                    return 2;
                } else if (mass >= 42.6) {
                    return 3;
                }
            }
        }

        // 仅当 mass 为 NaN 时到达此处
        return 2;
    }

    /**
     * 计算脂肪等级
     *
     * @param sex         性别
     * @param age         年龄
     * @param bodyFatRate 体脂率
     * @return 脂肪等级
     */
    protected static int computeFatLevel(boolean sex, int age, double bodyFatRate) {

        // Rounding first means 12.96 becomes 13.0 and lands in level 2 rather than 1.
        bodyFatRate = roundToOneDecimal(bodyFatRate);

        if (sex) {

            // Age 40 and over widens the level-2 and level-3 upper bounds by one point. Anything
            // not caught earlier, including NaN, ends in level 4.
            if (age <= 39) {

                if (bodyFatRate < 13) {
                    return 1;
                } else if (bodyFatRate >= 13 && bodyFatRate < 23) {
                    return 2;
                } else if (bodyFatRate >= 23 && bodyFatRate < 28) {
                    return 3;
                } else {
                    return 4;
                }

            } else {

                if (bodyFatRate < 13) {
                    return 1;
                } else if (bodyFatRate >= 13 && bodyFatRate < 24) {
                    return 2;
                } else if (bodyFatRate >= 24 && bodyFatRate < 29) {
                    return 3;
                } else {
                    return 4;
                }
            }

        } else {

            // Female bands sit about nine to eleven points higher than the male ones, again
            // shifted by one from age 40.
            if (age <= 39) {

                if (bodyFatRate < 22) {
                    return 1;
                } else if (bodyFatRate >= 22 && bodyFatRate < 34) {
                    return 2;
                } else if (bodyFatRate >= 34 && bodyFatRate < 39) {
                    return 3;
                } else {
                    return 4;
                }

            } else {

                if (bodyFatRate < 23) {
                    return 1;
                } else if (bodyFatRate >= 23 && bodyFatRate < 35) {
                    return 2;
                } else if (bodyFatRate >= 35 && bodyFatRate < 40) {
                    return 3;
                } else {
                    return 4;
                }
            }
        }
    }

    /**
     * 计算身体评分
     *
     * @param sex         性别
     * @param bodyFatRate 体脂率
     * @param bmi         bmi
     * @return 身体评分
     */
    protected static int computeBodyScore(boolean sex, double bodyFatRate, double bmi) {

        double result;

        // Each sex has a lean branch, where higher BMI raises the score, and a higher-fat branch,
        // where any distance from the BMI pivot lowers it.
        if (sex) {
            // 男
            if (bodyFatRate <= 18) {

                if (bmi >= 21) {
                    // Example: fat 16 and BMI 22 give 90 - 2 + 2 = 90.
                    result = 90 - (bodyFatRate - 14) + (bmi - 21) * 2;
                } else {
                    result = 90 - (bodyFatRate - 14) * 0.5 + (bmi - 21) * 4;
                }

            } else {

                if (bmi > 23) {
                    // Example: fat 25 and BMI 25 give 90 - 14 - 2 = 74.
                    result = 90 - (bodyFatRate - 18) * 2 - (bmi - 23);
                } else {
                    result = 90 - (bodyFatRate - 18) * 2 - (23 - bmi);
                }
            }
        } else {
            // 女
            if (bodyFatRate <= 28) {

                if (bmi >= 19) {
                    result = 90 - (bodyFatRate - 24) + (bmi - 19) * 2;
                } else {
                    result = 90 - (bodyFatRate - 24) * 0.5 + (bmi - 19) * 4;
                }

            } else {

                if (bmi >= 21) {
                    result = 90 - (bodyFatRate - 28) * 2 - (bmi - 21);
                } else {
                    result = 90 - (bodyFatRate - 28) * 2 - (21 - bmi);
                }
            }
        }

        // 最终结果四舍五入
        int finalResult = (int) Math.round(result);

        // Clamped to 19..100 after rounding; any rounded score of 19 or lower becomes 19.
        if (finalResult > 100) {
            finalResult = 100;
        } else if (finalResult <= 19) {
            finalResult = 19;
        }

        return finalResult;
    }

    /**
     * 数值保留一位小数
     */
    private static double roundToOneDecimal(double number) {

        //四舍五入保留一位小数
        double d = Math.round(number * 10) / 10.0;

        //如果是整数则不需要保留一位小数点
        if (d == (int) d) {
            // Whole values are returned straight from the Math.round path; e.g. 12.96 returns
            // 13.0.
            return d;
        } else {
            // Otherwise the exact binary value of the original number is rounded half-up. A double
            // stored just below a .x5 midpoint therefore rounds down; e.g. 0.15 yields 0.1.
            return new BigDecimal(number).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
    }

    /**
     * 计算男性参考肌肉量
     *
     * @param height 身高
     * @return 参考肌肉量
     */
    protected static double computeMuscleReferenceMale(double height) {

        // These thresholds equal the male level-1 upper bounds, so a positive muscle control means
        // the level-1 table applies.
        if (height < 1.6) {
            return 38.5;
        } else if (height <= 1.7) {
            return 44;
        } else {
            return 49.4;
        }
    }

    /**
     * 肌肉量推算
     *
     * @param sex         true男性，false女性
     * @param weight      体重
     * @param bodyFatRate 体脂率
     * @return 肌肉量推算
     */
    private static double computeMuscleMassEstimate(boolean sex, double weight, double bodyFatRate) {

        // Same coefficients as BodyCompositionFormulas.computeMuscleMass, but with no zero-input
        // check.
        if (sex) {
            // 男性推算
            return (0.95 * weight) - (0.0095 * bodyFatRate * weight) - 0.13;
        } else {
            // 女性推算
            return (0.914 * weight) + 1.13 - (0.00914 * bodyFatRate * weight);
        }
    }

    /**
     * 计算女性参考肌肉量
     *
     * @param height 身高
     * @return 参考肌肉量
     */
    protected static double computeMuscleReferenceFemale(double height) {

        // These thresholds equal the female level-1 upper bounds used by computeMuscleLevel.
        if (height < 1.5) {
            return 29.1;
        } else if (height <= 1.6) {
            return 32.9;
        } else {
            return 36.5;
        }
    }

    /**
     * 计算男性质脂控制
     *
     * @param age         年龄
     * @param weight      体重
     * @param bodyFatRate 脂肪率
     * @return 质脂控制
     */
    protected static double computeFatControlMale(int age, double weight, double bodyFatRate) {

        // Converts the rate to a mass, so it can be compared with band limits that are also
        // fractions of weight.
        double bodyFat = (bodyFatRate / 100) * weight;

        double fatLower;
        double fatUpper;

        if (age <= 39) {
            fatLower = 0.13 * weight;
            fatUpper = 0.23 * weight;
        } else {
            fatLower = 0.13 * weight;
            fatUpper = 0.24 * weight;
        }

        if (bodyFat < fatLower) {
            return fatLower - bodyFat;
        } else if (bodyFat > fatUpper) {
            // Negative: the amount of fat above the band. Example: age 30, weight 80, fat 30%
            // gives 24 against an upper limit of 18.4, so the result is -5.6.
            return fatUpper - bodyFat;
        }

        return 0;
    }

    /**
     * 计算女性质脂控制
     *
     * @param age         年龄
     * @param weight      体重
     * @param bodyFatRate 脂肪率
     * @return 质脂控制
     */
    public static double computeFatControlFemale(int age, double weight, double bodyFatRate) {

        double bodyFat = (bodyFatRate / 100) * weight;

        double fatLower;
        double fatUpper;

        // Example: age 45, weight 60, fat 20% gives a fat mass of 12 against a lower limit of
        // 13.8, so the result is 1.8.
        if (age <= 39) {
            fatLower = 0.22 * weight;
            fatUpper = 0.34 * weight;
        } else {
            fatLower = 0.23 * weight;
            fatUpper = 0.35 * weight;
        }

        if (bodyFat < fatLower) {
            return fatLower - bodyFat;
        } else if (bodyFat > fatUpper) {
            return fatUpper - bodyFat;

        }

        return 0;
    }


    /**
     * 身体形态
     *
     * @param fatLevel    脂肪等级
     * @param muscleLevel 肌肉等级
     * @return 身体形态
     */
    protected static int computeBodyType(int fatLevel, int muscleLevel) {

        // Starts at 5, so any pair outside fat 1–4 and muscle 1–3 maps to the standard type. Fat
        // levels 3–4, 2 and 1 give base types 0, 3 and 6, and the muscle level is added to the
        // base.
        int type = 5;

        if ((fatLevel == 3 || fatLevel == 4) && muscleLevel == 1) { // 低体重 偏肥胖 体重超标
            type = 1;

        } else if ((fatLevel == 3 || fatLevel == 4) && muscleLevel == 2) { // 肥胖
            type = 2;

        } else if ((fatLevel == 3 || fatLevel == 4) && muscleLevel == 3) { // 运动员肥胖
            type = 3;

        } else if (fatLevel == 2 && muscleLevel == 1) { // 低体重 体重标准
            type = 4;

        } else if (fatLevel == 2 && muscleLevel == 2) { // 标准
            type = 5;

        } else if (fatLevel == 2 && muscleLevel == 3) { // 运动员 健美
            type = 6;

        } else if (fatLevel == 1 && muscleLevel == 1) { // 偏瘦
            type = 7;

        } else if (fatLevel == 1 && muscleLevel == 2) { // 苗条
            type = 8;

        } else if (fatLevel == 1 && muscleLevel == 3) { // 苗条肌肉
            type = 9;
        }

        return type;
    }

    /**
     * 身体年龄
     *
     * @param sex         性别
     * @param bodyFatRate 体脂率
     * @param age         年龄
     * @return 身体年龄
     */
    protected static int computeBodyAge(boolean sex, double bodyFatRate, int age) {

        // Offsets run from -3 to +5 and skip 0, so body age never equals the input age. Example:
        // male at 25% fat and age 30 gives 31.
        if (sex) {

            if (bodyFatRate < 14) {
                return age - 3;

            } else if (bodyFatRate >= 14 && bodyFatRate < 19) {
                return age - 2;

            } else if (bodyFatRate >= 19 && bodyFatRate < 24) {
                return age - 1;

            } else if (bodyFatRate >= 24 && bodyFatRate < 27) {
                return age + 1;

            } else if (bodyFatRate >= 27 && bodyFatRate < 30) {
                return age + 2;

            } else if (bodyFatRate >= 30 && bodyFatRate < 33) {
                return age + 3;

            } else if (bodyFatRate >= 33 && bodyFatRate < 36) {
                return age + 4;

            } else {
                // Rates of 36 and above, and NaN, fall through to +5.
                return age + 5;
            }

        } else {

            // The female cut-offs start at 24% instead of 14%, with wider bands.
            if (bodyFatRate < 24) {
                return age - 3;

            } else if (bodyFatRate >= 24 && bodyFatRate < 28) {
                return age - 2;

            } else if (bodyFatRate >= 28 && bodyFatRate < 32) {
                return age - 1;

            } else if (bodyFatRate >= 32 && bodyFatRate < 35) {
                return age + 1;

            } else if (bodyFatRate >= 35 && bodyFatRate < 38) {
                return age + 2;

            } else if (bodyFatRate >= 38 && bodyFatRate < 42) {
                return age + 3;

            } else if (bodyFatRate >= 42 && bodyFatRate < 46) {
                return age + 4;

            } else {
                return age + 5;
            }
        }
    }

}
