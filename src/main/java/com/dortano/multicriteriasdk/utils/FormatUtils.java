package com.dortano.multicriteriasdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class FormatUtils {
    private FormatUtils() {
    }

    public static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    /** The number in s, or 0 when s is not one. */
    public static float toFloatSafe(String s) {
        try {
            // A null s throws inside trim, which is caught here, so null also gives 0.
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String formatDecimal(double value, int scale) {
        // Going through String.valueOf rounds the shortest decimal form, so 2.675 at scale 2 gives
        // 2.68 rather than the binary value's 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
