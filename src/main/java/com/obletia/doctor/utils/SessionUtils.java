package com.obletia.doctor.utils;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a link (title, description, URL and an optional picture) through the share SDK and keeps the open share
 * session: the screens end it when they come back to the foreground (release/refresh/refreshSession). The type
 * "0" is a web link.
 */
public final class SessionUtils {
    private static Activity sharingFrom;

    private SessionUtils() {
    }

    public static void share(Activity activity, String title, String text, String url, String type) {
        share(activity, title, text, url, null, type);
    }

    public static void share(Activity activity, String title, String text, String url, UMImage image, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, "0".equals(type) ? text + "\n" + url : text);
        if (image != null && image.asUrl() != null) {
            send.putExtra("image_url", image.asUrl());
        }
        sharingFrom = activity;
        UMShareAPI.get(activity).beginShare(activity);
        activity.startActivity(Intent.createChooser(send, title));
    }

    public static void release() {
        if (sharingFrom != null) {
            UMShareAPI.get(sharingFrom).release();
            sharingFrom = null;
        }
    }

    public static void refresh() {
        release();
    }

    public static void refreshSession() {
        release();
    }
}
