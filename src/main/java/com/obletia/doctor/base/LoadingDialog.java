/*
 * Keeps at most one loading dialog in static fields; the dialog is built in code as a spinner
 * above a message. Every show variant first dismisses the current dialog, and every hide variant
 * ends in dismiss, which also clears the message view and the tag. The many show and hide names
 * are aliases that forward to these two methods.
 */
package com.obletia.doctor.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one "loading" dialog of the app: a spinner and a message over the current screen. Showing
 * it again replaces the previous one. The tag names the caller that showed it.
 */
public class LoadingDialog {
    public static final String DEFAULT_MESSAGE = "加载中...";

    /**
     * These static fields keep a reference to the showing dialog, and through it to its screen,
     * until dismiss clears them.
     */
    private static Dialog dialog;
    private static TextView messageView;
    private static String tag;

    public static void show(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside, String tag) {
        // Dismissing first means a second show never leaves an earlier dialog on screen with no
        // reference left to close it.
        dismiss();
        // A finishing screen gets no dialog, since opening a window for it can fail; the fields
        // stay cleared by the dismiss above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24dp in pixels: at density 2.0 this is 48 px, and the cast drops any fraction.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The tag is kept only until the next dismiss clears it.
        LoadingDialog.tag = tag;
        dialog.show();
    }

    public static void show(Context context, boolean cancelable, boolean cancelOnTouchOutside, String tag) {
        show(context, DEFAULT_MESSAGE, cancelable, cancelOnTouchOutside, tag);
    }

    public static void showLoading(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside, String tag) {
        show(context, message, cancelable, cancelOnTouchOutside, tag);
    }

    public static void showLoading(Context context, boolean cancelable, boolean cancelOnTouchOutside, String tag) {
        show(context, DEFAULT_MESSAGE, cancelable, cancelOnTouchOutside, tag);
    }

    public static void showDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside, String tag) {
        show(context, DEFAULT_MESSAGE, cancelable, cancelOnTouchOutside, tag);
    }

    public static void showDialogWithMessage(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside, String tag) {
        show(context, message, cancelable, cancelOnTouchOutside, tag);
    }

    /** Changes the message of the dialog that is showing; does nothing when none is. */
    public static void updateMessage(String message) {
        // Does nothing when no dialog is showing, or when it has been dismissed.
        if (dialog != null && dialog.isShowing() && messageView != null) {
            messageView.setText(message);
        }
    }

    public static void showText(String message) {
        updateMessage(message);
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                // Only a showing dialog is dismissed; one never shown, or already closed, is just
                // dropped.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                // the screen that showed it is already gone
            }
        }
        // Cleared even when dismissing threw, so the next show always starts from a clean state.
        dialog = null;
        messageView = null;
        tag = null;
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void dismissDialog() {
        dismiss();
    }

    public static void hide() {
        dismiss();
    }

    public static void hideLoading() {
        dismiss();
    }
}
