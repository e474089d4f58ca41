package com.obletia.doctor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device itself offers to the screens.
 */
public class ScreenUtils {

    /**
     * ID cards are read over NFC, so the reader entry is offered only on devices that have it.
     */
    public static boolean canReadIdCard(Context context) {
        // A null context answers false. FEATURE_NFC says only that the hardware exists, not that
        // NFC is switched on.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /** The display's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
