package com.obletia.doctor.widget.photoview;

import android.view.View;

/** Posts work to run on a view's next animation frame. */
public final class ViewPostUtils {
    private ViewPostUtils() {
    }

    /**
     * The runnable runs on the UI thread with the next animation frame.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
