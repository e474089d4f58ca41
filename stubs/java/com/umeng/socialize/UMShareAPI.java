package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng Share's UMShareAPI (com.umeng.umsdk:share-core, not served): the app hands it the results of
 * the activities a share started. Here sharing goes through the system's share sheet (see the app's
 * utils.SessionUtils), so a result only ends the share that is open.
 */
public class UMShareAPI {
    /** umeng common (9.x) looks this field up to tell a share SDK it works with (7.1.0 on) from an older one. */
    private static boolean isZyb;
    private static UMShareAPI instance;
    private boolean sharing;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Marks a share as open (the share sheet was started from {@code activity}). */
    public void beginShare(Activity activity) {
        sharing = true;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All arguments are ignored here; Umeng's hands the result to the sharing platform's
        // handler.
        sharing = false;
    }

    public void release() {
        sharing = false;
    }
}
