// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served): turning push on for this install. The switch
// is kept in the stand-in's preferences and the callback gets the install's registration id as its token.
package cn.jpush.android.ups;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        // Only stores the flag locally; the code is always 0.
        context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .edit().putBoolean("push_on", true).apply();
        if (callBack != null) {
            callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
        }
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .edit().putBoolean("push_on", false).apply();
        if (callBack != null) {
            callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
        }
    }
}
