package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the call history database and makes its table with the statement the caller gives;
 * an upgrade drops the table and makes it again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "call_history.db";
    private static final int DATABASE_VERSION = 1;

    private final String creationQuery;
    private final String dropQuery;

    public DatabaseHelper(Context context, String creationQuery, String dropQuery) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.creationQuery = creationQuery;
        this.dropQuery = dropQuery;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(creationQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(dropQuery);
        onCreate(db);
    }
}
