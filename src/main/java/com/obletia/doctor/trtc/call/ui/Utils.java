package com.obletia.doctor.trtc.call.ui;

import android.view.Window;
import android.view.WindowManager;

/**
 * Helpers of the call screens.
 */
public class Utils {
    /** Lets the call screen show over the lock screen, turn the screen on and keep it on. */
    public static void setScreenLockParams(Window window) {
        // Added with addFlags, so flags set elsewhere on the window stay.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
