/*
 * Keeps system messages in one SQLite table keyed by the message's full id, with the owning
 * account, conversation, sender, participant list and details as columns. Callers must call open
 * before any query or write, since db stays null until then, and close afterwards, which clears it
 * again. save writes or overwrites a row, loadMessage rebuilds a SystemMessage from one, and the
 * delete methods remove one message or a whole conversation for one account.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of system messages, one row per message id and account (the owner is the account's
 * SIP URI, as in SystemMessage.ownDomain). Participants are kept as "user|server" entries joined
 * by ";".
 */
public class SystemMessageHelper extends SQLiteOpenHelper {

    public final Context context;
    /**
     * Set by open and cleared by close; the query and write methods use it directly.
     */
    public SQLiteDatabase db;

    public SystemMessageHelper(Context context) {
        super(context, "systemMessages", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists system_messages (uid text primary key, owner text, "
                + "messageId text, type integer, conversationUser text, conversationServer text, "
                + "fromUser text, fromServer text, participants text, details text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement skips an existing table, so an upgrade keeps the old table and its
        // rows.
        onCreate(db);
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        super.close();
        db = null;
    }

    public void save(SystemMessage message) {
        ContentValues values = new ContentValues();
        // The full id is the primary key; saving a message with the same id replaces the earlier
        // row through CONFLICT_REPLACE below.
        values.put("uid", message.getFullId());
        values.put("owner", message.getOwnDomain());
        values.put("messageId", message.getMessageId());
        values.put("type", message.getType());
        // Without a conversation or sender those columns stay unset and are read back as null.
        if (message.getConversation() != null) {
            values.put("conversationUser", message.getConversation().getUser());
            values.put("conversationServer", message.getConversation().getServerName());
        }
        if (message.getFrom() != null) {
            values.put("fromUser", message.getFrom().getUser());
            values.put("fromServer", message.getFrom().getServerName());
        }
        StringBuilder participants = new StringBuilder();
        if (message.getParticipants() != null) {
            for (Participant2 p : message.getParticipants()) {
                // Entries are joined as user|server with ";" between them, e.g. two participants
                // give "bob|srv1;amy|srv2"; an empty or null list stores an empty string.
                if (participants.length() > 0) {
                    participants.append(";");
                }
                participants.append(p.getUser()).append("|").append(p.getServerName());
            }
        }
        values.put("participants", participants.toString());
        values.put("details", message.getDetails());
        db.insertWithOnConflict("system_messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean hasStoredMessage(String uid) {
        Cursor cursor = db.rawQuery("select count(*) from system_messages where uid = ?", new String[]{uid});
        // count(*) always returns one row, so the count alone decides the result.
        boolean found = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return found;
    }

    /** Whether the account has system messages in the conversation with this participant. */
    public boolean hasParticipantMessage(String owner, Participant2 participant) {
        Cursor cursor = db.rawQuery("select count(*) from system_messages where owner = ? "
                        + "and conversationUser = ? and conversationServer = ?",
                new String[]{owner, participant.getUser(), participant.getServerName()});
        boolean found = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return found;
    }

    /** The stored message, or null if there is none with this id. */
    public SystemMessage loadMessage(String uid) {
        Cursor cursor = db.rawQuery("select * from system_messages where uid = ?", new String[]{uid});
        SystemMessage message = null;
        if (cursor.moveToFirst()) {
            ArrayList<Participant2> participants = new ArrayList<>();
            String list = cursor.getString(cursor.getColumnIndex("participants"));
            if (list != null && !list.isEmpty()) {
                for (String entry : list.split(";")) {
                    // The limit -1 keeps an empty trailing server, so "amy|" gives user "amy" and
                    // server ""; an entry without "|" also gets server "".
                    String[] parts = entry.split("\\|", -1);
                    participants.add(new Participant2(parts[0], parts.length > 1 ? parts[1] : ""));
                }
            }
            message = new SystemMessage(context,
                    cursor.getString(cursor.getColumnIndex("messageId")),
                    new Participant2(cursor.getString(cursor.getColumnIndex("conversationUser")),
                            cursor.getString(cursor.getColumnIndex("conversationServer"))),
                    cursor.getInt(cursor.getColumnIndex("type")),
                    new Participant2(cursor.getString(cursor.getColumnIndex("fromUser")),
                            cursor.getString(cursor.getColumnIndex("fromServer"))),
                    participants,
                    cursor.getString(cursor.getColumnIndex("details")));
        }
        cursor.close();
        return message;
    }

    /**
     * Deletes only this account's rows whose conversation matches both user and server.
     */
    public void deleteConversation(String owner, Participant2 conversation) {
        db.delete("system_messages", "owner = ? and conversationUser = ? and conversationServer = ?",
                new String[]{owner, conversation.getUser(), conversation.getServerName()});
    }

    /**
     * Expects the same full id that save stored in the uid column.
     */
    public void deleteMessage(String uid) {
        db.delete("system_messages", "uid = ?", new String[]{uid});
    }
}
