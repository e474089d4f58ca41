// Stand-in for JPush (cn.jpush.android.api.JPushInterface), which is not served and loads native code: only what the
// application class calls so far; the push part adds the rest.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
