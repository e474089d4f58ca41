// Stand-in for the old Easemob SDK 2.x (easemobchat_2.x.jar, not served): its log helper, over android.util.Log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
