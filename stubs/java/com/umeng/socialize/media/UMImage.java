package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng Share's UMImage (not served): the picture of a share, given as a URL/path or a drawable
 * resource.
 */
public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    public String asUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }
}
