package com.obletia.doctor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

/**
 * Turns the Base64 image of a captcha (verify code) from the server into a bitmap, and makes the
 * rounded, filled backgrounds of badges and labels. Each job stands under the several names the
 * screens call it by.
 */
public class CaptchaUtils {

    /** Decodes a Base64 image, with or without a "data:image/...;base64," prefix; null if it is not one. */
    public static Bitmap toBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf(',');
        // The prefix is dropped only when the text starts with "data:" and has a comma. Otherwise
        // the whole text is decoded as Base64.
        String data = base64.startsWith("data:") && comma >= 0 ? base64.substring(comma + 1) : base64;
        try {
            // Bad Base64 throws IllegalArgumentException, caught below. Bytes that are not an
            // image make decodeByteArray return null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String base64) {
        return toBitmap(base64);
    }

    public static Bitmap decodeCaptcha(String base64) {
        return toBitmap(base64);
    }

    public static Bitmap decodeToBitmap(String base64) {
        return toBitmap(base64);
    }

    public static Bitmap stringToBitmap(String base64) {
        return toBitmap(base64);
    }

    /** A rectangle filled with the colour, its corners rounded by the radius in pixels. */
    public static GradientDrawable createRoundRectDrawable(int color, float radius) {
        // Each call makes a new drawable, so changing one caller's background leaves the others as
        // they are.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createRoundDrawable(int color, float radius) {
        return createRoundRectDrawable(color, radius);
    }

    public static GradientDrawable createRoundShape(int color, float radius) {
        return createRoundRectDrawable(color, radius);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        return createRoundRectDrawable(color, radius);
    }

    public static GradientDrawable createShapeDrawable(int color, float radius) {
        return createRoundRectDrawable(color, radius);
    }
}
