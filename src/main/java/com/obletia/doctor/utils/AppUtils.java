package com.obletia.doctor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obletia.doctor.entity.CustomerEntity;

/**
 * The installed app's version, installed packages, and counts shown on badges.
 */
public class AppUtils {
    /**
     * null when the package can't be found. Callers then get version code 0 and version name "".
     */
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : info.versionName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A count for a badge: up to 99 as is, above that "99+". */
    public static String formatCount(int count) {
        // For example 99 gives "99" and 100 gives "99+". Zero and negative counts are shown as
        // they are.
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public static String formatUnreadCount(int count) {
        return formatCount(count);
    }

    public static String formatBadgeCount(int count) {
        return formatCount(count);
    }

    /** The name a member is shown under: the real name, or the nickname when none was given. */
    public static String getDisplayName(CustomerEntity customer) {
        // An empty real name counts as none. The customer must not be null.
        return TextUtils.isEmpty(customer.getRealName()) ? customer.getNickName() : customer.getRealName();
    }
}
