package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stands in for Umeng share's UMImage (com.umeng.socialize.media): the picture attached to a
 * share, given as a drawable resource or an image address. Only the constructors the app calls.
 */
public class UMImage {
    private final Context context;
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.resId = 0;
        this.url = url;
    }

    /** The image address, or an android.resource address for a drawable. */
    public String getUrl() {
        if (url != null) return url;
        return resId == 0 || context == null ? null : "android.resource://" + context.getPackageName() + "/" + resId;
    }
}
