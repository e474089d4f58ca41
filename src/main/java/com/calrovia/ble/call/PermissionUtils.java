package com.calrovia.ble.call;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Permission checks and the contacts lookup of the call and message push: a permission's grant state, and the
 * contact name of a phone number (null when unknown or when the contacts may not be read).
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Null when context or number is null or READ_CONTACTS is not granted. Otherwise the display
     * name of the first PhoneLookup match, or null when none matches.
     */
    public static String queryContactName(Context context, String number) {
        if (context == null || number == null || checkPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The number is encoded so that '#', '/' or spaces in it stay inside one path segment of
        // the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
