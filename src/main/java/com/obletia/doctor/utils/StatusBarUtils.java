package com.obletia.doctor.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;

/** Gives a screen the app's status bar: the theme colour behind light icons. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void applyStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.ky_theme_color));
        View decor = window.getDecorView();
        // Clearing only the light-status-bar flag keeps the icons light on the theme colour. The
        // mask leaves the other flags as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
