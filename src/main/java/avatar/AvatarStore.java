package avatar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Singleton over the avatar table; each account has at most one row because account is the primary
 * key.
 */
public class AvatarStore {
    private AvatarDbHelper dbHelper;
    private static AvatarStore instance;

    private AvatarStore(final Context context) {
        this.dbHelper = new AvatarDbHelper(context, "avatar.db", 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one store; the context of the first
     * call is the one kept, later contexts are ignored.
     */
    public static synchronized AvatarStore getInstance(final Context context) {
        if (instance == null) {
            instance = new AvatarStore(context);
        }
        return instance;
    }

    public void insertAvatar(final String account, final String imgPath) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("imgpath", imgPath);
        db.insert("avatar", null, values);
    }

    /**
     * Read-then-write upsert: update when a row exists, insert otherwise. The check and the write
     * are not atomic, so two concurrent saves for a new account can both try to insert.
     */
    public void saveAvatar(final String account, final String imgPath) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The check counts rows for the account, so a row whose stored imgpath is null is updated
        // rather than inserted a second time.
        if (DatabaseUtils.queryNumEntries(db, "avatar", "account=?", new String[] {account}) == 0) {
            insertAvatar(account, imgPath);
        } else {
            final ContentValues values = new ContentValues();
            values.put("imgpath", imgPath);
            db.update("avatar", values, "account=?", new String[] {account});
        }
    }

    /**
     * Returns null both when the account has no row and when its stored path is null.
     */
    public String getImgPath(final String account) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final Cursor cursor = db.query("avatar", null, "account=?", new String[] {account}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                // Column 1 is imgpath because the query selects all columns in table order
                // (account, imgpath).
                return cursor.getString(1);
            } else {
                return null;
            }
        } finally {
            // Closed in finally so the cursor is released on both the return and an exception.
            cursor.close();
        }
    }
}
