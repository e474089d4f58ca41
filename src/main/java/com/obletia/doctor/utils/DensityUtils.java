/*
 * Converts dp to pixels with the display density of the context's resources.
 */
package com.obletia.doctor.utils;

import android.content.Context;

/**
 * dp to pixels on the device's screen.
 */
public class DensityUtils {
    public static float dp2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 2.5 is 7.5, which
        // becomes 8.
        return (int) (dp2pxFloat(context, dp) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
