package com.dortano.multicriteriasdk.entity;

/**
 * A result unit, made from the unit code a meter sends (or from the unit text itself).
 */
public class Unit {
    private final String code;

    public Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        if (code == null) return "";
        // Upper-cased only for matching, so "aa" finds "AA". Any other text, such as a readable
        // unit like "mmol/L", comes back unchanged and in its own case.
        switch (code.toUpperCase()) {
            case "00": return "mmol/L";
            case "11": return "μmol/L";
            case "22": return "g/L";
            case "33": return "mg/L";
            case "44": return "%";
            case "55": return "mg/dL";
            case "66": return "mmol/mol";
            case "99": return "g/dL";
            case "AA": return "mg/mmol";
            default: return code;
        }
    }
}
