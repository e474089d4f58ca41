package com.dortano.multicriteriasdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The phone's identity for the SDK's log uploads. */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static String getDeviceUuid(Context context) {
        // On Android 8 and later this differs per app signing key and per user, and changes after
        // a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() { return Build.VERSION.RELEASE; }
    public static String getMobileManufacturer() { return Build.MANUFACTURER; }
    public static String getMobileType() { return Build.MODEL; }
}
