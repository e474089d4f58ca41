package com.obletia.doctor.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.media.UMImage;

/**
 * The share session of the screens that share a page (a case, the app, a QR card): share hands
 * title, text and link to the system's share sheet; a screen refreshes or releases the session
 * when it comes back to the front, so a finished share is not offered again.
 */
public class SessionUtils {

    /**
     * Static: one pending share for the whole app, and each share replaces the last one.
     */
    private static Intent pending;

    public static void share(Activity activity, String title, String text, String url, String type) {
        share(activity, title, text, url, null, type);
    }

    /**
     * type "0" shares to any target the system offers. The image, when given, is named in the
     * share as its address (a remote picture) so the target can fetch it.
     */
    public static void share(Activity activity, String title, String text, String url, UMImage image, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) body.append(text);
        // The url goes on its own line after the text. When only one of them is given, no line
        // break is added.
        if (!TextUtils.isEmpty(url)) body.append(body.length() > 0 ? "\n" : "").append(url);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        // Only the image's address travels, as an extra, not the picture itself.
        if (image != null && image.getUrl() != null) send.putExtra("imageUrl", image.getUrl());
        send.putExtra("shareType", type);
        pending = send;
        // The chooser shows the share targets even when the user has a default app for text.
        activity.startActivity(Intent.createChooser(send, title));
    }

    /** The share last handed to the system, until the session is refreshed or released. */
    public static Intent getPending() {
        return pending;
    }

    /**
     * refresh, refreshSession and release all just clear the pending share.
     */
    public static void refresh() {
        pending = null;
    }

    public static void refreshSession() {
        refresh();
    }

    public static void release() {
        pending = null;
    }
}
