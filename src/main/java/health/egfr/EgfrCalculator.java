/*
 * Estimates kidney filtration from a patient record with three formulas and returns them as
 * strings in a map under CKDEPIeGFR, MDRDeGFR and CockcroftGaultGFR. Input is checked first, and a
 * failed check returns a one-entry map keyed "error" instead. Creatinine is converted to mg/dL,
 * sex selects the coefficients, and each result is formatted to the requested number of decimals.
 * One lazily created instance is shared through getInstance.
 */
package health.egfr;

import com.dortano.multicriteriasdk.bean.EGFRInfoBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EgfrCalculator {
    private static EgfrCalculator instance;

    public static EgfrCalculator getInstance() {
        if (instance == null) {
            synchronized (EgfrCalculator.class) {
                if (instance == null) {
                    instance = new EgfrCalculator();
                }
            }
        }
        return instance;
    }

    public Map<String, String> calculateEgfr(EGFRInfoBean info) {
        double Scr = info.getCreatinine();
        int Age = info.getAge();
        int Gender = info.getSex();
        double height = info.getHeight();
        double weight = info.getWeight();
        String unit = info.getUnit();
        // A fixed value of 0 means four decimals, so 87.41234 formats as "87.4123"; any other
        // value is used directly as the decimal count.
        int n = info.getFixed() == 0 ? 4 : info.getFixed();
        if (Scr == 0.d || Age == 0 || Gender == 0) {
            // Collections.singletonMap is immutable, so callers cannot add entries to an error
            // result.
            return Collections.singletonMap("error", "血肌酐、年龄、性别为必填");
        }
        if (unit == null || (!unit.equals("\u03bcmol/L") && !unit.equals("mg/dL"))) {
            return Collections.singletonMap("error", "单位" + unit + "错误，应为\u03bcmol/L或mg/dL");
        }
        // μmol/L 换算为 mg/dL
        if (info.getUnit().equals("\u03bcmol/L")) {
            // For example, 88.4 μmol/L becomes 1.0 mg/dL.
            Scr = Scr / 88.4;
        }
        double cgSexFactor = 0;// Cockcroft-Gault 性别系数
        double B = -1.209;// Scr/k 的指数
        double k = 0.9;// 定义性别系数
        double mdrdFactor = 1;// MDRD 性别系数
        if (Gender == 1) {// 男性: Scr<=k取-0.411，Scr>k取-1.209
            cgSexFactor = 1.000;
            B = (Scr <= 0.9 ? -0.411 : -1.209);
            k = 0.9;
        } else {
            cgSexFactor = 1.000;
            B = 1;
            k = 1;
        }
        // Overwrites the else branch above; a female with Scr 0.6 mg/dL, age 40 gets 144 × 1.052 ×
        // 0.755, about 114.4.
        if (Gender == 2) {// 女性系数
            cgSexFactor = 0.85;
            mdrdFactor = 0.742;
            B = (Scr <= .7 ? (-0.329) : (-1.209));
            k = 0.7;
        }
        // Example: male, Scr 1.0 mg/dL, age 50 gives 141 × 0.880 × 0.704, about 87.4.
        double eGFR = (Gender == 2 ? 144 : 141) * (Math.pow(Scr / k, B)) * Math.pow(0.993, Age);
        double mdrdEgfr = 186 * Math.pow(Scr, -1.154) * Math.pow(Age, -0.203) * mdrdFactor;
        double cockcroftGaultGfr = 0;
        if (weight != 0 && height != 0) {
            cockcroftGaultGfr = (140 - Age) * weight * cgSexFactor / (72 * Scr) * 0.84 * 1.73
                    / (0.007184 * Math.pow(weight, 0.425) * Math.pow(height, 0.725));
        }
        Map<String, String> result = new HashMap<>();
        // String.format uses the default locale, so the decimal separator follows it.
        result.put("CKDEPIeGFR", String.format("%." + n + "f", eGFR));
        result.put("MDRDeGFR", String.format("%." + n + "f", mdrdEgfr));
        // 0 is also written when the formula itself yields exactly 0, as at age 140.
        if (cockcroftGaultGfr == 0.0) {
            result.put("CockcroftGaultGFR", "0");
        } else {
            result.put("CockcroftGaultGFR", String.format("%." + n + "f", cockcroftGaultGfr));
        }
        return result;
    }
}
