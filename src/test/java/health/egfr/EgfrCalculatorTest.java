/*
 * Checks EgfrCalculator's CKD-EPI, MDRD and Cockcroft-Gault estimates and its error results. A
 * helper builds an EGFRInfoBean from creatinine, unit, age, sex code, height and weight. Sex code
 * 2 is treated as female in the checks. A sex code of 0, or a unit other than μmol/L or mg/dL,
 * gives an error message; for the wrong unit it is the only entry.
 */
package health.egfr;

import static org.junit.Assert.assertEquals;

import com.dortano.multicriteriasdk.bean.EGFRInfoBean;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class EgfrCalculatorTest {

    private static Map<String, String> calc(double scr, String unit, int age, int sex, double height, double weight) {
        // The root locale keeps a dot as decimal separator, so the split on "." and
        // Double.parseDouble below work on any machine.
        Locale.setDefault(Locale.ROOT);
        return EgfrCalculator.getInstance().calculateEgfr(new EGFRInfoBean(scr, unit, age, sex, height, weight, 0));
    }

    @Test
    public void ckdEpiMdrdAndCockcroftGault() {
        // The example in the code: male, creatinine 1.0 mg/dL (88.4 umol/L), 50 years: CKD-EPI about 87.4.
        Map<String, String> r = calc(88.4, "\u03bcmol/L", 50, 1, 175, 70);
        assertEquals(87.4, Double.parseDouble(r.get("CKDEPIeGFR")), 0.05);
        // CKD-EPI is formatted with exactly four decimal places.
        assertEquals(4, r.get("CKDEPIeGFR").split("\\.")[1].length());
        // At 1.0 mg/dL (88.4 μmol/L) the creatinine term is 1, so MDRD reduces to 186·50^-0.203 ≈
        // 186·0.452 ≈ 84.1.
        assertEquals(186 * Math.pow(50, -0.203), Double.parseDouble(r.get("MDRDeGFR")), 1e-3);
        // Women: MDRD factor 0.742; no height/weight: Cockcroft-Gault is "0".
        Map<String, String> w = calc(1.0, "mg/dL", 50, 2, 0, 0);
        assertEquals(186 * Math.pow(50, -0.203) * 0.742, Double.parseDouble(w.get("MDRDeGFR")), 1e-3);
        assertEquals("0", w.get("CockcroftGaultGFR"));
    }

    @Test
    public void missingFieldsAndWrongUnitGiveOnlyAnError() {
        assertEquals("血肌酐、年龄、性别为必填", calc(1.0, "mg/dL", 50, 0, 0, 0).get("error"));
        Map<String, String> r = calc(1.0, "mmol/L", 50, 1, 0, 0);
        // Only the error key is present; no estimate comes back alongside it.
        assertEquals(1, r.size());
        assertEquals("单位mmol/L错误，应为\u03bcmol/L或mg/dL", r.get("error"));
    }
}
