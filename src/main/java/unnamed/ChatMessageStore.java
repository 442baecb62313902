/*
 * Stores the signed-in account's chat messages and group-chat records in one SQLite database with
 * three tables: messages, muc_info and muc_participants. It turns those rows back into Message2,
 * GroupChat and OneToOneChat objects. Most queries are limited to the owner value from
 * AccountUtils.getOwnerJid. A server name equal to the default domain is stored as an empty string
 * and mapped back to that domain when rows are read. Writers such as saveMessage, saveMuc and
 * updateMuc build rows through messageToValues or direct ContentValues, and readers rebuild
 * messages through cursorToMessage. Participant lists are linked to their group by the muc_info
 * rowid, which is stored in muc_participants.row_id. Callers are expected to use the shared
 * instance from getInstance, because that is the only place the context field is set.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.messaging.crosssite.DomainManager;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * As a SQLiteOpenHelper, the first getReadableDatabase or getWritableDatabase call opens the file,
 * running onCreate for a new database or onUpgrade when the stored schema version is lower than
 * the one passed to super.
 */
public class ChatMessageStore extends SQLiteOpenHelper {

    // query types used by queryMessages
    private static final int QT_ALL = 0;
    /**
     * Hotline queries match on hotline_id instead of sender and server, and they bypass the
     * visibility filter in queryMessages.
     */
    private static final int QT_HOTLINE_MESSAGE = 1;
    /**
     * Matches rows by hotline_agent_caseId and, like QT_HOTLINE_MESSAGE, returns every matched row
     * unfiltered.
     */
    private static final int QT_HOTLINE_EXPORT = 3;
    /**
     * Selects only rows with isread = 0 for the given sender and server.
     */
    private static final int QT_UNREAD_MESSAGES = 4;
    /**
     * Uses the same filter as QT_ALL, but the SQL sorts newest first with LIMIT 1, so the
     * resulting list holds at most one message.
     */
    private static final int QT_LAST_MESSAGE = 5;
    /**
     * Restricts the sender and server to rows that still carry a file path or thumbnail path;
     * deleteFilesOf uses it to find files to remove.
     */
    private static final int QT_MESSAGE_WFILES = 6;

    /**
     * Created lazily by getInstance and then shared by every caller in the process.
     */
    public static ChatMessageStore instance;
    /**
     * Assigned only in getInstance. The owner lookups, domain mapping and broadcasts in this class
     * all read it.
     */
    public Context context;
    /**
     * Sorts conversations newest first by the date of their last message. Example: chats whose
     * last messages are dated 10:00 and 11:00 compare as -1 before the sign flip and 1 after it,
     * so the 11:00 chat is placed first. Pairs where either item is neither a GroupChat nor a
     * OneToOneChat compare as 0 and keep their relative order under a stable sort.
     */
    public Comparator<ConversationItem> messageComparator = new Comparator<ConversationItem>() {
        public int compare(ConversationItem o1, ConversationItem o2) {
            int result = 0;
            if (o1 instanceof GroupChat && o2 instanceof GroupChat) {
                result = ((GroupChat) o1).lastMessage.date.compareTo(((GroupChat) o2).lastMessage.date);
            } else if (o1 instanceof OneToOneChat && o2 instanceof OneToOneChat) {
                result = ((OneToOneChat) o1).lastMessage.date.compareTo(((OneToOneChat) o2).lastMessage.date);
            } else if (o1 instanceof GroupChat && o2 instanceof OneToOneChat) {
                result = ((GroupChat) o1).lastMessage.date.compareTo(((OneToOneChat) o2).lastMessage.date);
            } else if (o1 instanceof OneToOneChat && o2 instanceof GroupChat) {
                result = ((OneToOneChat) o1).lastMessage.date.compareTo(((GroupChat) o2).lastMessage.date);
            }
            // need to reverse the order
            result *= -1;


            return result;
        }
    };

    /**
     * Synchronized so that two threads calling it at once cannot each build an instance. It keeps
     * the application context rather than the caller's context, so the singleton does not hold on
     * to an activity.
     */
    public static synchronized ChatMessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new ChatMessageStore(context.getApplicationContext());
            instance.context = context.getApplicationContext();
        }

        return instance;
    }

    public ChatMessageStore(Context context) {
        // Names the database file and sets schema version 5. A file created under an older version
        // triggers onUpgrade with its stored version and 5 on first open.
        super(context, "chatMessageStore", null, 5);
        new Comparator<ConversationItem>() {
            public int compare(ConversationItem o1, ConversationItem o2) {
                if (o1 instanceof GroupChat && o2 instanceof GroupChat) {
                    return ((GroupChat) o1).id.compareTo(((GroupChat) o2).id);
                }
                if (o1 instanceof OneToOneChat && o2 instanceof OneToOneChat) {
                    return ((OneToOneChat) o1).id.compareTo(((OneToOneChat) o2).id);
                }
                if (o1 instanceof GroupChat && o2 instanceof OneToOneChat) {
                    return ((GroupChat) o1).id.compareTo(((OneToOneChat) o2).id);
                }
                if (o1 instanceof OneToOneChat && o2 instanceof GroupChat) {
                    return ((OneToOneChat) o1).id.compareTo(((GroupChat) o2).id);
                }
                return 0;
            }
        };
    }

    /**
     * Adds a group and its participants only when no muc_info row has the same id, server name and
     * owner. An existing row is left as it is, including its participant rows, so changes to a
     * known group have to go through updateMuc instead.
     */
    public void insertMucIfAbsent(final GroupChat mucInfoItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select count(*) from muc_info WHERE "
                + "id=? "
                + "AND serverName=? "
                + "AND owner=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(mucInfoItem.id),
                String.valueOf(mucInfoItem.getServerName(context)),
                String.valueOf(AccountUtils.getOwnerJid(context))});

        // A count(*) query always yields exactly one row, so moveToFirst succeeds and column 0
        // holds the match count, which is 0 when nothing matches.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (count == 0) {
            // onCreate issues only create-if-not-exists statements, so this makes sure all three
            // tables exist before the insert and changes nothing when they already do.
            onCreate(db);

            ContentValues values = new ContentValues();
            values.put("id", mucInfoItem.id);
            values.put("serverName", mucInfoItem.getServerName(context));
            values.put("name", mucInfoItem.name);
            values.put("owner", AccountUtils.getOwnerJid(context));
            values.put("groupType", mucInfoItem.groupType);

            // db.insert returns the new row's SQLite rowid, or -1 if the insert failed. That value
            // is written as row_id on every participant row, which is how findMuc, loadMuc and
            // updateMuc find this group's participants later.
            long id = db.insert("muc_info", null, values);

            // A null or empty participant list stores the group with no muc_participants rows.
            if (EmptyUtils.isNotEmpty(mucInfoItem.participants)) {
                for (int i = 0; i < mucInfoItem.participants.size(); i++) {
                    ContentValues cv = new ContentValues();
                    Participant2 mucParticipantItem = mucInfoItem.participants.get(i);

                    cv.put("isOwner", mucParticipantItem.isOwner() ? 1 : 0);
                    cv.put("row_id", id);
                    cv.put("participant", mucParticipantItem.getName());
                    cv.put("serverName", mucParticipantItem.getServerName(context));
                    db.insert("muc_participants", null, cv);
                }
            }
        }
    }

    /**
     * Runs the same existence check and insert as insertMucIfAbsent, keyed on id, server name and
     * owner. An already stored group is left unchanged.
     */
    public void addMuc(final GroupChat mucInfoItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "select count(*) from muc_info WHERE "
                + "id=? "
                + "and serverName =? "
                + "AND owner=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(mucInfoItem.id),
                String.valueOf(mucInfoItem.getServerName(context)),
                String.valueOf(AccountUtils.getOwnerJid(context))});

        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (count == 0) {
            onCreate(db);

            ContentValues values = new ContentValues();
            values.put("id", mucInfoItem.id);
            values.put("serverName", mucInfoItem.getServerName(context));
            values.put("name", mucInfoItem.name);
            values.put("owner", AccountUtils.getOwnerJid(context));
            values.put("groupType", mucInfoItem.groupType);

            long id = db.insert("muc_info", null, values);

            if (EmptyUtils.isNotEmpty(mucInfoItem.participants)) {
                for (int i = 0; i < mucInfoItem.participants.size(); i++) {
                    ContentValues cv = new ContentValues();
                    Participant2 mucParticipantItem = mucInfoItem.participants.get(i);

                    cv.put("isOwner", mucParticipantItem.isOwner() ? 1 : 0);
                    cv.put("row_id", id);
                    cv.put("participant", mucParticipantItem.getName());
                    cv.put("serverName", mucParticipantItem.getServerName(context));
                    db.insert("muc_participants", null, cv);
                }
            }
        }
    }

    /**
     * Inserts every group in the list that is not stored yet, together with its participants, all
     * inside one transaction. It reuses a single compiled statement for muc_info rows. Groups that
     * already exist are skipped rather than updated.
     */
    public void saveMucList(final ArrayList<GroupChat> mucInfoItemList) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The five positional parameters are bound in the muc_info column order that onCreate
        // declares: id, serverName, name, owner, groupType.
        String insertMucInfoSQL = "INSERT INTO "
                + "muc_info" + " VALUES (?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(insertMucInfoSQL);

        // The existence checks run inside the same transaction as the inserts, so they see rows
        // added earlier in this loop. Example: a list that contains the same group twice inserts
        // it once, because the second check counts 1.
        db.beginTransaction();

        for (GroupChat mucInfoItem : mucInfoItemList) {
            String query = "select count(*) from muc_info WHERE "
                    + "id=? "
                    + "AND serverName=? "
                    + "AND owner=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(mucInfoItem.id),
                    String.valueOf(mucInfoItem.getServerName(context)),
                    String.valueOf(AccountUtils.getOwnerJid(context))});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();

            if (count == 0) {
                // clearBindings resets every parameter from the previous group, so a value left
                // over from the prior iteration cannot leak into this row.
                statement.clearBindings();
                statement.bindString(1, mucInfoItem.id);
                statement.bindString(2, mucInfoItem.getServerName(context));
                String name = mucInfoItem.name;

                // When the name is null, parameter 3 stays unbound after clearBindings, and SQLite
                // stores an unbound parameter as NULL.
                if (name != null) {
                    statement.bindString(3, name);
                }

                statement.bindString(4, AccountUtils.getOwnerJid(context));

                // muc type
                statement.bindLong(5, mucInfoItem.groupType);

                // executeInsert returns the rowid of the new muc_info row, which becomes row_id
                // for each participant inserted below.
                long id = statement.executeInsert();

                // The four parameters follow the muc_participants column order: row_id,
                // participant, serverName, isOwner.
                String insertParticipantSQL = "INSERT INTO "
                        + "muc_participants" + " VALUES (?,?,?,?);";
                SQLiteStatement statement2 = db.compileStatement(insertParticipantSQL);

                List<Participant2> participants = mucInfoItem.participants;
                for (int i = 0; i < participants.size(); i++) {
                    Participant2 mucParticipantItem = participants.get(i);
                    statement2.clearBindings();
                    statement2.bindLong(1, id);
                    statement2.bindString(2, mucParticipantItem.getName());
                    statement2.bindString(3, mucParticipantItem.getServerName(context));
                    // Ownership is stored as 1 or 0. The readers treat exactly 1, or any value
                    // above 0 in loadMuc, as owner.
                    statement2.bindLong(4, mucParticipantItem.isOwner() ? 1 : 0);
                    statement2.execute();
                }
            }
        }

        // Marking the transaction successful before endTransaction commits every group and
        // participant insert in one step.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Synchronized together with updateMessage, so an insert and a full-row rewrite on this
     * instance do not interleave. It returns true only when a new row was inserted, and false for
     * null input, a duplicate id for this owner, or a failed insert.
     */
    public synchronized boolean saveMessage(final Message2 messageItem) {
        if (messageItem != null) {

            // The stored system message is persisted before the duplicate check, so this step runs
            // even when the message row already exists.
            if (messageItem.systemMessage != null
                    && messageItem.systemMessage instanceof StoredSystemMessage) {
                ((StoredSystemMessage) messageItem.systemMessage).persist();
            }

            Logger.debug("saveMessageItem id:%s, body:%s, toFrom:%s", messageItem.id, messageItem.body,
                    messageItem.from);

            SQLiteDatabase db = this.getWritableDatabase();

            String query = "select count(*) from messages WHERE "
                    + "id=? "
                    + "AND owner=?";
            // The check uses id and owner, the same pair that forms the messages primary key, so a
            // duplicate is caught here instead of failing inside insert.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(messageItem.id),
                    String.valueOf(AccountUtils.getOwnerJid(context))});

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count == 0) {
                // Makes sure the tables exist before inserting. The statements are
                // create-if-not-exists, so this does nothing when the tables are already there.
                onCreate(db);

                // insert returns -1 on failure, so the id > 0 test below is what turns the outcome
                // into the boolean result.
                long id = db.insert("messages", null, messageToValues(messageItem));
                Logger.debug("Message item inserted. " + messageItem.id + ". insid > 0 = " + (id > 0),
                        new Object[0]);
                return id > 0;
            } else {
                Logger.warn("Has duplicate MessageItem with id" + messageItem.id);
            }
        } else {
            Logger.debug("MessageItem is null. Abort saving to DB", new Object[0]);
        }

        return false;
    }

    /**
     * Chooses between insert and update by whether a muc_info row already exists for this id,
     * server name and owner. Only the row count of the all-column query is used. A null group is
     * ignored.
     */
    public void saveMuc(GroupChat muc) {
        if (muc != null) {
            String query = "select * from muc_info where id = ? and serverName =? and owner=?;";
            Cursor c = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(muc.id),
                    String.valueOf(muc.getServerName(context)),
                    String.valueOf(AccountUtils.getOwnerJid(context))});
            if (c.getCount() == 0) {
                c.close();
                insertMucIfAbsent(muc);
            } else {
                c.close();
                updateMuc(muc);
            }
        }
    }

    /**
     * Rewrites the name and groupType of the matching group. It then replaces the whole
     * participant list: it looks up the group's rowid, deletes every participant row with that
     * row_id, and inserts the current participants.
     */
    public void updateMuc(GroupChat mucInfoItem) {
        if (mucInfoItem != null) {
            ContentValues values = new ContentValues();
            values.put("name", mucInfoItem.name);
            values.put("groupType", mucInfoItem.groupType);
            String where = "id = ? and serverName = ? and owner = ?";
            String[] whereArgs = {String.valueOf(mucInfoItem.id),
                    String.valueOf(mucInfoItem.getServerName(context)),
                    String.valueOf(AccountUtils.getOwnerJid(context))};
            SQLiteDatabase db = this.getWritableDatabase();
            db.update("muc_info", values, where, whereArgs);

            // get rowID
            String[] columns = {"rowid"};
            // rowid is SQLite's implicit row key. It is the value the insert methods stored as
            // row_id, so it is the link between a group and its participants.
            String wherer = "id = ? and owner = ? and serverName = ?";
            String[] selectionArgs = {mucInfoItem.id, AccountUtils.getOwnerJid(context),
                    mucInfoItem.getServerName(context)};
            Cursor c = db.query("muc_info", columns, wherer, selectionArgs, null, null, null);

            // The group row is expected to exist, as it does when saveMuc calls this method. With
            // no row, moveToFirst fails and reading column 0 throws.
            c.moveToFirst();
            long rowID = c.getLong(0);

            // delete participants
            String whereClause = "row_id = ?";
            String[] deleteArgs = {rowID + ""};
            // Deleting before inserting makes the stored list equal to mucInfoItem.participants. A
            // null or empty list leaves the group with no participants.
            db.delete("muc_participants", whereClause, deleteArgs);

            // insert participants
            String insertParticipantSQL = "INSERT INTO "
                    + "muc_participants" + " VALUES (?,?,?,?);";
            SQLiteStatement statement = db.compileStatement(insertParticipantSQL);

            // The transaction covers only the participant inserts. The name update and the delete
            // above have already been applied on their own.
            db.beginTransaction();
            if (mucInfoItem.participants != null && mucInfoItem.participants.size() > 0) {
                for (Participant2 mucParticipantItem : mucInfoItem.participants) {
                    statement.clearBindings();
                    statement.bindLong(1, rowID);
                    statement.bindString(2, mucParticipantItem.getName());
                    statement.bindString(3, mucParticipantItem.getServerName());
                    statement.bindLong(4, mucParticipantItem.isOwner() ? 1 : 0);
                    statement.execute();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Returns every visible, non-hotline message with this sender and server, oldest first.
     */
    public ArrayList<Message2> getMessages(String from, String serverName) {
        return queryMessages(QT_ALL, from, serverName);
    }

    /**
     * Adds the unread rows in this table for the sender and server to the unread count
     * MessagingManager keeps for the same key. Example: 3 unread rows plus 2 counted by the
     * manager returns 5. The server name must not be null, because equals is called on it.
     */
    public int getUnreadCount(String fromWhom, String serverName) {
        String tablename = "messages";

        SQLiteDatabase db = this.getReadableDatabase();

        // Stored rows use an empty server name for the default domain, so the name is normalised
        // before the query. The normalised value is also what MessagingManager receives.
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }

        String query = "select count(*) from " + tablename + " where isread = 0  and fromWhom = ?"
                + " and serverName = ? and owner=?;";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(fromWhom), serverName,
                String.valueOf(AccountUtils.getOwnerJid(context))});
        int count = 0;

        if (cursor.moveToFirst()) {
            // count(*) always returns one row, but the moveToFirst guard keeps count at 0 if the
            // cursor were empty.
            count = cursor.getInt(0);
        }
        cursor.close();

        // add the unread count kept by the messaging manager
        count += MessagingManager.getInstance().getUnreadCount(context, fromWhom, serverName);

        return count;
    }

    /**
     * Counts the owner's unread rows by fetching them with all columns and taking the cursor's row
     * count. It then adds the total that MessagingManager keeps.
     */
    public int getTotalUnreadCount() {
        String tablename = "messages";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablename, null, "isread = ? and owner = ?",
                new String[]{"0", AccountUtils.getOwnerJid(context)}, null, null, null);

        int count = cursor.getCount();

        cursor.close();

        // add the total unread count kept by the messaging manager
        count += MessagingManager.getInstance().getTotalUnreadCount(context);

        return count;
    }

    /**
     * Counts the owner's unread messages whose sender id is a group of the chosen kind. Public
     * groups have groupType 0, and false selects every other type. Example: isPublic false matches
     * groups with groupType 1 (Private) and 2 (IM).
     */
    public int getUnreadCountForGroups(boolean isPublic) {
        SQLiteDatabase db = this.getReadableDatabase();
        String owner = String.valueOf(AccountUtils.getOwnerJid(context));

        String selectionSQL = "SELECT COUNT(*) FROM messages "
                + "WHERE isread = 0 "
                + " AND fromWhom IN ("
                + (isPublic ? "SELECT id FROM muc_info WHERE " +
                "groupType = " + GroupType.Public.getValue() +
                " AND owner = ?" :
                "SELECT id FROM muc_info WHERE " +
                        "groupType != " + GroupType.Public.getValue() +
                        " AND owner = ?")
                + ")"
                + " AND owner=?;";
        // The owner is bound twice: first for the muc_info subquery, then for the messages table.
        // The order of the array must match the order of the placeholders.
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{owner, owner});

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        cursor.close();

        return count;
    }

    /**
     * Overwrites every column that messageToValues produces for the row with the same id and
     * owner. Columns it does not set, such as isDelivered, keep their stored values, because
     * update changes only the columns present in the ContentValues. A null message is ignored.
     */
    public synchronized void updateMessage(Message2 messageItem) {
        if (messageItem != null) {
            ContentValues values = messageToValues(messageItem);
            SQLiteDatabase db = this.getWritableDatabase();
            int affected = db.update("messages", values, "id = ? and owner = ?",
                    new String[]{String.valueOf(messageItem.id),
                            String.valueOf(AccountUtils.getOwnerJid(context))});
            Logger.debug("# affected in updating a message item: " + affected, new Object[0]);
        }
    }

    /**
     * Changes only the isread flag and leaves state and every other column as they are.
     */
    public void setMessageRead(String mid, boolean isRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isread", isRead ? 1 : 0);
        db.update("messages", values, "id = ? and owner = ?", new String[]{String.valueOf(mid),
                String.valueOf(AccountUtils.getOwnerJid(context))});
    }

    /**
     * Moves a message to Sent and sets isDelivered to 1, unless its stored state is already
     * ReceivedByRemote or Read. A late send acknowledgement therefore cannot pull the state back.
     * When no row matches, the final update changes nothing.
     */
    public void markAsSent(String mid) {

        SQLiteDatabase db = this.getWritableDatabase();
        // first check whether this state is not less than "Sent"
        Cursor cc = db.query("messages", null, "id=? and owner=?", new String[]{mid, AccountUtils
                .getOwnerJid(context)}, null, null, null, null);
        Logger.debug("setIsSent msgId:%s cursor:%s", mid, cc == null ? "[null]" : cc.getCount());
        if (cc != null && cc.getCount() != 0) {
            if (cc.moveToFirst()) {
                // The query returns all columns, so the state column is looked up by name rather
                // than by position.
                int state = cc.getInt(cc.getColumnIndex("state"));
                if (state == Message2.MessageState.ReceivedByRemote.getCode() || state == Message2
                        .MessageState.Read.getCode()) {
                    cc.close();
                    return;
                }
            }

            cc.close();
        }

        ContentValues values = new ContentValues();
        values.put("isDelivered", 1);
        values.put("state", Message2.MessageState.Sent.getCode());
        db.update("messages", values, "id = ? and owner = ?", new String[]{String.valueOf(mid),
                String.valueOf(AccountUtils.getOwnerJid(context))});
    }

    /**
     * Sets Failed with no check of the current state, unlike markAsSent and markReceivedByRemote.
     */
    public void markAsFailed(String mid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", Message2.MessageState.Failed.getCode());
        db.update("messages", values, "id = ? and owner = ?", new String[]{String.valueOf(mid),
                String.valueOf(AccountUtils.getOwnerJid(context))});
    }

    /**
     * Sets ReceivedByRemote unless the message is already Read. Sent, Failed and any other stored
     * state are overwritten.
     */
    public void markReceivedByRemote(String mid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // first check whether this state is not less than "Received by remote"
        Cursor cc = db.query("messages", null, "id=? and owner=?", new String[]{mid, AccountUtils
                .getOwnerJid(context)}, null, null, null, null);
        if (cc != null) {
            if (cc.moveToFirst()) {
                int state = cc.getInt(cc.getColumnIndex("state"));
                if (state == Message2.MessageState.Read.getCode()) {
                    cc.close();
                    return;
                }
            }

            cc.close();
        }

        ContentValues values = new ContentValues();
        values.put("state", Message2.MessageState.ReceivedByRemote.getCode());
        db.update("messages", values, "id = ? and owner = ?", new String[]{String.valueOf(mid),
                String.valueOf(AccountUtils.getOwnerJid(context))});
    }

    /**
     * Finds the owner's outgoing messages that are still Idle and sets each to Failed, unless the
     * message resender holds the packet under both flag values. Example: a packet held only for
     * true makes !containsPacket(mid, false) true, so that message is marked Failed. When there is
     * no resender, every Idle outgoing message is marked.
     */
    public void markPendingAsFailed() {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteDatabase db2 = this.getWritableDatabase();
        String tablename = "messages";

        String where = "state = ? and isIncoming = ? and owner = ?";
        String[] selectionArgs = {Message2.MessageState.Idle.getCode() + "", "0", AccountUtils
                .getOwnerJid(context)};
        // The newest-first order affects only the order of the updates. Each row is updated
        // individually by id and owner.
        String sortOrder = "dateRec desc";
        Cursor cursor = db.query(tablename,        // The table to query
                null,             // The columns to return
                where,                          // The columns for the WHERE clause
                selectionArgs,                  // The values for the WHERE clause
                null,                           // don't group the rows
                null,                           // don't filter by row groups
                sortOrder,              // The sort order
                null
        );

        cursor.moveToFirst();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            String mid = cursor.getString(cursor.getColumnIndex("id"));
            int newState = Message2.MessageState.Failed.getCode();
            MessageResender resender = ConnectionManager.getInstance(context)
                    .getMessageResender();
            if (resender == null || !resender.containsPacket(mid, true) || !resender
                    .containsPacket(mid, false)) {
                Logger.debug("changing \"" + cursor.getString(cursor.getColumnIndex("bodytext"))
                        + "\" state to failed", new Object[0]);
                ContentValues values = new ContentValues();
                // The whole current row is copied into the values and only state is replaced, so
                // the update writes every other column back with its present value.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // Resolving the column index back to its name gives "state", so this puts newState
                // under the state column.
                values.put(cursor.getColumnName(cursor.getColumnIndex("state")), newState);
                db2.update("messages", values, "id = ? and owner = ?", new String[]{
                        String.valueOf(mid), String.valueOf(AccountUtils.getOwnerJid(context))});
            }
        }

        cursor.close();
    }

    /**
     * Renames a stored group and leaves type and participants unchanged. The default domain is
     * mapped to an empty server name so that the where clause matches the stored row.
     */
    public void updateMucName(String roomName, String serverName, String name) {
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }

        ContentValues values = new ContentValues();
        values.put("name", name);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update("muc_info", values, "id= ? AND owner= ? AND serverName = ?", new String[]{
                roomName,
                AccountUtils.getOwnerJid(context),
                serverName
        });
    }

    /**
     * Removes the attachment file and thumbnail of each visible message in a conversation from
     * storage. The message rows themselves stay. Files that no longer exist are skipped, and a
     * failed delete is simply not logged as a success.
     */
    public void deleteFilesOf(String from, String serverName) {
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }

        // The QT_MESSAGE_WFILES filter keeps only rows with a file or thumbnail path.
        // queryMessages then also drops hotline and invisible messages, so their files are not
        // touched here.
        List<Message2> messages = queryMessages(QT_MESSAGE_WFILES, from, serverName);
        for (Message2 m : messages) {
            FileInfo finfo = m.fileInfo;
            if (finfo == null) {
                continue;
            }

            File file = finfo.file;
            File thumb = finfo.thumbnail;

            if (file != null && file.exists()) {
                String path = m.fileInfo.file.getPath();
                Logger.debug("deleting " + path, new Object[0]);
                if (file.delete()) {
                    Logger.debug(path + " successfully deleted", new Object[0]);
                }
            }

            if (thumb != null && thumb.exists()) {
                String path = m.fileInfo.thumbnail.getPath();
                Logger.debug("deleting " + path, new Object[0]);
                if (thumb.delete()) {
                    Logger.debug(path + " successfully deleted", new Object[0]);
                }
            }
        }
    }

    /**
     * Deletes every message row of the given owner. Any error is logged and swallowed, so callers
     * get no signal of failure. Attachment files are not removed; deleteMessageFiles does that.
     */
    public void deleteMessagesOfOwner(String bareJid) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("delete from messages where owner=?;", new Object[]{String.valueOf(bareJid)});
        } catch (Throwable e) {
            Logger.error("exception occured ", e);
        }
    }

    /**
     * Tells the chat lists that the messages of this owner changed.
     */
    public void notifyMessageChanged(String owner) {
        // The broadcast goes through LocalBroadcastManager, so only receivers registered with it
        // in this app process receive it. The owner extra lets them check which account changed.
        Intent intent = new Intent("com.welsanor.messaging.chat.log.did.fetch");
        intent.putExtra("owner", owner);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Deleting a conversation follows a fixed order. StoredSystemMessage is notified first.
     * Attachment files are deleted next, while the rows still hold their paths. Then the rows
     * themselves are removed. Deleting the rows first would leave the files with no record
     * pointing at them.
     */
    public void deleteConversation(String from, String serverName) {
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }
        StoredSystemMessage.onConversationDeleted(context, from, serverName);
        deleteFilesOf(from, serverName);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from messages where fromWhom = ? and serverName= ? and owner=?;",
                new Object[]{String.valueOf(from), serverName,
                        String.valueOf(AccountUtils.getOwnerJid(context))});
    }

    @Override
    public synchronized void close() {
        // Synchronized so that closing does not interleave with the synchronized saveMessage and
        // updateMessage on this instance.
        super.close();
    }

    /**
     * Drops the group row, its participants and all of its messages.
     */
    public void removeMuc(GroupChat mucInfoItem) {
        removeMucData(mucInfoItem, true);
    }

    /**
     * Removes a group in a fixed order. Files are deleted first, then participants, then the
     * muc_info row, and the messages only when dropMessages is true. The participant delete finds
     * its rows through a subquery on the muc_info rowid, so it has to run before that row is
     * deleted. The file step looks only at messages stored under an empty server name.
     */
    public void removeMucData(GroupChat muc, boolean dropMessages) {
        // remove files of its messages
        deleteFilesOf(muc.id, "");

        SQLiteDatabase db = getWritableDatabase();

        // delete its participants
        String dropParticipantTableSQL = "delete from muc_participants where " +
                "row_id in (select rowid from muc_info where id = ?" +
                " AND serverName=? " +
                "and owner=? )";
        db.execSQL(dropParticipantTableSQL, new Object[]{String.valueOf(muc.id),
                String.valueOf(muc.getServerName(context)),
                String.valueOf(AccountUtils.getOwnerJid(context))});

        // delete the muc info row
        String deleteMucInfo = "delete from muc_info where id = ?" +
                " AND serverName=?" +
                " and owner=?;";
        db.execSQL(deleteMucInfo, new Object[]{String.valueOf(muc.id),
                String.valueOf(muc.getServerName(context)),
                String.valueOf(AccountUtils.getOwnerJid(context))});

        // The message delete matches on sender and owner only. Messages of this group id under any
        // server name are therefore removed.
        if (dropMessages) {
            // delete the messages
            String deleteMessages = "delete from messages where fromWhom = ?" +
                    " and owner=?;";
            db.execSQL(deleteMessages, new Object[]{String.valueOf(muc.id),
                    String.valueOf(AccountUtils.getOwnerJid(context))});

        }


    }

    /**
     * Marks as read every unread message from the sender, on this server, whose time is at or
     * before the reference message's time. Example: with the reference message at 1000 ms, unread
     * rows at 900 and 1000 become read and a row at 1100 stays unread. An unknown reference id
     * marks nothing.
     */
    public void markMessagesReadBefore(String from, String serverName, String lastReadMsgID) {
        Message2 lastReadMsgItem = getMessageById(lastReadMsgID);
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }
        if (lastReadMsgItem == null) {
            return;
        }

        List<Message2> messagesToBeMarkedAsRead = new ArrayList<>();

        String where = "fromWhom = ? and isread = ? and dateRec <= ? and serverName = ? and " +
                "owner" +
                " = ?";

        // dateRec holds epoch milliseconds, so the reference message's time is passed as a decimal
        // string and compared inclusively with <=.
        String[] selectionArgs = {from, "0", lastReadMsgItem.date.getTime
                () + "", serverName, AccountUtils.getOwnerJid(context)};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("messages",        // The table to query
                null,             // The columns to return
                where,                          // The columns for the WHERE clause
                selectionArgs,                  // The values for the WHERE clause
                null,                           // don't group the rows
                null,                           // don't filter by row groups
                "dateRec desc"               // The sort order
        );
        cursor.moveToFirst();

        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            Message2 m = cursorToMessage(cursor);
            messagesToBeMarkedAsRead.add(m);
        }

        cursor.close();

        // Rows are collected and the cursor is closed before any update. Each message is then
        // rewritten through updateMessage with isRead set to true.
        for (Message2 msg : messagesToBeMarkedAsRead) {
            msg.isRead = true;
            updateMessage(msg);
        }
    }

    /**
     * Set the messages between conversation to be read *
     *
     * @param user         userbare jid
     * @param serverName
     * @param lastReadMsgId last read message id
     * @return ids of the messages set to read
     */
    public String[] setSingleChatRead(final String user, String serverName, final String
            lastReadMsgId) {

        // Marks as Read the outgoing messages to this user that are at or before the reference
        // message's time and are not already Read, Failed or Idle. It records the read time for
        // each of them in the MessageStatusHelper database. It returns the chosen ids, or null
        // when the reference message is unknown.
        String serverNameFinal = serverName;
        Message2 messageItem = getMessageById(lastReadMsgId);

        if (serverNameFinal.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverNameFinal = "";
        }
        Logger.debug("setMessageStatesToRead user:%s serverName:%s lastMsgId:%s, msg:%s", user,
                serverNameFinal, lastReadMsgId, messageItem);
        if (messageItem == null) {
            return null;
        }

        // Only outgoing rows (isIncoming = 0) dated at or before this timestamp are chosen, so
        // replies written after the reference message stay untouched.
        final long msgStartTime = messageItem.getDate().getTime();
        // One read timestamp, taken before the loop, is shared by every status record written in
        // this call.
        final long msgReadTime = System.currentTimeMillis();
        final MessageStatusHelper.ChatType chatType = MessageStatusHelper.ChatType.SINGLE_CHAT;

        final MessageStatusHelper msh = MessageStatusHelper.Companion.getInstance(context);
        final SQLiteDatabase mshDb = msh.getWritableDatabase();
        final SQLiteDatabase mmsDb = getWritableDatabase();

        // The ids are chosen before either transaction begins, so the returned array is the
        // candidate list whether or not the updates later commit.
        String[] ids = getMessageIdsToRead(mmsDb, user, String.valueOf(msgStartTime),
                serverNameFinal);
        try {
            // Both databases stay in a transaction for the whole loop. An exception before the two
            // setTransactionSuccessful calls makes the endTransaction calls in finally roll both
            // back, so state changes and status records commit together.
            mmsDb.beginTransaction();
            mshDb.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("state", Message2.MessageState.Read.getCode());
            int updated = 0;
            String owner = AccountUtils.getOwnerJid(context);
            for (final String id : ids) {
                updated += mmsDb.update("messages", values, "\"id\" = ? and \"owner\" = ?",
                        new String[]{String.valueOf(id), String.valueOf(owner)});

                // Records the read time for this user on each message. The other two timestamps
                // are left at the helper's unset value.
                msh.getStatus(chatType, id, user, false, mshDb, MessageStatusHelper
                                .getUnsetLong(), MessageStatusHelper
                                .getUnsetLong(), msgReadTime,
                        true);
            }

            mmsDb.setTransactionSuccessful();
            mshDb.setTransactionSuccessful();
            // Listeners are notified inside the try, after both transactions are marked successful
            // but before they are ended.
            msh.notifyListeners();

            Logger.debug("setSingleChatMessageToRead updated counter:%d, list:%d", updated, ids
                    .length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mmsDb.endTransaction();
            mshDb.endTransaction();
        }
        return ids;
    }

    /**
     * Set the messages between conversation to be read *
     *
     * @param userBareJid   userbare jid
     * @param groupChatName
     * @param serverName
     * @param lastReadMsgId last read message id
     */
    public int setGroupChatRead(final String userBareJid, final String groupChatName, String
            serverName, final String lastReadMsgId) {
        // Records the reader's read time for each candidate group message in MessageStatusHelper.
        // It then recomputes each message's group state from the participant list and writes only
        // the states that changed. It returns the number of rows updated. It returns 0 when the
        // reference message is unknown, when there are no candidates, or when the group is unknown
        // or has no participants.
        String serverNameFinal = serverName;
        Message2 messageItem = getMessageById(lastReadMsgId);

        // The check uses the raw server name and only then replaces the copy, so the normalised
        // value is the one used below.
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverNameFinal = "";
        }
        Logger.debug("setGroupChatMessageToRead user:%s roomId:%s, serverName:%s lastMsgId:%s, msg:%s",
                userBareJid, groupChatName, serverNameFinal, lastReadMsgId, messageItem);
        if (messageItem == null) {
            return 0;
        }

        final long msgStartTime = messageItem.getDate().getTime();
        final long msgReadTime = System.currentTimeMillis();
        final MessageStatusHelper.ChatType chatType = MessageStatusHelper.ChatType.GROUP_CHAT;

        MessageStatusHelper msh = MessageStatusHelper.Companion.getInstance(context);
        SQLiteDatabase mshDb = msh.getWritableDatabase();
        SQLiteDatabase mmsDb = getWritableDatabase();

        // The group id is passed as fromWhom, because group messages are stored with the group id
        // as sender. The same outgoing, not-Read, not-Failed, not-Idle filter as in the
        // single-chat path applies.
        List<MessageStateEntry> results = getMessageStatesToUpdate(mmsDb, groupChatName, String
                .valueOf(msgStartTime), serverNameFinal);
        Logger.debug("got id results: %s", TextUtils.join(";", results));
        if (results.size() == 0) {
            return 0;
        }
        try {
            // The status transaction is committed on its own before the messages table is touched,
            // so the read records stay even if a later step returns 0 or fails.
            mshDb.beginTransaction();
            for (final MessageStateEntry entry : results) {
                msh.getStatus(chatType, entry.id, userBareJid, false, mshDb, MessageStatusHelper
                        .getUnsetLong(), MessageStatusHelper.getUnsetLong(),
                        msgReadTime, false
                );
            }
            mshDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mshDb.endTransaction();
        }


        ArrayList<Participant2> participantList = null;

        // findMuc supplies the participant list that getGroupStatusById needs to decide the group
        // state of each message.
        GroupChat groupChatItem = ChatMessageStore.getInstance(context).findMuc(groupChatName,
                serverNameFinal);
        if (groupChatItem != null) {
            participantList = groupChatItem.participants;
        }

        if (participantList == null || participantList.size() == 0) {
            return 0;
        }

        int updated = 0;
        if (results.size() > 0) {
            try {
                mmsDb.beginTransaction();
                int counter = 0;
                for (MessageStateEntry entry : results) {
                    // The reference message's state code is used as an index into
                    // MessageState.values(), which requires each state code to equal its ordinal.
                    // Example: a code of 2 selects values()[2].
                    int newState = msh.getGroupStatusById(
                            entry.id,
                            participantList,
                            Message2.MessageState.values()[messageItem.getState()]
                    );

                    // An unchanged state is skipped. Example: an entry stored with the state that
                    // was just computed causes no write and does not add to counter.
                    if (newState == entry.state) {
                        continue;
                    }

                    ContentValues values = new ContentValues();
                    values.put("state", newState);
                    String owner = AccountUtils.getOwnerJid(context);
                    // Unlike the single-chat path, this update also matches serverName, using the
                    // normalised name, so only rows stored under that server change.
                    String where = "\"id\" = ? and \"owner\" = ? and \"serverName\" = ?";
                    String[] whereArgs = {String.valueOf(entry.id), String.valueOf(owner),
                            serverNameFinal};
                    Logger.debug("executing sql with where:%s", where);
                    counter += mmsDb.update("messages", values, where, whereArgs);
                    Logger.debug("updated %s to state:%s", entry.id, Message2.MessageState.fromCode
                            (newState));
                }
                // a failure inside the loop reports no updates
                updated = counter;
                mmsDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mmsDb.endTransaction();
            }
        }

        return updated;
    }

    /**
     * Builds a WHERE clause from the query type, appends the owner, and orders by dateRec: oldest
     * first, or newest one only for QT_LAST_MESSAGE. It converts each row with cursorToMessage.
     * The default domain is normalised to an empty server name first, to match how rows are
     * stored.
     */
    public ArrayList<Message2> queryMessages(int what, String from, String serverName) {

        ArrayList<Message2> messages = new ArrayList<>();
        // hotline queries keep every row, the others only visible non-hotline messages
        boolean includeAll = false;

        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }

        String selection = "";
        List<String> selectionArgs = new ArrayList<>();

        // The order in which values are added to selectionArgs must match the order of the ?
        // placeholders in each selection string.
        switch (what) {
            case QT_HOTLINE_MESSAGE:
                selection = "hotline_id = ?";
                selectionArgs.add(String.valueOf(from));
                includeAll = true;
                break;
            case QT_MESSAGE_WFILES:
                selection = "fromWhom = ?  and serverName = ? and " +
                        "(flocation is not null or thumbnailLocation is not null)";
                selectionArgs.add(String.valueOf(from));
                selectionArgs.add(serverName);
                break;
            case QT_HOTLINE_EXPORT:
                selection = "hotline_agent_caseId = ?";
                selectionArgs.add(String.valueOf(from));
                includeAll = true;
                break;
            case QT_UNREAD_MESSAGES:
                selection = "fromWhom = ? and isread = 0  and serverName = ?";
                selectionArgs.add(String.valueOf(from));
                selectionArgs.add(serverName);
                break;
            case QT_LAST_MESSAGE:
            case QT_ALL:
                selection = "fromWhom = ?  and serverName = ?";
                selectionArgs.add(String.valueOf(from));
                selectionArgs.add(serverName);
                break;
        }
        // The owner is always the last argument, matching the " and owner = ?" appended after
        // every selection.
        selectionArgs.add(String.valueOf(AccountUtils.getOwnerJid(context)));

        SQLiteDatabase db = this.getReadableDatabase();
        // rowid is selected along with every column. Only the sort direction and the LIMIT 1
        // differ between QT_LAST_MESSAGE and the other types.
        String sql = "select rowid, * from messages where " + selection + " and " + "owner" + " =" +
                " ? order by " + "dateRec" + " " + " " + (what ==
                QT_LAST_MESSAGE ? "desc LIMIT 1;" : "asc ;");

        Cursor cursor = db.rawQuery(sql, selectionArgs.toArray(new String[0]));

        cursor.moveToFirst();

        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            Message2 message = cursorToMessage(cursor);
            // Hotline queries keep every row. The others add a row only when it has no hotline
            // attachment and isVisible reports true.
            if (includeAll) {
                messages.add(message);
            } else if (!includeAll && message.hotlineAttachment == null && message.isVisible()) {
                messages.add(message);
            }
        }

        cursor.close();
        return messages;
    }

    /**
     * Returns the owner's message with this id, or null when no row matches. The primary key (id,
     * owner) allows at most one match.
     */
    public Message2 getMessageById(String id) {
        String tablename = "messages";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc = db.query(tablename, null, "id=? and owner=?", new String[]{id, AccountUtils
                .getOwnerJid(context)}, null, null, null, null);

        if (cc == null) {
            return null;
        }
        Message2 m = null;
        if (cc.moveToFirst()) {
            m = cursorToMessage(cc);
        }

        cc.close();
        return m;
    }

    /**
     * Reports whether a row with this id exists for the owner, judged by the cursor's row count.
     */
    public boolean hasMessage(String id) {
        String tablename = "messages";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cc = db.query(tablename, null, "id=? and owner=?", new String[]{id, AccountUtils
                .getOwnerJid(context)}, null, null, null, null);
        boolean has = cc != null && cc.getCount() > 0;

        if (cc != null) {
            cc.close();
        }
        return has;
    }

    /**
     * Gives the same answer as hasMessage but tests moveToFirst instead of the row count.
     */
    public boolean messageExists(String msgId) {
        String tablename = "messages";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                tablename,
                null,
                "id=? AND owner=?",
                new String[]{
                        msgId,
                        AccountUtils.getOwnerJid(context)
                },
                null,
                null,
                null,
                null
                );
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Notifies StoredSystemMessage first, then deletes by id. Returns true when at least one row
     * was removed. The where clause filters on id only, not on owner.
     */
    public boolean deleteMessage(String mid) {
        StoredSystemMessage.onMessageDeleted(context, mid);
        boolean ret = false;
        String tablename = "messages";
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "id = ?";
        int deleted = db.delete(tablename, where, new String[]{mid});

        if (deleted > 0) {
            ret = true;
        }

        return ret;

    }

    /**
     * Returns the owner's groups with id, server name, name and type, but without participants or
     * a last message. DISTINCT drops rows that are identical in every column.
     */
    public ArrayList<GroupChat> getAllMucs() {
        ArrayList<GroupChat> mucs = new ArrayList<GroupChat>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectionSQL = "select DISTINCT * from muc_info where owner = ?;";

        Cursor cursor = db.rawQuery(selectionSQL, new String[]{
                String.valueOf(AccountUtils.getOwnerJid(context))});
        if (cursor.moveToFirst()) {
            do {
                GroupChat mucInfoItem = new GroupChat();
                mucInfoItem.id = cursor.getString(cursor.getColumnIndex("id"));
                mucInfoItem.setServerName(context, cursor.getString(cursor.getColumnIndex("serverName")));
                mucInfoItem.name = cursor.getString(cursor.getColumnIndex("name"));
                // groupType is stored in a long column and narrowed to int. The values are
                // GroupType codes 0 to 2.
                mucInfoItem.groupType = (int) cursor.getLong(cursor.getColumnIndex("groupType"));
                mucs.add(mucInfoItem);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return mucs;
    }

    /**
     * Returns the owner's Private and IM groups (groupType 1 or 2), each loaded without
     * participants.
     */
    public final List<GroupChat> getPrivateAndImMucs() {
        List<GroupChat> results = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // The first argument true makes the query DISTINCT. The two type codes are bound as
        // strings to the two groupType placeholders.
        Cursor cursor = db.query(true, "muc_info", new String[]{"*"}, "owner = ? AND (groupType = " +
                        "? OR groupType = ?)",
                new String[]{AccountUtils.getOwnerJid(context), "" + GroupType.Private.getValue(), "" +
                        GroupType.IM.getValue()},
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                GroupChat mucInfoItem = new GroupChat();
                mucInfoItem.id = cursor.getString(cursor.getColumnIndex("id"));
                mucInfoItem.setServerName(context, cursor.getString(cursor.getColumnIndex("serverName")));
                mucInfoItem.name = cursor.getString(cursor.getColumnIndex("name"));
                mucInfoItem.groupType = (int) cursor.getLong(cursor.getColumnIndex("groupType"));
                results.add(mucInfoItem);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return results;
    }

    /**
     * Returns the owner's Public groups (groupType 0). The owner comes from
     * MessagingManager.getBareJid instead of AccountUtils.getOwnerJid.
     */
    public final List<GroupChat> getPublicMucs() {
        List<GroupChat> results = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(true, "muc_info", new String[]{"*"}, "owner = ? AND groupType = ?",
                new String[]{MessagingManager.getInstance().getBareJid(context), "" + GroupType
                        .Public.getValue()},
                null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                GroupChat mucInfoItem = new GroupChat();
                mucInfoItem.id = cursor.getString(cursor.getColumnIndex("id"));
                mucInfoItem.setServerName(context, cursor.getString(cursor.getColumnIndex("serverName")));
                mucInfoItem.name = cursor.getString(cursor.getColumnIndex("name"));
                mucInfoItem.groupType = (int) cursor.getLong(cursor.getColumnIndex("groupType"));
                results.add(mucInfoItem);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return results;
    }

    /**
     * Adds the newest visible message and the unread count to each Private or IM group. A group
     * with no visible message keeps the values GroupChat starts with for both fields.
     */
    public List<GroupChat> getPrivateAndImMucsWithLast() {
        List<GroupChat> mucInfoItemList = getInstance(context).getPrivateAndImMucs();
        if (mucInfoItemList != null) {
            for (GroupChat mucInfoItem : mucInfoItemList) {
                ArrayList<Message2> messageItemList = queryMessages(QT_LAST_MESSAGE,
                        mucInfoItem.id, mucInfoItem.serverName);
                if (messageItemList != null && messageItemList.size() > 0) {
                    // A QT_LAST_MESSAGE list has at most one element, so the last index is that
                    // single newest message.
                    mucInfoItem.lastMessage = messageItemList.get(messageItemList.size() - 1);
                    mucInfoItem.unreadCount = getUnreadCount(
                            mucInfoItem.id, mucInfoItem.serverName);
                }
            }
        }

        return mucInfoItemList;
    }

    /**
     * Does the same as getPrivateAndImMucsWithLast for Public groups, but queries messages and
     * unread counts under an empty server name instead of the group's own.
     */
    public List<GroupChat> getPublicMucsWithLast() {
        List<GroupChat> mucInfoItemList = getInstance(context).getPublicMucs();
        if (mucInfoItemList != null) {
            for (GroupChat mucInfoItem : mucInfoItemList) {
                ArrayList<Message2> messageItemList = queryMessages(QT_LAST_MESSAGE,
                        mucInfoItem.id, "");
                if (messageItemList != null && messageItemList.size() > 0) {
                    mucInfoItem.lastMessage = messageItemList.get(messageItemList.size() - 1);
                    mucInfoItem.unreadCount = getUnreadCount(mucInfoItem.id, "");
                }
            }
        }

        return mucInfoItemList;
    }

    /**
     * Get a muc by its name
     */
    public GroupChat findMuc(String roomName, String serverName) {
        // Loads the owner's group with this id and server, including its participant list, or
        // returns null when no row matches. The default domain is normalised to an empty server
        // name before the lookup.
        SQLiteDatabase db = this.getWritableDatabase();
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }
        String selectSQL =
                "select DISTINCT * " +
                        "from muc_info " +
                        "where owner = ? " +
                        "and serverName =? " +
                        "and id = ?;";
        Cursor cursor = db.rawQuery(selectSQL, new String[]{
                String.valueOf(AccountUtils.getOwnerJid(context)), serverName,
                String.valueOf(roomName)});
        GroupChat mucInfoItem = null;
        if (cursor.moveToFirst()) {
            mucInfoItem = new GroupChat();
            // These reads go by position and rely on the id, serverName, name order of muc_info as
            // onCreate declares it. groupType is read by name.
            mucInfoItem.id = cursor.getString(0); // id
            // The stored server name is assigned directly rather than through setServerName, which
            // the other group loaders use.
            mucInfoItem.serverName = cursor.getString(1); // serverName
            mucInfoItem.name = cursor.getString(2); // name
            mucInfoItem.groupType = (int) cursor.getLong(cursor.getColumnIndex("groupType"));
            cursor.close();
        }

        if (mucInfoItem != null) {
            // The subquery finds the group's rowid, which matches muc_participants.row_id as
            // written by the insert methods.
            String selectMucInfoSql = "select * from muc_participants where row_id = (select " +
                    "rowid from muc_info where id = ?" +
                    " and serverName =? and owner = ?);";
            Cursor c2 = db.rawQuery(selectMucInfoSql, new String[]{String.valueOf(mucInfoItem.id),
                    String.valueOf(mucInfoItem.getServerName(context)),
                    String.valueOf(AccountUtils.getOwnerJid(context))});
            int count = c2.getCount();

            String participantName;
            boolean isOwner;
            Participant2 mucParticipantItem;
            mucInfoItem.participants = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                c2.moveToPosition(i);
                participantName = c2.getString(c2.getColumnIndex("participant"));
                isOwner = c2.getLong(c2.getColumnIndex("isOwner")) == 1 ? true : false;
                String participantServerName = c2.getString(c2.getColumnIndex("serverName"));
                // An empty participant server name stands for the default domain, so it is
                // replaced by that domain when one is configured.
                if (participantServerName.isEmpty() && DomainManager.Companion.hasDefaultDomain(context)) {
                    participantServerName = DomainManager.Companion.getDefaultDomain(context);
                }
                mucParticipantItem = new Participant2(
                        participantName,
                        isOwner,
                        participantServerName);
                mucInfoItem.participants.add(mucParticipantItem);

            }
            c2.close();
        }

        return mucInfoItem;
    }

    /**
     * Get all conversations, ordered by its latest message(with 1 message only)
     *
     * @return the list of conversations (1 per chat)
     */
    public ArrayList<OneToOneChat> getOneToOneChats() {

        // Lists one-to-one conversations, one per sender and server, newest first. It reads
        // distinct sender and server pairs, drops senders that are also group ids, and loads the
        // newest visible message of each.
        ArrayList<OneToOneChat> oneToOneChatArrayList = new ArrayList<>();


        // The filter keeps the owner's rows with no hotline id, no group sender fields and no
        // system message. GROUP BY gives one row per sender and server. SQLite takes the bare id
        // column from one row of each group, and that id is used only in the log lines below.
        String selectionSQL = "SELECT fromWhom, serverName, id FROM messages " +
                "WHERE owner=?" +
                " AND hotline_id IS NULL AND ((mucActualSender ='' or mucActualSender is null) " +
                "AND (mucSenderServerName = '' or mucSenderServerName IS NULL)) AND systemMessage " +
                "IS NULL " +
                "group by fromWhom, serverName;";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{
                String.valueOf(AccountUtils.getOwnerJid(context))});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String messageID = cursor.getString(cursor.getColumnIndex("id"));
            String from = cursor.getString(cursor.getColumnIndex("fromWhom"));
            String serverName = cursor.getString(cursor.getColumnIndex("serverName"));
            // Rows store an empty server name for the default domain. It is expanded here, and
            // queryMessages maps it back to an empty name for its query.
            if (serverName.isEmpty() && DomainManager.Companion.hasDefaultDomain(context)) {
                serverName = DomainManager.Companion.getDefaultDomain(context);
            }
            // isMucExisting compares the sender with group ids regardless of server, so a sender
            // equal to any stored group id is logged and left out of the list.
            if (!isMucExisting(from)) {
                OneToOneChat oneToOneChat = new OneToOneChat();
                oneToOneChat.id = from;

                ArrayList<Message2> messages = queryMessages(
                        QT_LAST_MESSAGE, from, serverName);
                oneToOneChat.lastMessage = EmptyUtils.isEmpty(messages) ? null : messages.get(messages
                        .size() - 1);
                oneToOneChat.setServerName(serverName);
                oneToOneChatArrayList.add(oneToOneChat);

            } else {
                Logger.debug("Message that want to show as onetoone but is actually from group:",
                        new Object[0]);
                Logger.debug("msgId = " + messageID, new Object[0]);
                Logger.debug("sender = " + from, new Object[0]);
                Logger.debug("serverName  = " + serverName, new Object[0]);

            }


            cursor.moveToNext();
        }

        // Sorting with messageComparator puts the conversation with the newest last message first.
        Collections.sort(oneToOneChatArrayList, messageComparator);

        cursor.close();
        return oneToOneChatArrayList;
    }

    /**
     * Returns the owner's newest message in the given direction. mucActual true selects rows whose
     * mucActualSender is not null; false selects rows whose group sender fields are null or empty.
     * System messages are excluded. Returns null when nothing matches.
     */
    public Message2 getLastMessage(boolean mucActual, boolean isIncoming) {
        String selection = "(" +
                (mucActual ? "mucActualSender NOT NULL" :
                        "(mucActualSender IS NULL or mucActualSender ='') AND (mucSenderServerName " +
                                "IS NULL or mucSenderServerName = '')")
                + ")";
        String selectionSQL = "select * from messages where " + selection +
                " and systemMessage IS NULL and owner = ?" +
                " and "
                + "isIncoming = " + (isIncoming ? 1 : 0)
                + " ORDER BY dateRec DESC LIMIT 1;";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{
                String.valueOf(AccountUtils.getOwnerJid(context))});
        Message2 resultMessageItem = null;

        // LIMIT 1 leaves at most one row, so moving to the last row reaches the same row as moving
        // to the first.
        if (cursor.moveToLast()) {
            resultMessageItem = cursorToMessage(cursor);
        }
        cursor.close();

        return resultMessageItem;
    }

    /**
     * Works like getLastMessage but also filters on server name, after mapping the default domain
     * to an empty string.
     */
    public Message2 getLastMessageOf(boolean mucActual, boolean isIncoming, String serverName) {

        Message2 resultMessageItem = null;
        if (serverName.equals(DomainManager.Companion.getDefaultDomain(context))) {
            serverName = "";
        }
        String selection = "(" + (mucActual ? "mucActualSender NOT NULL" :
                "(mucActualSender IS NULL or mucActualSender ='') AND " +
                        "(mucSenderServerName IS NULL or mucSenderServerName = '')")
                + ")";
        String selectionSQL = "select * from messages where " + selection + " and systemMessage IS" +
                " NULL"
                + " and owner = ?"
                + " and serverName = ?"
                + " and isIncoming = " + (isIncoming ? 1 : 0)
                + " ORDER BY dateRec DESC LIMIT 1;";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{
                String.valueOf(AccountUtils.getOwnerJid(context)), serverName});


        if (cursor.moveToLast()) {
            resultMessageItem = cursorToMessage(cursor);
        }
        cursor.close();


        return resultMessageItem;
    }

    /**
     * Get a list of conversations with joined participants
     */
    public ArrayList<GroupChat> getMucsWithParticipants() {

        // Loads every group of the owner with its participants. It runs one participant query per
        // group, matched through the group's rowid.
        ArrayList<GroupChat> list = new ArrayList<GroupChat>();
        SQLiteDatabase db = this.getWritableDatabase();

        GroupChat mucInfoItem;
        Cursor cursor = db.query(true, "muc_info", null, "owner = ?", new String[]{
                AccountUtils.getOwnerJid(context)}, null, null, null, null);

        String participantName;
        boolean isOwner;
        Participant2 mucParticipantItem;

        if (cursor.moveToFirst()) {
            do {
                mucInfoItem = new GroupChat();
                mucInfoItem.id = cursor.getString(cursor.getColumnIndex("id"));
                mucInfoItem.setServerName(context, cursor.getString(cursor.getColumnIndex("serverName")));
                mucInfoItem.name = cursor.getString(cursor.getColumnIndex("name"));
                mucInfoItem.groupType = (int) cursor.getLong(cursor.getColumnIndex("groupType"));
                mucInfoItem.participants = new ArrayList<>();

                String sqlQuery = "select * from muc_participants where row_id in (select rowid " +
                        "from muc_info where id = ?" +
                        " and serverName =? and owner = ?);";
                Cursor pcursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(mucInfoItem.id),
                        String.valueOf(mucInfoItem.getServerName(context)),
                        String.valueOf(AccountUtils.getOwnerJid(context))});
                if (pcursor.moveToFirst()) {
                    do {
                        participantName = pcursor.getString(pcursor.getColumnIndex("participant"));
                        String serverName = pcursor.getString(pcursor.getColumnIndex("serverName"));
                        // An empty stored server name for a participant is replaced by the default
                        // domain when one is configured.
                        if (serverName.isEmpty() && DomainManager.Companion.hasDefaultDomain(context)) {
                            serverName = DomainManager.Companion.getDefaultDomain(context);
                        }
                        isOwner = pcursor.getLong(pcursor.getColumnIndex("isOwner")) == 1;
                        mucParticipantItem = new Participant2(participantName, isOwner, serverName);
                        mucInfoItem.participants.add(mucParticipantItem);
                    } while (pcursor.moveToNext());
                }
                list.add(mucInfoItem);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }

    /**
     * Loads the owner's groups stored under the given server, with participants. A null domain or
     * the default domain selects rows stored with an empty server name.
     */
    public ArrayList<GroupChat> getMucsByServer(String domain) {

        if (domain == null || DomainManager.Companion.isDefaultDomain(context, domain)) {
            domain = "";
        }

        ArrayList<GroupChat> list = new ArrayList<GroupChat>();
        SQLiteDatabase db = this.getWritableDatabase();

        GroupChat mucInfoItem;
        Cursor cursor = db.query(true, "muc_info", null, "owner = ? AND serverName = ?", new
                String[]{AccountUtils.getOwnerJid(context), domain}, null, null, null, null);

        String participantName;
        boolean isOwner;
        Participant2 mucParticipantItem;

        if (cursor.moveToFirst()) {
            do {
                mucInfoItem = new GroupChat();
                mucInfoItem.id = cursor.getString(cursor.getColumnIndex("id"));
                mucInfoItem.setServerName(context, cursor.getString(cursor.getColumnIndex("serverName")));
                mucInfoItem.name = cursor.getString(cursor.getColumnIndex("name"));
                mucInfoItem.groupType = (int) cursor.getLong(cursor.getColumnIndex("groupType"));
                mucInfoItem.participants = new ArrayList<>();

                String sqlQuery = "select * from muc_participants where row_id in (select rowid " +
                        "from muc_info where id = ?" +
                        " and serverName =? and owner = ?);";
                Cursor pcursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(mucInfoItem.id),
                        String.valueOf(mucInfoItem.getServerName(context)),
                        String.valueOf(AccountUtils.getOwnerJid(context))});
                if (pcursor.moveToFirst()) {
                    do {
                        participantName = pcursor.getString(pcursor.getColumnIndex("participant"));
                        String serverName = pcursor.getString(pcursor.getColumnIndex("serverName"));
                        if (serverName.isEmpty() && DomainManager.Companion.hasDefaultDomain(context)) {
                            serverName = DomainManager.Companion.getDefaultDomain(context);
                        }
                        isOwner = pcursor.getLong(pcursor.getColumnIndex("isOwner")) == 1;
                        mucParticipantItem = new Participant2(participantName, isOwner, serverName);
                        mucInfoItem.participants.add(mucParticipantItem);
                    } while (pcursor.moveToNext());
                }
                list.add(mucInfoItem);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }

    /**
     * Get a muc based on its id and serverName
     */
    public GroupChat loadMuc(String id, String serverName) {
        // Loads one group by id and server, with its participants, or returns null when no row
        // exists. If several rows match, it logs an error and uses the first.
        GroupChat mucInfoItem = new GroupChat();
        SQLiteDatabase db = this.getReadableDatabase();

        String domain = DomainManager.Companion.getDefaultDomain(context);

        String selectInfoSQL = "select rowid,* from muc_info where id = ? and " +
                "serverName =? and owner = ?;";

        // The default domain is mapped inline to an empty server name, matching how muc_info rows
        // are stored.
        Cursor cur = db.rawQuery(selectInfoSQL, new String[]{String.valueOf(id),
                serverName.equals(domain) ? "" : serverName,
                String.valueOf(AccountUtils.getOwnerJid(context))});

        int count = cur.getCount();

        if (count > 1) {
            Logger.error("getMUCfor " + id + " found more than one record");
        }

        if (count > 0) {
            if (cur.moveToFirst()) {
                String infoID;
                String infoServerName;
                String infoName;
                int groupType;

                infoID = cur.getString(cur.getColumnIndex("id"));
                infoServerName = cur.getString(cur.getColumnIndex("serverName"));
                infoName = cur.getString(cur.getColumnIndex("name"));
                groupType = (int) cur.getLong(cur.getColumnIndex("groupType"));


                mucInfoItem.id = infoID;
                mucInfoItem.setServerName(context, infoServerName);
                mucInfoItem.name = infoName;
                mucInfoItem.groupType = groupType;
            }
        } else {
            return null;
        }

        String participantName;
        boolean isOwner;
        Participant2 mucParticipantItem;
        ArrayList<Participant2> mucParticipantItemArrayList = new ArrayList<>();
        // The rowid selected with the group row is put into the SQL as a quoted literal to find
        // participants whose row_id matches. The cursor stays open until this read is done.
        Cursor pcursor = db.rawQuery("SELECT * FROM muc_participants WHERE row_id= '" + cur
                .getLong(cur.getColumnIndex("rowid")) + "'", null);
        if (pcursor.moveToFirst()) {
            do {
                participantName = pcursor.getString(pcursor.getColumnIndex("participant"));
                long isOwnerLong = pcursor.getLong(pcursor.getColumnIndex("isOwner"));
                // Any isOwner value above 0 counts as owner here, while findMuc and the list
                // loaders accept only exactly 1.
                isOwner = isOwnerLong > 0L;
                String participantServerName = pcursor.getString(pcursor.getColumnIndex("serverName"));
                if (participantServerName.isEmpty() && DomainManager.Companion.hasDefaultDomain(context)) {
                    participantServerName = DomainManager.Companion.getDefaultDomain(context);
                }
                mucParticipantItem = new Participant2(participantName, isOwner,
                        participantServerName);
                mucParticipantItemArrayList.add(mucParticipantItem);
            } while (pcursor.moveToNext());
        }
        pcursor.close();

        mucInfoItem.participants = mucParticipantItemArrayList;
        cur.close();
        return mucInfoItem;
    }

    /**
     * Searches message bodies for a keyword.
     *
     * @param searchPattern   keyword
     * @param contactInfoMap
     * @return chatlist items
     */
    public ArrayList<ChatListItem> searchMessages(String searchPattern,
                                                  Map<String, ContactInfo> contactInfoMap) {
        // Returns one chat list item per message whose body contains the pattern, oldest match
        // first, so a chat with three matching messages appears three times. A null or empty
        // pattern returns an empty list.
        ArrayList<ChatListItem> chatListItems = new ArrayList<>();

        if (searchPattern == null || searchPattern.equals("") ||
                searchPattern.length() == 0) {
            return chatListItems;
        }

        SQLiteDatabase db = this.getReadableDatabase();

        // The pattern is wrapped in % for a substring LIKE match. A % or _ typed by the user also
        // acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
        Cursor cursor = db.query(
                "messages",
                new String[]{"rowid", "*"},
                "bodytext like ? and owner = ?",
                new String[]{"%" + searchPattern + "%", AccountUtils.getOwnerJid(context)},
                null,
                null,
                "dateRec asc",
                null);
        cursor.moveToFirst();

        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            Message2 message = cursorToMessage(cursor);
            String mucActualSender = message.mucActualSender;
            // A non-empty group sender marks a group message, so the item is based on the room
            // that MessagingManager returns. If the room is unknown, the match is dropped.
            if (mucActualSender != null && !mucActualSender.isEmpty()) {
                GroupChat mucInfoItem = MessagingManager.getInstance()
                        .getRoom(context, message.from, message.serverName);
                if (mucInfoItem != null) {
                    try {
                        // A clone gets the matched message as its lastMessage without changing the
                        // room object MessagingManager returned.
                        GroupChat mucItemClone = (GroupChat) mucInfoItem.clone();
                        mucItemClone.lastMessage = message;
                        // add a clone holding the matched message
                        chatListItems.add(mucItemClone);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        Logger.error(e.getMessage());
                    }
                }
            } else {
                // regular message
                OneToOneChat chatlistR = new OneToOneChat();

                // The chained assignment makes the chat id the message sender and keeps that value
                // for the contact lookup.
                String oldFormatItemID = chatlistR.id = message.from;

                chatlistR.lastMessage = message;

                String contactName;
                contactName = contactInfoMap.get(oldFormatItemID) == null ? "" : contactInfoMap
                        .get(chatlistR.id).getName();

                // With no contact entry or an empty contact name, the display name falls back to
                // the sender id.
                if (contactName == null || contactName.isEmpty()) {
                    contactName = chatlistR.lastMessage.from;
                }

                // set contact name
                chatlistR.setDisplayName(contactName);

                chatListItems.add(chatlistR);
            }
        }

        cursor.close();

        return chatListItems;
    }

    /**
     * Finds the mucs whose name matches the search pattern.
     *
     * @param searchPattern
     * @param appContext
     * @return
     */
    public ArrayList<GroupChat> searchMucs(String searchPattern, Context appContext) {

        // Returns the groups whose name matches the pattern according to StringMatcher, each with
        // its newest visible message attached. A null or empty pattern returns an empty list,
        // although all groups have already been loaded by then.
        ArrayList<GroupChat> allMucs = getInstance(appContext).getAllMucs();
        ArrayList<GroupChat> matchedMucs = new ArrayList<>();

        if (searchPattern == null || searchPattern.equals("") ||
                searchPattern.length() == 0) {
            return matchedMucs;
        }

        if (allMucs != null) {
            for (GroupChat mucItem : allMucs) {
                // get last message of conversation
                ArrayList<Message2> messageItemList =
                        queryMessages(QT_LAST_MESSAGE, mucItem.id, "");
                if (messageItemList != null && messageItemList.size() > 0) {
                    mucItem.lastMessage = messageItemList.get(messageItemList.size() - 1);
                }

                // match by the name of the muc alone
                if (StringMatcher.matches(mucItem.name, searchPattern)) {
                    matchedMucs.add(mucItem);
                }
            }
        }

        return matchedMucs;
    }

    public ArrayList<OneToOneChat> getChatsMatching(String query,
                                                    Map<String, ContactInfo> contactInfoMap) {
        // Lists the one-to-one conversations whose display name matches the query according to
        // StringMatcher, each with its newest visible message. A null or empty query returns an
        // empty list.
        ArrayList<OneToOneChat> oneToOneChatsMatched = new ArrayList<>();

        if (query == null || query.equals("") || query.length() == 0) {
            return oneToOneChatsMatched;
        }

        SQLiteDatabase db = this.getReadableDatabase();

        // Uses the same one-to-one filter as getOneToOneChats, but DISTINCT takes the place of
        // GROUP BY, so each sender and server pair is read once.
        String selectionSQL = "SELECT DISTINCT fromWhom, serverName FROM messages " +
                "WHERE owner=? AND hotline_id IS NULL " +
                "AND ((mucActualSender ='' or mucActualSender is null) AND (mucSenderServerName = " +
                "'' or mucSenderServerName is null)) AND systemMessage is null;";
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{
                String.valueOf(AccountUtils.getOwnerJid(context))});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            OneToOneChat oneToOneChatItem = new OneToOneChat();
            oneToOneChatItem.id = cursor.getString(cursor.getColumnIndex("fromWhom"));
            String serverName = cursor.getString(cursor.getColumnIndex("serverName"));

            // A default-domain name is mapped to an empty server name before it is used for the
            // last-message query.
            serverName = serverName.equals(DomainManager.Companion.getDefaultDomain(context)) ? "" : serverName;

            String matchedCiContact;
            // The display name comes from the contact map keyed by sender id. An absent entry
            // leaves an empty name.
            if (contactInfoMap.get(oneToOneChatItem.id) != null) {
                matchedCiContact = contactInfoMap.get(oneToOneChatItem.id).getName();
            } else {
                matchedCiContact = "";
            }
            // contact name, else the sender of the last message
            if (matchedCiContact.isEmpty()) {
                Message2 lastMessage = oneToOneChatItem.lastMessage;
                if (lastMessage != null) {
                    matchedCiContact = lastMessage.from;
                }
            }
            oneToOneChatItem.setDisplayName(matchedCiContact);
            if (oneToOneChatItem.getDisplayName() != null) {
                if (StringMatcher.matches(oneToOneChatItem.getDisplayName(), query)) {

                    // The last message is loaded only for conversations that matched, which saves
                    // a query for every other conversation.
                    ArrayList<Message2> messages = queryMessages(
                            QT_LAST_MESSAGE,
                            oneToOneChatItem.id,
                            serverName
                    );

                    oneToOneChatItem.lastMessage = EmptyUtils.isEmpty(messages) ? null : messages.get(messages
                            .size() - 1);
                    oneToOneChatsMatched.add(oneToOneChatItem);
                }
            }
            cursor.moveToNext();
        }

        cursor.close();
        return oneToOneChatsMatched;
    }

    /**
     * Returns the participants of a stored group, or null when the group is unknown. With
     * excludeMe, it returns a new list without the entries whose name equals
     * AccountUtils.getUserId. Without it, it returns the group's own list.
     */
    public List<Participant2> getParticipants(String roomName, String serverName, boolean
            excludeMe) {
        GroupChat mucInfoItem = findMuc(roomName, serverName);
        if (mucInfoItem == null) {
            return null;
        } else {
            List<Participant2> participants = mucInfoItem.participants;
            if (!excludeMe) {
                return participants;
            }
            String userJid = AccountUtils.getUserId(context);
            ArrayList<Participant2> resultParticipants = new ArrayList<>();
            for (Participant2 participantItem : participants) {
                if (!TextUtils.equals(participantItem.getName(), userJid)) {
                    resultParticipants.add(participantItem);
                }
            }
            return resultParticipants;
        }
    }

    /**
     * Maps a message onto messages columns for insert and update. File columns are written only
     * when fileInfo exists, and the paths only for non-null files. Hotline columns are written
     * only with an attachment, and location columns only when the live flag, latitude and
     * longitude are all set. Returns null for a null message.
     */
    public final ContentValues messageToValues(Message2 messageItem) {
        if (messageItem == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("id", messageItem.id);
        values.put("fromWhom", messageItem.from);
        values.put("serverName", messageItem.getServerName(context));
        // dateRec stores epoch milliseconds, which is the scale the time filters and
        // cursorToMessage rely on.
        values.put("dateRec", messageItem.date.getTime());
        values.put("bodytext", messageItem.body);
        values.put("owner", AccountUtils.getOwnerJid(context));
        values.put("mucActualSender", messageItem.mucActualSender);
        values.put("mucSenderServerName", messageItem.mucSenderServerName);
        values.put("isread", messageItem.isRead ? 1 : 0);
        values.put("replyto", messageItem.getReplyTo());
        values.put("state", messageItem.getState());
        values.put("isIncoming", messageItem.isIncoming ? 1 : 0);

        FileInfo fileInfo = messageItem.fileInfo;
        if (fileInfo != null) {
            values.put("fid", fileInfo.fileId);
            values.put("result", fileInfo.result);
            values.put("enqueueId", fileInfo.enqueueId);
            values.put("fname", fileInfo.fileName);
            values.put("ftype", fileInfo.fileType);
            values.put("fsize", fileInfo.fileSize);
            File file = fileInfo.file;
            if (file != null) {
                values.put("flocation", file.getAbsolutePath());
            }
            values.put("hasThumbnail", fileInfo.hasThumbnail ? 1 : 0);
            values.put("attachmentType", fileInfo.attachmentType);
            File thumb = fileInfo.thumbnail;
            if (thumb != null) {
                values.put("thumbnailLocation", thumb.getAbsolutePath());
            }
        }

        SystemMessage systemMessage = messageItem.systemMessage;
        if (systemMessage != null) {
            values.put("systemMessage", systemMessage.encode());
        }

        Attachment attachment = messageItem.hotlineAttachment;
        if (attachment != null) {
            values.put("hotline_id", attachment.hotlineId);
            values.put("hotline_flag", messageItem.hotlineAttachment.flag);
            values.put("hotline_student", messageItem.hotlineAttachment.student);
            values.put("hotline_agent", messageItem.hotlineAttachment.agent);
            values.put("hotline_agent_caseId", messageItem.hotlineAttachment.agentCaseId);
        }

        // All three live-location parts must be non-null. Otherwise none of the three columns is
        // written, and cursorToMessage builds no location.
        if (messageItem.getLiveLocation() != null && messageItem.getLiveLocation().getIsLive() != null
                && messageItem.getLiveLocation().getLatitude() != null
                && messageItem.getLiveLocation().getLongitude() != null) {
            values.put("is_live", messageItem.getLiveLocation().getIsLive());
            values.put("latitude", messageItem.getLiveLocation().getLatitude());
            values.put("longitude", messageItem.getLiveLocation().getLongitude());
        }

        return values;
    }

    /**
     * Rebuilds the row values with an explicit owner. onUpgrade uses it to rewrite rows under a
     * corrected owner. It does not write serverName, replyto or the location columns, so an update
     * through it leaves those columns as they were.
     */
    public final ContentValues messageToValues(Message2 messageItem, String jid) {
        if (null == messageItem) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("id", messageItem.id);
        values.put("fromWhom", messageItem.from);
        values.put("dateRec", messageItem.date.getTime());
        values.put("bodytext", messageItem.body);
        values.put("owner", jid);
        values.put("mucActualSender", messageItem.mucActualSender);
        values.put("mucSenderServerName", messageItem.mucSenderServerName);
        values.put("isread", messageItem.isRead ? 1 : 0);
        values.put("state", messageItem.getState());
        values.put("isIncoming", messageItem.isIncoming ? 1 : 0);

        FileInfo fileInfo = messageItem.fileInfo;

        if (null != fileInfo) {
            values.put("fid", fileInfo.fileId);
            values.put("result", fileInfo.result);
            values.put("enqueueId", fileInfo.enqueueId);
            values.put("fname", fileInfo.fileName);
            values.put("ftype", fileInfo.fileType);
            values.put("fsize", fileInfo.fileSize);
            File file = fileInfo.file;
            if (null != file) {
                values.put("flocation", file.getAbsolutePath());
            }
            values.put("hasThumbnail", fileInfo.hasThumbnail ? 1 : 0);
            values.put("attachmentType", fileInfo.attachmentType);
            File thumb = fileInfo.thumbnail;
            if (null != thumb) {
                values.put("thumbnailLocation", thumb.getAbsolutePath());
            }
        }
        SystemMessage systemMessage = messageItem.systemMessage;
        if (null != systemMessage) {
            values.put("systemMessage", systemMessage.encode());
        }

        Attachment attachment = messageItem.hotlineAttachment;
        if (null != attachment) {

            values.put("hotline_id", attachment.hotlineId);

            values.put("hotline_flag", messageItem.hotlineAttachment.flag);

            values.put("hotline_student", messageItem.hotlineAttachment.student);

            values.put("hotline_agent", messageItem.hotlineAttachment.agent);

            values.put("hotline_agent_caseId", messageItem.hotlineAttachment.agentCaseId);
        }
        return values;
    }

    /**
     * Rebuilds a Message2 from the current cursor row, which must include every messages column.
     * Returns null for a null cursor.
     */
    public final Message2 cursorToMessage(Cursor cursor) {
        Message2 messageItem = null;

        if (null != cursor) {
            String oldFormatID = cursor.getString(cursor.getColumnIndex("id"));

            String from = cursor.getString(cursor.getColumnIndex("fromWhom"));

            String serverName = cursor.getString(cursor.getColumnIndex("serverName"));
            // An empty stored server name stands for the default domain and is expanded when one
            // is configured. This is the reverse of the mapping applied before writes and queries.
            if (DomainManager.Companion.hasDefaultDomain(context) && serverName.isEmpty()) {
                serverName = DomainManager.Companion.getDefaultDomain(context);
            }

            long millis = cursor.getLong(cursor.getColumnIndex("dateRec"));
            Date d = new Date(millis);

            String body = cursor.getString(cursor.getColumnIndex("bodytext"));
            long incominginNumb = cursor.getLong(cursor.getColumnIndex("isIncoming"));
            boolean isIncoming = (incominginNumb > 0);
            String fileID = cursor.getString(cursor.getColumnIndex("fid"));
            String fileName = cursor.getString(cursor.getColumnIndex("fname"));
            String type = cursor.getString(cursor.getColumnIndex("ftype"));
            long size = cursor.getLong(cursor.getColumnIndex("fsize"));
            String locPath = cursor.getString(cursor.getColumnIndex("flocation"));
            // An empty or null path yields no File, so a row without a local copy gets a null file
            // and a null thumbnail location.
            File location = EmptyUtils.isNotEmpty(locPath) ? new File(locPath) : null;
            String tLocPath = cursor.getString(cursor.getColumnIndex("thumbnailLocation"));
            File thumbLocation = EmptyUtils.isNotEmpty(tLocPath) ? new File(tLocPath) : null;
            long thumb = cursor.getLong(cursor.getColumnIndex("hasThumbnail"));
            boolean hasThumb = (thumb > 0);
            int attachmentType = cursor.getInt(cursor.getColumnIndex("attachmentType"));
            long isread = cursor.getLong(cursor.getColumnIndex("isread"));
            // Only a stored 1 counts as read. A NULL, which getLong returns as 0, or any other
            // value counts as unread.
            boolean isRead = (isread == 1);
            long resultNumb = cursor.getLong(cursor.getColumnIndex("result"));
            boolean result = (resultNumb == 1);

            long isDeliveredLong = cursor.getLong(cursor.getColumnIndex("isDelivered"));
            int isDelivered = isDeliveredLong < 2 ? -1 : (isDeliveredLong == 2 ? 0 : 1);
            int state = cursor.getInt(cursor.getColumnIndex("state"));

            String replyto = cursor.getString(cursor.getColumnIndex("replyto"));
            long enqueueId = cursor.getLong(cursor.getColumnIndex("enqueueId"));

            FileInfo fileInfo = null;
            // A FileInfo is built only when fid is non-empty. File columns on a row without a file
            // id are ignored.
            if (EmptyUtils.isNotEmpty(fileID)) {
                fileInfo = new FileInfo(location,
                        fileID,
                        fileName,
                        type,
                        size,
                        hasThumb,
                        attachmentType);
                fileInfo.result = result;
                fileInfo.enqueueId = enqueueId;
                if (thumbLocation != null) {
                    fileInfo.setThumbnail(thumbLocation);
                }
            }

            Attachment hotlineAttachment = null;
            String hotlineID = cursor.getString(cursor.getColumnIndex("hotline_id"));
            // A hotline attachment exists only when hotline_id is non-empty. queryMessages and
            // getOwnerMessages use that to filter hotline rows out.
            if (EmptyUtils.isNotEmpty(hotlineID)) {
                hotlineAttachment = new Attachment();
                hotlineAttachment.hotlineId = hotlineID;
                hotlineAttachment.flag = cursor.getInt(cursor.getColumnIndex("hotline_flag"));
                hotlineAttachment.student = cursor.getString(cursor.getColumnIndex("hotline_student"));
                hotlineAttachment.agentCaseId = cursor.getString(cursor.getColumnIndex("hotline_agent_caseId"));
                hotlineAttachment.agent = cursor.getString(cursor.getColumnIndex("hotline_agent"));
            }

            String is_live = null;
            String latitude = null;
            String longitude = null;
            // The live-location columns are read only when the cursor has an is_live column.
            // Latitude and longitude are read only when the flag is non-empty.
            if (cursor.getColumnIndex("is_live") > 0) {
                is_live = cursor.getString(cursor.getColumnIndex("is_live"));
                if (EmptyUtils.isNotEmpty(is_live)) {
                    latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                }
            }

            messageItem = new Message2(oldFormatID, isIncoming, from, serverName, d, fileInfo, isRead,
                    replyto);
            messageItem.body = body;
            messageItem.hotlineAttachment = hotlineAttachment;
            messageItem.setState(state);
            messageItem.mucActualSender = cursor.getString(cursor.getColumnIndex("mucActualSender"));
            messageItem.mucSenderServerName = cursor.getString(cursor.getColumnIndex("mucSenderServerName"));
            String systemMessageString = cursor.getString(cursor.getColumnIndex("systemMessage"));

            // A non-empty systemMessage column is decoded back into a SystemMessage through
            // MessagingManager's application.
            if (EmptyUtils.isNotEmpty(systemMessageString)) {
                messageItem.systemMessage = SystemMessage.decode(MessagingManager.getInstance().getApplication(),
                        systemMessageString);
            }


            messageItem.owner = cursor.getString(cursor.getColumnIndex("owner"));

            if (null != is_live && null != latitude && null != longitude) {
                messageItem.setLiveLocation(new LiveLocation(is_live, latitude, longitude));
            }
        }

        return messageItem;
    }

    /**
     * Reports whether the owner has a group with this id on any server, since server name is not
     * part of the filter.
     */
    public boolean isMucExisting(String roomName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "muc_info",
                null,
                "id = ? and owner = ?",
                new String[]{roomName, AccountUtils.getOwnerJid(context)},
                null,
                null,
                null
        );

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }

    /**
     * Returns the sender of the row the cursor reaches last for this hotline id, unless that row's
     * hotline_flag is 3 or 0, in which case it returns null. Example: a last row with flag 2
     * returns its fromWhom. No matching rows returns null.
     */
    public String getHotlineSender(String hotlineid) {

        SQLiteDatabase db = this.getReadableDatabase();

        String selectionSQL = "select *  from messages where hotline_id= ? and " +
                "owner=?";
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{String.valueOf(hotlineid),
                String.valueOf(AccountUtils.getOwnerJid(context))});

        String student = null;
        if (cursor.getCount() > 0) {
            // The query has no ORDER BY, so the last row is the last one in the order SQLite
            // returns.
            cursor.moveToLast();
            int flag = cursor.getInt(cursor.getColumnIndex("hotline_flag"));
            if (flag != 3 && flag != 0) {

                student = cursor.getString(cursor.getColumnIndex("fromWhom"));

            }
        }
        cursor.close();
        return student;
    }

    /**
     * Returns the hotline_flag of the last matching row, remapped: 3 becomes 0 and 1 becomes 2,
     * and other values pass through. Example: a stored 1 returns 2. No matching rows returns 0.
     */
    public int getHotlineStatus(String hotlineid) {

        SQLiteDatabase db = this.getReadableDatabase();

        String selectionSQL = "select *  from messages where hotline_id= ? and owner=?";
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{String.valueOf(hotlineid),
                String.valueOf(AccountUtils.getOwnerJid(context))});
        int flag = 0;
        if (cursor.getCount() > 0) {

            cursor.moveToLast();

            flag = cursor.getInt(cursor.getColumnIndex("hotline_flag"));
            if (flag == 3) {
                flag = 0;
            }
            if (flag == 1) {
                flag = 2;
            }
        }

        cursor.close();
        return flag;
    }

    /**
     * Returns all messages of the given owner except hotline messages and rows with no body, no
     * file and no system message.
     */
    public ArrayList<Message2> getOwnerMessages(String userBareJid) {
        ArrayList<Message2> messages = new ArrayList<Message2>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectionSQL = "select * from messages where owner = ?";
        Cursor cursor = db.rawQuery(selectionSQL, new String[]{String.valueOf(userBareJid)});
        Message2 message;
        cursor.moveToFirst();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            message = cursorToMessage(cursor);

            if (message.hotlineAttachment == null &&
                    (EmptyUtils.isNotEmpty(message.body) ||
                            message.fileInfo != null || message.systemMessage != null)) {
                messages.add(message);
            }
        }
        cursor.close();
        return messages;
    }

    public void setOlderMessagesToRead(String to) {

    }

    /**
     * Uses Read as the target state and delegates to the full form.
     */
    public final String[] getMessageIdsToRead(SQLiteDatabase db, String fromWhom, String lastMsgTime,
                                              String serverName) {
        return this.getMessageIdsToRead(db, fromWhom, lastMsgTime, serverName, Message2.MessageState
                .Read.getCode());
    }

    /**
     * Returns the ids of the outgoing messages from fromWhom on this server that are at or before
     * lastMsgTime and not Read, Failed or Idle, newest first. The time is a string of epoch
     * milliseconds.
     */
    public final String[] getMessageIdsToRead(SQLiteDatabase db, String fromWhom, String lastMsgTime,
                                              String serverName, int setTo) {


        String tablename = "messages";

        String where = "fromWhom = ? and dateRec <= ? and state != ? and state != ? and state != ?" +
                "" + " and serverName = ? and isIncoming = ? and owner = ?";
        String[] selectionArgs = {fromWhom, lastMsgTime, Message2.MessageState.Read.getCode() + "",
                Message2.MessageState.Failed.getCode() + "", Message2.MessageState.Idle.getCode() +
                "", serverName, "0", AccountUtils.getOwnerJid(context)};
        String sortOrder = "dateRec desc";
        Cursor cursor = db.query(
                tablename,        // The table to query
                new String[]{"id"},             // The columns to return
                where,                          // The columns for the WHERE clause
                selectionArgs,                  // The values for the WHERE clause
                null,                           // don't group the rows
                null,                           // don't filter by row groups
                sortOrder               // The sort order
        );
        int count = cursor.getCount();
        String[] messageIds = new String[count];
        // The loop stops as soon as moveToPosition fails, which happens at index count, so it
        // fills exactly count entries. An empty result gives an empty array.
        for (int i = 0; i <= count && cursor.moveToPosition(i); i++) {
            messageIds[i] = cursor.getString(cursor.getColumnIndex("id"));
        }

        cursor.close();
        return messageIds;
    }

    /**
     * Applies the same filter as getMessageIdsToRead but returns each id with its stored state.
     * setGroupChatRead uses the state to skip rows whose state would not change.
     */
    public final List<MessageStateEntry> getMessageStatesToUpdate(SQLiteDatabase db, String fromWhom,
                                                                  String lastMsgTime, String serverName) {
        String tablename = "messages";

        String where = "fromWhom = ? and dateRec <= ? and state != ? and state != ? and state != ?" +
                "" + " and serverName = ? and isIncoming = ? and owner = ?";
        String[] selectionArgs = {fromWhom, lastMsgTime, Message2.MessageState.Read.getCode() + "",
                Message2.MessageState.Failed.getCode() + "", Message2.MessageState.Idle.getCode() +
                "", serverName, "0", AccountUtils.getOwnerJid(context)};
        String sortOrder = "dateRec desc";
        Cursor cursor = db.query(
                tablename,        // The table to query
                new String[]{"id", "state"},             // The columns to return
                where,                          // The columns for the WHERE clause
                selectionArgs,                  // The values for the WHERE clause
                null,                           // don't group the rows
                null,                           // don't filter by row groups
                sortOrder               // The sort order
        );
        int count = cursor.getCount();
        final List<MessageStateEntry> messageIds = new ArrayList<>();
        for (int i = 0; i <= count && cursor.moveToPosition(i); i++) {
            messageIds.add(new MessageStateEntry(
                    cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("state"))
            ));
        }

        cursor.close();
        return messageIds;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // (id, owner) is the primary key, so the same message id may be stored once per account.
        // saveMessage checks for that same pair before inserting.
        String createMessagesTable = "create table if not exists  messages(" +
                "id text ," +
                "serverName text," +
                "fromWhom text," +
                "dateRec long," +
                "bodytext text," +
                "isIncoming long," +
                "fid text," +
                "fname text," +
                "ftype text," +
                "fsize long," +
                "flocation text," +
                "thumbnailLocation text," +
                "hasThumbnail long," +
                "attachmentType int," +
                "isDelivered long," +
                "state integer," +
                "result long," +
                "enqueueId long," +
                "owner text," +
                "replyto text," +
                "mucActualSender text," +
                "mucSenderServerName text," +
                "isread long," +
                "hotline_id text," +
                "hotline_flag long," +
                "hotline_student text," +
                "hotline_agent text," +
                "hotline_agent_caseId text," +
                "systemMessage text," +
                "is_live text," +
                "latitude text," +
                "longitude text," +
                "PRIMARY KEY (id, owner)" +
                ");";

        db.execSQL(createMessagesTable);

        // muc_info has no declared key. A group is identified by id, server name and owner, and
        // its implicit rowid is what muc_participants.row_id refers to.
        String createMucTable = "create table if not exists  muc_info(" +
                "id text," +
                "serverName text," +
                "name text," +
                "owner text," +
                "groupType long" +
                ");";

        db.execSQL(createMucTable);

        String createMucParticipantTable = "create table if not exists  muc_participants(" +
                "row_id long," +
                "participant text," +
                "serverName text," +
                "isOwner long" +
                ");";

        db.execSQL(createMucParticipantTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion == 2) {
            // Message state
            db.execSQL("ALTER TABLE messages ADD COLUMN state integer;");
            // Gives state 1 to every existing row once the column is added, so old messages do not
            // keep a NULL state.
            db.execSQL("UPDATE messages SET state = 1;");
        }

        if (oldVersion == 2 && newVersion == 3) {
            db.execSQL("ALTER TABLE messages ADD COLUMN attachmentType integer;");
            db.execSQL("UPDATE messages SET attachmentType = 0;");
        }

        // Adds the per-server and live-location columns with empty defaults. An empty server name
        // is the stored form of the default domain.
        if (newVersion == 5){
            db.execSQL("ALTER TABLE messages ADD COLUMN mucSenderServerName text;");
            db.execSQL("UPDATE messages SET mucSenderServerName = '';");

            db.execSQL("ALTER TABLE muc_info ADD COLUMN serverName text;");
            db.execSQL("UPDATE muc_info SET serverName = '';");


            db.execSQL("ALTER TABLE muc_participants ADD COLUMN serverName text;");
            db.execSQL("UPDATE muc_participants SET serverName = '';");

            db.execSQL("ALTER TABLE messages ADD COLUMN is_live text;");
            db.execSQL("UPDATE messages SET is_live = \"\";");

            db.execSQL("ALTER TABLE messages ADD COLUMN latitude text;");
            db.execSQL("UPDATE messages SET latitude = \"\";");

            db.execSQL("ALTER TABLE messages ADD COLUMN longitude text;");
            db.execSQL("UPDATE messages SET longitude = \"\";");
        }

        if ((oldVersion == 3) && (newVersion == 4 || newVersion == 5)) {
            db.execSQL("ALTER TABLE messages ADD COLUMN replyto text;");
            db.execSQL("UPDATE messages SET replyto = \"\";");
            db.execSQL("ALTER TABLE messages ADD COLUMN serverName text;");
            db.execSQL("UPDATE messages SET serverName = '';");

            // The saved profiles are loaded once, before the row loop, to map a bare owner id to
            // an extension@server owner.
            final ArrayList<SavedPin> linkedPins = ContactManager.prefsLoader.getInstance(
                    context
            ).getProfiles();

            // Fix chat owner, message from, mucActualSender...
            Cursor cX = db.query("messages", null, null, null, null, null, null, null);
            if (cX != null && cX.moveToFirst()) {
                do {
                    String newOwner = cX.getString(cX.getColumnIndex(
                            "owner"
                    ));
                    // Outside legacy builds, the owner is reduced to a bare JID. When it equals a
                    // saved profile's extension, it is replaced with that extension followed by @
                    // and the profile's server name.
                    if (!AppBuild.isLegacy()) {
                        newOwner = JidUtils.getBareJid(cX.getString(cX.getColumnIndex("owner")));
                        for (SavedPin pin : linkedPins) {
                            if (pin.getExtension().equals(newOwner)) {
                                newOwner = pin.getExtension() + "@" + pin.getServerName();
                                break;
                            }
                        }
                    }

                    Message2 m = cursorToMessage(cX);
                    m.from = JidUtils.getBareJid(m.from);
                    // A null group sender becomes an empty string. A value containing @ is reduced
                    // to its bare JID, but only when that bare form is non-empty.
                    if (m.mucActualSender == null) {
                        m.mucActualSender = "";
                    } else if (!m.mucActualSender.isEmpty() && m.mucActualSender.contains("@")
                            && !JidUtils.getBareJid(m.mucActualSender).isEmpty()) {
                        m.mucActualSender = JidUtils.getBareJid(m.mucActualSender);
                    }

                    // The row is rewritten through the owner-taking overload. The update matches
                    // on id only, so every row with that id receives these values.
                    db.update("messages", messageToValues(m, newOwner), "id = ?",
                            new String[]{String.valueOf(m.id)});

                } while (cX.moveToNext());
            }
            if (cX != null && !cX.isClosed()) {
                cX.close();
            }
            // delete all muc information
            db.delete("muc_info", null, null);
            db.delete("muc_participants", null, null);
        }
    }

    /**
     * Deletes from storage the attachment file and thumbnail referenced by each of the owner's
     * message rows. The rows themselves stay. A file that fails to delete is logged, and any other
     * error ends the loop and is logged.
     */
    public void deleteMessageFiles(String owner) {
        // delete the files attached to the owner's messages
        final String query = "select * from messages where owner = ?";
        final SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(owner)});
            cursor.moveToFirst();
            int messageCount = cursor.getCount();
            for (int i = 0; i < messageCount; i++) {
                cursor.moveToPosition(i);
                // A null path means the row has no local file. Paths of files that no longer exist
                // are skipped.
                String path = cursor.getString(cursor.getColumnIndex("flocation"));
                if (path != null) {
                    File f = new File(path);
                    if (f.exists()) {
                        if (!f.delete()) {
                            Logger.error("failed in deleting a file, " + path);
                        }
                    }
                }

                path = cursor.getString(cursor.getColumnIndex("thumbnailLocation"));
                if (path != null) {
                    File f = new File(path);
                    if (f.exists()) {
                        if (!f.delete()) {
                            Logger.error("failed in deleting a file, " + path);
                        }
                    }
                }
            }

            cursor.close();
        } catch (Exception e) {
            Logger.error("error extracting " + e);
        }

    }

    /**
     * These codes are stored in muc_info.groupType. getUnreadCountForGroups, getPrivateAndImMucs
     * and getPublicMucs filter on them.
     */
    public enum GroupType {
        Public(0),
        Private(1),
        IM(2);

        public final int value;

        GroupType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Puts the group headers first, then orders conversations by the date
     * of their last message, newest first.
     */
    public static class ChatItemDateComparator implements Comparator<ChatListItem> {

        @Override
        public int compare(ChatListItem o1, ChatListItem o2) {
            // PrivateGroupsHeader always sorts before whatever it is compared with.
            // PublicGroupsHeader follows only that header and precedes everything else.
            if (o1 instanceof PrivateGroupsHeader) {
                return -1;
            }

            if (o1 instanceof PublicGroupsHeader) {
                return o2 instanceof PrivateGroupsHeader ? 1 : -1;
            }

            ConversationItem c1 = (ConversationItem) o1;
            ConversationItem c2 = (ConversationItem) o2;

            // A conversation with no last message keeps the epoch-zero default, so it sorts after
            // every conversation that has one.
            java.util.Date first = new java.util.Date(0);
            java.util.Date second = new java.util.Date(0);

            Message2 lastMessage;

            if (c1 instanceof OneToOneChat) {
                lastMessage = ((OneToOneChat) c1).lastMessage;
                if (lastMessage != null) {
                    first = lastMessage.getDate();
                }
            } else if (c1 instanceof GroupChat) {
                lastMessage = ((GroupChat) c1).lastMessage;
                if (lastMessage != null) {
                    first = lastMessage.getDate();
                }
            }

            if (c2 instanceof OneToOneChat) {
                lastMessage = ((OneToOneChat) c2).lastMessage;
                if (lastMessage != null) {
                    second = lastMessage.getDate();
                }
            } else if (c2 instanceof GroupChat) {
                lastMessage = ((GroupChat) c2).lastMessage;
                if (lastMessage != null) {
                    second = lastMessage.getDate();
                }
            }

            // Comparing the second date with the first gives newest first. Example: 11:00 against
            // 10:00 returns a positive value, so the 11:00 item moves ahead.
            return second.compareTo(first);
        }
    }

}
