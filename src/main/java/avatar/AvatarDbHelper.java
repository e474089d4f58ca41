/*
 * Creates the schema of the SQLite database AvatarStore opens: one table that maps an account to
 * an image path.
 */
package avatar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AvatarDbHelper extends SQLiteOpenHelper {

    public AvatarDbHelper(final Context context, final String name, final int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // account is the primary key, so the table holds at most one row per account.
        db.execSQL("create table avatar(account text primary key, imgpath text)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
