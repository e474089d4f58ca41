/*
 * Every call opens the same private preference file through the application context. put chooses
 * the typed setter from the value's runtime type and saves with apply. get chooses the typed
 * getter from the default's type, so a key should be read with a default of the same type it was
 * stored with; SharedPreferences throws ClassCastException otherwise.
 */
package com.obletia.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across restarts in the app's preference file. get returns a value of the
 * default's type.
 */
public class SpUtils {
    public static final String FILE_NAME = "kyun_health_doctor";

    private static SharedPreferences sp(Context context) {
        // Going through the application context lets callers pass any context, such as an
        // Activity, and still reach the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString, e.g. a Double 1.5 becomes "1.5". A null
            // value is given to putString as null, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Null, String and every other default read the key as a string, e.g. a Double default 0.0
        // is passed as "0.0".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
