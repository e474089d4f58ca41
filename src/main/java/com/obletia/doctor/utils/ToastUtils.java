/*
 * Every public method forwards to one of two private toast helpers. The resource helper loads the
 * text with context.getText and hands it to the text helper, which shows it through the
 * application context. The names from showToast to showResTip all show for Toast.LENGTH_SHORT, and
 * showLongToast, showLongRes, showLong and showResLong use Toast.LENGTH_LONG, so only the duration
 * varies between names.
 */
package com.obletia.doctor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. The screens call the same two toasts under many names; each name takes a text or a
 * string resource.
 */
public class ToastUtils {

    /**
     * A null context or null text makes this return quietly, so a caller may pass a missing
     * message without a crash and nothing is shown.
     */
    private static void toast(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        // The application context is used instead of the caller's, so the toast keeps no reference
        // to a screen that may be closing.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    /**
     * A null context returns before the resource lookup, which would otherwise fail on the null
     * context.
     */
    private static void toast(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // getText keeps any styling spans in the string resource and passes them on as a
        // CharSequence.
        toast(context, context.getText(resId), duration);
    }


    /**
     * The CharSequence form accepts a String or styled text as given.
     */
    public static void showToast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * An int argument is always taken as a string resource id. Passing a number to display, such
     * as 5, selects this overload and the lookup fails with Resources.NotFoundException unless the
     * number is first turned into a String.
     */
    public static void showToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * This name and each of the following short-toast names behave exactly like showToast in both
     * of their forms.
     */
    public static void show(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResToast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextRes(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTextRes(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextTip(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTextTip(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResId(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResId(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showNotice(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showNotice(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessageRes(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showResTip(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showResTip(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * This name and the three after it use Toast.LENGTH_LONG. They take the same text or resource
     * id arguments as the short forms.
     */
    public static void showLongToast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * The same int rule applies here: the number must be a string resource id.
     */
    public static void showLongToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongRes(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongRes(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showResLong(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showResLong(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_LONG);
    }
}
