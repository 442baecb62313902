/*
 * Stores call records in one SQLite table and supports lookup, listing, insertion and deletion by
 * call id or owner. open must run first: it builds the helper from the table's create and drop
 * statements and stores the writable database that every other method uses. Rows come back as
 * CallRecord objects through cursorToRecord, which depends on the column order of the create
 * statement.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CallLogDatabase {

    public Context context;
    /**
     * Both helper and database stay null until open runs, so close, createTable and every query
     * need open first.
     */
    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public CallLogDatabase(Context context) {
        this.context = context;
    }

    public void close() {
        // Closes the helper first, then the database handle taken from it.
        helper.close();
        database.close();
    }

    public void createTable() {
        helper.onCreate(database);
    }

    public void open() {
        // The column order here fixes positions 0 to 13 that cursorToRecord reads by index, so any
        // added or reordered column must be matched there.
        String creationQuery = "CREATE TABLE IF NOT EXISTS " + "tbName" + " (" +
                "callId" + " TEXT, " + "timeStamp" + " TEXT, " +
                "owner" + " TEXT, " + "callDuration" + " INTEGER, " +
                "fromUri" + " TEXT, " + "fromDisplayName" + " TEXT, " +
                "fromDomain" + " TEXT, " + "toUri" + " TEXT, " +
                "toDisplayName" + " TEXT, " + "toDomain" + " TEXT, " +
                "callDirection" + " TEXT, " + "callStatus" + " TEXT, " +
                "startDate" + " TEXT, " + "number" + " TEXT," +
                "videoCall" + " INTEGER)";
        String dropQuery = "DROP TABLE IF EXISTS " + "tbName";
        helper = new DatabaseHelper(context, creationQuery, dropQuery);
        database = helper.getWritableDatabase();
    }

    public boolean deleteByOwner(String owner) {
        // Returns true when at least one row with this owner was removed, and false when none
        // matched.
        return (database.delete(
                "tbName",
                "owner = ?",
                new String[]{owner}) > 0
        );
    }

    /**
     * Expects a cursor positioned on a row holding all table columns. Columns 0 to 13 are read by
     * position, following the create statement, while videoCall is looked up by name.
     */
    public final CallRecord cursorToRecord(Cursor cursor) {

        String call_id = cursor.getString(0);
        String timeStamp = cursor.getString(1);
        String owner = cursor.getString(2);
        int callDuration = cursor.getInt(3);
        String fromUri = cursor.getString(4);
        String fromDisplayName = cursor.getString(5);
        String fromDomain = cursor.getString(6);
        String toUri = cursor.getString(7);
        String toDisplayName = cursor.getString(8);
        String toDomain = cursor.getString(9);
        String callDirection = cursor.getString(10);
        String callStatus = cursor.getString(11);
        String startDate = cursor.getString(12);
        String number = cursor.getString(13);
        // Only a stored 1 gives true; 0 or any other value, such as 2, gives false.
        boolean videoCall = cursor.getInt(cursor.getColumnIndex("videoCall")) == 1;

        CallRecord record = new CallRecord(call_id, timeStamp, owner, callDuration, fromUri,
                fromDisplayName, fromDomain, toUri, toDisplayName, toDomain,
                callDirection, callStatus, startDate, number, videoCall);

        return record;
    }

    public CallRecord findByCallId(String call_id) {

        // Distinct query over all columns; if several rows share the call id, only the first is
        // used.
        Cursor cursor = database.query(
                true,
                "tbName",
                null,
                "callId = ?",
                new String[]{call_id},
                null,
                null,
                null,
                null
        );

        CallRecord record = null;
        if (cursor != null && cursor.moveToFirst()) {
            record = cursorToRecord(cursor);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Null when no row has this call id.
        return record;
    }

    /**
     * Returns the owner's records ordered by the timeStamp text, descending. When missed is true,
     * only rows whose callStatus is "Missed" are kept, and a limit of 0 means no limit. For
     * example, owner "a", limit 5 and missed true give selection "owner = ? AND callStatus = ?",
     * arguments {"a", "Missed"} and limit "5".
     */
    public ArrayList<CallRecord> listByOwner(String owner, int limit, boolean missed) {

        ArrayList<CallRecord> records = new ArrayList<>();
        String selection = "owner = ?";
        if (missed) selection += " AND callStatus = ?";

        Cursor cursor = database.query(
                true,
                "tbName",
                null,
                selection,
                missed ? new String[]{owner, "Missed"} : new String[]{owner},
                null,
                null,
                "timeStamp DESC",
                limit == 0 ? null : limit + ""

        );

        // The do-while reads the first row before advancing, and an empty result skips the loop,
        // leaving the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CallRecord record = cursorToRecord(cursor);
                records.add(record);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return records;
    }

    /**
     * Inserts only when no row has the record's call id. An existing id counts as success and
     * leaves the stored row unchanged.
     */
    public boolean insert(CallRecord record) {
        boolean status = false;
        CallRecord existRecord = findByCallId(record.getCallId());
        if (existRecord == null) {
            ContentValues values = new ContentValues();
            values.put("callId", record.getCallId());
            values.put("timeStamp", record.getTimeStamp());
            values.put("owner", record.getOwner());
            values.put("callDuration", record.getCallDuration());
            values.put("fromUri", record.getFromUri());
            values.put("fromDisplayName", record.getFromDisplayName());
            values.put("fromDomain", record.getFromDomain());
            values.put("toUri", record.getToUri());
            values.put("toDisplayName", record.getToDisplayName());
            values.put("toDomain", record.getToDomain());
            values.put("callDirection", record.getCallDirection());
            values.put("callStatus", record.getCallStatus());
            values.put("startDate", record.getStartDate());
            values.put("number", record.getNumber());
            // Stored as 1 or 0 in the INTEGER column, matching the == 1 test in cursorToRecord.
            values.put("videoCall", record.isVideoCall() ? 1 : 0);

            long rc = database.insert(
                    "tbName",
                    null,
                    values
            );
            // SQLiteDatabase.insert returns -1 on error, so only a positive row id counts as
            // success.
            status = rc > 0;
        } else status = true;

        return status;
    }

    public boolean deleteByCallId(String callId) {
        int rc = database.delete(
                "tbName",
                "callId = ?",
                new String[]{callId}
        );
        // True when at least one row with this call id was deleted.
        return rc > 0;
    }
}
