/*
 * Keeps send, delivery and read timestamps per message and user in an SQLite database with one
 * table per ChatType, and turns them into message states. getStatus merges requested timestamps
 * with the stored row inside a transaction, inserts or updates it, re-reads it and, when data
 * changed, notifies registered listeners on the main thread. The read path takes pooled
 * where-argument arrays through queryTable and readRows into CursorStatusReader, producing
 * MsgStatus lists. getGroupStatusById folds a group's rows into one state code. Writes and group
 * queries hold both the instance monitor and the lock object.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

public final class MessageStatusHelper extends SQLiteOpenHelper {

    /**
     * The unset timestamp is null, so every areEqual(x, unsetLong) test in this class is a plain
     * null test; getUnsetLong, unsetLongValue and Companion.getUnsetValue all return this value.
     */
    public static final Long unsetLong = (Long)null;
    /**
     * Property references set in the static block: index 0 is mSelf, read beside getSelfId, and
     * index 1 is mMainHandler, read beside getMainHandler.
     */
    public static final KProperty[] $$delegatedProperties;
    public static final Companion Companion;
    /**
     * Registered change callbacks; adding, removing and the snapshot in notifyListeners all run
     * under the monitor on this.
     */
    public final ArrayList<Function0<Unit>> listeners;
    /**
     * Lends a ContentValues to each getStatus write; built with ClearValuesAction as the reset
     * step and NewContentValues as the factory.
     */
    public final ObjectPool<ContentValues> contentValuesPool;
    /**
     * Source of one-element where-argument arrays for queries that match on msg_id only.
     */
    public final ObjectPool<String[]> singleArgPool;
    /**
     * Source of two-element where-argument arrays for queries that match on msg_id and by.
     */
    public final ObjectPool<String[]> pairArgPool;

    /**
     * Handle that getDatabase reuses while it stays open; null until getDatabase first runs.
     */
    public SQLiteDatabase cachedDatabase;

    /**
     * Lazily holds ProfileStore.getUsername(context); rows and participants whose user equals it
     * are left out by skipMe and by getGroupStatusById.
     */
    public final Lazy<String> selfId$delegate;

    /**
     * Second monitor taken inside synchronized(this) by getStatus and both group-status methods,
     * so each of them holds both.
     */
    public final Object lock = new Object();

    /**
     * Main-looper Handler built by MainHandlerFactory on the first getMainHandler call, under the
     * default synchronized lazy mode.
     */
    public final Lazy<Handler> mainHandler$delegate = LazyKt.lazy((Function0)MainHandlerFactory.INSTANCE);

    /**
     * Row mapper handed to readRows by queryStatuses; assigned as the constructor's last step.
     */
    public final Function2<Cursor, ChatType, Companion.MsgStatus> cursorReader;

    static {
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl selfProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MessageStatusHelper.class), "mSelf", "getMSelf()Ljava/lang/String;");
        Reflection.property1(selfProperty);
        properties[0] = selfProperty;
        PropertyReference1Impl handlerProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MessageStatusHelper.class), "mMainHandler", "getMMainHandler()Landroid/os/Handler;");
        Reflection.property1(handlerProperty);
        properties[1] = handlerProperty;
        $$delegatedProperties = properties;
        Companion = new Companion((DefaultConstructorMarker)null);
    }

    /**
     * Default-argument constructor: bit 2 of mask replaces the name with message_status.db and bit
     * 4 replaces the version with 1; DbCreator passes 6, so both defaults apply.
     */
    public MessageStatusHelper(Context context, String databaseName, int version, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? "message_status.db" : databaseName, (mask & 4) != 0 ? 1 : version);
    }

    /**
     * The one status database of the app; Kotlin callers reach it without the Companion.
     */
    public static final MessageStatusHelper getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Static accessor that notifyListeners' local class uses to reach the list it copies.
     */
    public static final ArrayList<Function0<Unit>> getListeners(MessageStatusHelper helper) {
        return helper.listeners;
    }

    public static final Long getUnsetLong() {
        return unsetLong;
    }

    /**
     * A listener already present by equals is not added again, so registering the same callback
     * twice still notifies it once per change.
     */
    public final synchronized void addListener(final Function0<Unit> listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the first entry equal to listener; a listener that was never added leaves the list
     * unchanged.
     */
    public final synchronized void removeListener(final Function0<Unit> listener) {
        listeners.remove(listener);
    }

    /**
     * Wraps the dispatch in a local Function0 and hands it to dispatchToMain, so listeners run on
     * the main thread, inline when the caller is already there.
     */
    public final void notifyListeners() {

        class NotifyListeners extends Lambda implements Function0 {
            NotifyListeners() {
                super(0);
            }

            @Override
            public Object invoke() {
                this.dispatchListeners();
                return Unit.INSTANCE;
            }

            public final void dispatchListeners() {

                boolean isOnMainThread = ViewUtilsKt.isMainThread();
                Thread thread = Thread.currentThread();
                Logger.log("notifyDataChanged, main:" + isOnMainThread + ", threadName:" + thread.getName(), new Object[0]);

                Iterator<Function0<Unit>> iterator;
                // Copies the list under the monitor on this and iterates the copy outside this
                // block, so a callback that adds or removes listeners does not disturb the current
                // pass.
                synchronized (MessageStatusHelper.this) {
                    iterator = new ArrayList<>(MessageStatusHelper.getListeners(MessageStatusHelper.this)).iterator();
                }
                // Callbacks run in registration order; an exception thrown by one is not caught,
                // so the ones after it are skipped.
                while(iterator.hasNext()) {
                    Function0 callback = iterator.next();
                    callback.invoke();
                }

            }
        }

        this.dispatchToMain(new NotifyListeners());
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Both getReadableDatabase and getWritableDatabase return the handle from getDatabase, so
        // reads and writes share one SQLiteDatabase instance.
        SQLiteDatabase database = this.getDatabase();

        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = this.getDatabase();

        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets both the single_chat and group_chat tables, each through
        // drop-then-create.
        Companion.createTablesAt(Companion, MessageStatusHelper.ChatType.SINGLE_CHAT, db);
        Companion.createTablesAt(Companion, MessageStatusHelper.ChatType.GROUP_CHAT, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops and recreates both tables, so every stored status is lost on
        // upgrade.
        Companion.createTablesAt(Companion, MessageStatusHelper.ChatType.SINGLE_CHAT, db);
        Companion.createTablesAt(Companion, MessageStatusHelper.ChatType.GROUP_CHAT, db);
    }

    public MessageStatusHelper(final Context context, String name, int version) {
        super(context, name, (SQLiteDatabase.CursorFactory)null, version);
        // Lazy in NONE mode has no locking; the value is computed on the first getSelfId call and
        // reused after that.
        this.selfId$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<String>() {
            @Override
            public final String invoke() {
                return ProfileStore.getUsername(context);
            }
        });
        this.listeners = new ArrayList<>();

        // Each pool is given 3, a reset action (null for the two argument pools) and a factory for
        // new items.
        ObjectPool<ContentValues> cda = new ObjectPool<ContentValues>(3, ClearValuesAction.INSTANCE, NewContentValues.INSTANCE);

        contentValuesPool = cda;
        singleArgPool = new ObjectPool<String[]>(3, null, SingleArgsProvider.INSTANCE);
        pairArgPool = new ObjectPool<String[]>(3, null, PairArgsProvider.INSTANCE);
        // Opens the database now so onCreate or onUpgrade run during construction; the handle
        // returned here is not stored, so cachedDatabase stays null until getDatabase runs.
        super.getWritableDatabase();
        this.cursorReader = CursorStatusReader.INSTANCE;
    }

    /**
     * Static pass-through to getStatusBlocking, called from the anonymous Function1 inside
     * getStatus.
     */
    public static final Companion.MsgStatus getStatusOf(MessageStatusHelper helper, ChatType table, String msgId, String byUser,
                                                        SQLiteDatabase database) {
        return helper.getStatusBlocking(table, msgId, byUser, database);
    }

    /**
     * Static pass-through to putValue, called from the same anonymous Function1.
     */
    public static final void putWithFallback(MessageStatusHelper helper, ContentValues values, String key, Long newValue, Long existing) {
        helper.putValue(values, key, newValue, existing);
    }

    /**
     * Returns cachedDatabase while it is open; when it is null or closed, logs a warning, reopens
     * through SQLiteOpenHelper and replaces the cache. Being synchronized on this, two threads
     * cannot reopen at once.
     */
    public final synchronized SQLiteDatabase getDatabase() {
        SQLiteDatabase result = cachedDatabase;
        if (result == null || !result.isOpen()) {
            Logger.warn("database is closed or null");
            result = super.getWritableDatabase();
            cachedDatabase = result;
        }
        return result;
    }

    /**
     * Fills in defaults for masked arguments: bit 8 sets updateIfExists false, 16 the database
     * null, 32, 64 and 128 the sent, delivered and read dates unset, and 256 skipNotify false.
     * With mask 256, as the eight-argument getStatus passes, only skipNotify is reset.
     */
    public static Companion.MsgStatus getStatus$default(MessageStatusHelper helper, ChatType table, String msgId, String byUser,
                                                        boolean updateIfExists, SQLiteDatabase database, Long sentDate, Long deliveredDate,
                                                        Long readDate, boolean skipNotify, int mask, Object marker) {
        if ((mask & 8) != 0) {
            updateIfExists = false;
        }

        if ((mask & 16) != 0) {
            database = (SQLiteDatabase)null;
        }

        if ((mask & 32) != 0) {
            sentDate = unsetLong;
        }

        if ((mask & 64) != 0) {
            deliveredDate = unsetLong;
        }

        if ((mask & 128) != 0) {
            readDate = unsetLong;
        }

        if ((mask & 256) != 0) {
            skipNotify = false;
        }

        return helper.getStatus(table, msgId, byUser, updateIfExists, database, sentDate, deliveredDate, readDate, skipNotify);
    }

    /**
     * Records timestamps for one message and user: reads the stored row, merges each requested
     * date with the stored one through putValue, inserts when no row exists or updates when the
     * request differs, and returns the row as re-read afterwards. Listeners hear of it only when
     * the write changed data and skipNotify is false.
     */
    public final synchronized Companion.MsgStatus getStatus(final ChatType table, final String msgId, final String byUser, boolean updateIfExists,
                                                            final SQLiteDatabase externalWriteDatabase, final Long sentDateLate, final Long deliveredDate,
                                                            final Long readDate, boolean skipNotify) {

        // BooleanRef and LongRef hold values that the anonymous Function1 writes and this method
        // reads after it returns.
        final BooleanRef dataChanged = new BooleanRef();
        dataChanged.element = false;
        Object result = this.lock;
        Companion.MsgStatus ret;

        synchronized (result) {

            // Stays -1 when the stored dates already match and nothing is written; an insert that
            // fails also returns -1.
            final LongRef inserted = new LongRef();
            inserted.element = -1L;

            // An external handle is used as given; otherwise the cached writable handle from
            // getDatabase is used.
            final SQLiteDatabase database = externalWriteDatabase != null ? externalWriteDatabase : this.getWritableDatabase();
            boolean ownTransaction = externalWriteDatabase == null;

            // With its own handle the method opens an exclusive transaction; with an external one
            // it opens a non-exclusive transaction, which can nest inside a transaction the caller
            // already has open on that handle.
            if (ownTransaction) {
                database.beginTransaction();
            } else {
                database.beginTransactionNonExclusive();
            }

            try {
                // The ContentValues comes from contentValuesPool, and whatever the Function1
                // returns becomes ret.
                ret = (Companion.MsgStatus)this.contentValuesPool.use((new Function1<ContentValues, Companion.MsgStatus>() {
                    @Override
                    public final Companion.MsgStatus invoke(ContentValues contentValues) {
                        // Reads the previous row through the same handle, so it sees the state
                        // inside this transaction.
                        Companion.MsgStatus status = MessageStatusHelper.getStatusOf(MessageStatusHelper.this, table,
                                msgId, byUser, database);
                        Logger.log("updateStatus previous status:" + status, new Object[0]);
                        // msg_id is always written; by is written only for a non-empty byUser, so
                        // otherwise an inserted row leaves by NULL.
                        contentValues.put("msg_id", msgId);
                        boolean noUser;
                        if (byUser!=null && !byUser.isEmpty())
                            noUser = false;
                        else
                            noUser = true;

                        if (!noUser) {
                            contentValues.put("by", byUser);
                        }

                        // The fallback is the stored value or null; with stored sent 100, a
                        // request of 150 keeps 100, a request of 50 writes 50 and a request of
                        // null keeps 100.
                        putWithFallback(MessageStatusHelper.this
                                , contentValues
                                , "sent"
                                , sentDateLate
                        ,status != null && status.getSentMillis()!=null ?  status.getSentMillis() : Companion.getUnsetValue());
                        putWithFallback(MessageStatusHelper.this
                                , contentValues
                                , "delivered"
                                , deliveredDate
                                , (status != null && status.getDeliveredMillis()!=null) ? status
                                        .getDeliveredMillis() : Companion.getUnsetValue()
                        );
                        putWithFallback(MessageStatusHelper.this, contentValues, "read", readDate, status != null && status.getReadMillis()!=null ? status
                                .getReadMillis() : Companion.getUnsetValue());
                        Logger.log("updateStatus table:" + table + ", msgId" + msgId + ", byUser:" + byUser + ", dates: "
                                + sentDateLate + ";" + deliveredDate + ";" + readDate + ", contentValues:"
                                + contentValues, new Object[0]);

                        // No previous row: insert with conflict algorithm 5,
                        // SQLiteDatabase.CONFLICT_REPLACE, which replaces any row holding the same
                        // (msg_id, by) pair; dataChanged is set without checking the returned id.
                        if (status == null) {
                            inserted.element = database.insertWithOnConflict(table.getTableName(), (String)null, contentValues, 5);
                            dataChanged.element = true;
                        } else if (!status.matchesDates(sentDateLate, deliveredDate, readDate)) {
                            // Matches rows the same way the previous lookup did, by msg_id alone
                            // when byUser is null or empty.
                            String where;
                            if(byUser!=null && !byUser.isEmpty())
                                where = "msg_id=? AND by=?";
                            else
                                where = "msg_id=?";

                            String[] whereArgs;
                            if(byUser!=null && !byUser.isEmpty())
                                whereArgs = new String[] { msgId, byUser };
                            else
                                whereArgs = new String[] { msgId };

                            // The update also uses CONFLICT_REPLACE; zero updated rows leaves
                            // dataChanged false.
                            int updatedRows = database.updateWithOnConflict(table.getTableName(), contentValues, where, whereArgs, 5);
                            // Reports the id of the previous row, since the update call returns
                            // only a row count.
                            inserted.element = status.getDatabaseId();

                            boolean updated;
                            if (updatedRows!=0)
                                updated = true;
                            else
                                updated = false;

                            dataChanged.element = updated;
                        } else {
                            // Every requested date already equals the stored one, so nothing is
                            // written and no listener is told.
                            dataChanged.element = false;
                        }

                        // Re-reads the row so the result shows the merged values actually stored.
                        Companion.MsgStatus finalStatus = MessageStatusHelper.getStatusOf(MessageStatusHelper.this, table, msgId, byUser, database);
                        Logger.log("updateStatus final result:" + finalStatus + ", inserted/updated databaseId:" + inserted.element, new Object[0]);
                        return finalStatus;
                    }
                }));
                // Marked successful only when the Function1 returns normally; if it throws, this
                // line is skipped and endTransaction rolls the writes back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

            // When the re-read finds no row, a status is built from the request itself, with the
            // id from the insert or update path, or -1.
            if (ret == null) {
                ret = new Companion.MsgStatus(table, inserted.element, msgId, byUser, sentDateLate, deliveredDate, readDate);
            }
        }

        // Notification happens after the lock block ends while the monitor on this is still held;
        // a main-thread caller runs the listeners inline at this point.
        if (dataChanged.element && !skipNotify) {
            this.notifyListeners();
        }

        return ret;
    }


    /**
     * Asks readRows for at most one row and returns it or null; skipMe false keeps the row even
     * when its by equals the self id.
     */
    public final Companion.MsgStatus getStatusBlocking(ChatType table, final String msgId, final String byUser, SQLiteDatabase db) {
        return CollectionsKt.firstOrNull(this.queryStatuses(table, msgId, byUser, false, 1, db));
    }

    /**
     * A null message or a Failed target state short-circuits to the Failed code; otherwise the
     * work is handed to getGroupStatusById with the message's id.
     */
    public final synchronized int getGroupStatus(Message2 msgItem, List<? extends Participant2> participants,
                                    Message2.MessageState newStatus) {
        Object result = this.lock;
        int groupStatus;
        synchronized (result) {
            if (msgItem == null || newStatus == Message2.MessageState.Failed) {
                Logger.error("msgItem == null || newStatus == MessageItem.MessageState.Failed");
                int temp = Message2.MessageState.Failed.getCode();
                return temp;
            }

            final String messageId = msgItem.id;
            groupStatus = this.getGroupStatusById(messageId, participants, newStatus);
        }
        return groupStatus;
    }

    /**
     * Folds a group message's rows into one state code: Failed when newStatus is Failed; Sent when
     * any other participant has no row, a row with no timestamp or only a sent time; otherwise the
     * smallest of the ReceivedByRemote and Read codes found, starting from the Read code.
     */
    public final synchronized int getGroupStatusById(String msgId, List<? extends Participant2> participants,
                                        Message2.MessageState newStatus) {
        Object result = this.lock;
        synchronized (result) {
            if (newStatus != Message2.MessageState.Failed) {
                int lowestStatus = Message2.MessageState.Read.getCode();
                // Mask 48 (16 + 32) sets maxRows to -1 and the database to null, so every
                // group_chat row for msgId is read, minus rows whose by equals the self id.
                List<Companion.MsgStatus> statusList = queryStatuses$default(this, ChatType.GROUP_CHAT, msgId, (String)null, true, 0,
                        (SQLiteDatabase)null, 48, (Object)null);

                // Looks for a participant whose user equals the self id, stopping at the first
                // match.
                Participant2 selfParticipant = null;
                Iterator<? extends Participant2> participantIterator = participants.iterator();
                while (participantIterator.hasNext()) {
                    Participant2 participant = participantIterator.next();
                    if (Intrinsics.areEqual(participant.getUser(), this.getSelfId())) {
                        selfParticipant = participant;
                        break;
                    }
                }

                List<? extends Participant2> filteredParticipants = participants;
                boolean isSelfParticipantIncluded = selfParticipant != null;
                // A new list without every participant matching the self id is built only when
                // such a participant exists; otherwise the caller's list is used as it is.
                if (isSelfParticipantIncluded) {
                    List<Participant2> otherParticipants = new ArrayList<>();
                    Iterator<? extends Participant2> otherIterator = participants.iterator();
                    while (otherIterator.hasNext()) {
                        Participant2 participant = otherIterator.next();
                        if (!Intrinsics.areEqual(participant.getUser(), this.getSelfId())) {
                            otherParticipants.add(participant);
                        }
                    }
                    filteredParticipants = otherParticipants;
                }

                int participantsCount = filteredParticipants.size();
                // Fewer rows than remaining participants means at least one participant has no
                // row; for example 3 participants and 2 rows give Sent without the rows being
                // checked.
                if (participantsCount > statusList.size()) {
                    Logger.log("getGroupStatus statusList.size:" + statusList.size() + " participantsCount(excludeSelf):" + participantsCount + ", msgId:" + msgId, new Object[0]);
                    Logger.log("statusList: " + CollectionsKt.joinToString(statusList, ", ", "", "", -1, "...", StatusUserName.INSTANCE), new Object[0]);
                    Logger.log("filteredParticipant: " + CollectionsKt.joinToString(filteredParticipants, ", ", "", "", -1, "...", ParticipantUserId.INSTANCE), new Object[0]);
                    Logger.log("set stats to Sent", new Object[0]);
                    return Message2.MessageState.Sent.getCode();
                }

                for (Participant2 item : filteredParticipants) {
                    Companion.MsgStatus itemStatus = null;
                    // Takes the first row whose by equals the participant's user; if no row
                    // matches, the check below returns Sent.
                    for (Companion.MsgStatus status : statusList) {
                        if (Intrinsics.areEqual(status.getByUser(), item.getUser())) {
                            itemStatus = status;
                            break;
                        }
                    }

                    if (itemStatus == null) {
                        return Message2.MessageState.Sent.getCode();
                    }

                    DeliveryState itemDeliveryState = itemStatus.getDeliveryState();
                    // A null state means the row's sent, delivered and read times are all null.
                    if (itemDeliveryState == null) {
                        return Message2.MessageState.Sent.getCode();
                    }

                    int temp;
                    switch(itemDeliveryState) {
                        // A single participant still at the sent stage makes the whole group Sent,
                        // so the loop stops here.
                        case SENT:
                            lowestStatus = Message2.MessageState.Sent.getCode();
                            Logger.log("getGroupStatus result is %d", Integer.valueOf(lowestStatus));
                            return lowestStatus;
                        // lowestStatus keeps the smaller code; one DELIVERED and one READ
                        // participant give the smaller of the ReceivedByRemote and Read codes.
                        case DELIVERED:
                            temp = Message2.MessageState.ReceivedByRemote.getCode();
                            if (lowestStatus > temp) {
                                lowestStatus = temp;
                            }
                            break;
                        case READ:
                            temp = Message2.MessageState.Read.getCode();
                            if (lowestStatus > temp) {
                                lowestStatus = temp;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // With no other participants the loop never runs and the Read code is returned.
                Logger.log("getGroupStatus result is %d", Integer.valueOf(lowestStatus));
                return lowestStatus;
            } else {
                int failedStatus = Message2.MessageState.Failed.getCode();
                return failedStatus;
            }
        }
    }

    /**
     * Fills in defaults for masked arguments: bit 4 sets byUser null, 8 skipMe true, 16 maxRows -1
     * (no limit) and 32 the database null.
     */
    public static List queryStatuses$default(MessageStatusHelper helper, ChatType table, String msgId, String byUser, boolean skipMe,
                                             int maxRows, SQLiteDatabase database, int mask, Object marker) {
        if ((mask & 4) != 0) {
            byUser = (String)null;
        }

        if ((mask & 8) != 0) {
            skipMe = true;
        }

        if ((mask & 16) != 0) {
            maxRows = -1;
        }

        if ((mask & 32) != 0) {
            database = (SQLiteDatabase)null;
        }

        return helper.queryStatuses(table, msgId, byUser, skipMe, maxRows, database);
    }

    /**
     * Selects rows of the table by msg_id, and by by when byUser is non-empty, maps up to maxRows
     * of them to MsgStatus and, when skipMe is set, drops rows whose by equals the self id; uses
     * the external database when one is given, else the cached handle.
     */
    public final List<Companion.MsgStatus> queryStatuses(final ChatType table, final String msgId, final String byUser,
                                                         boolean skipMe, int maxRows, SQLiteDatabase externalDatabase) {

        SQLiteDatabase db = externalDatabase != null ? externalDatabase : this.getReadableDatabase();
        Cursor cursor;

        boolean noUser;

        String where;
        String[] whereArgs;

        Pooled whereArgsPool;

        // A null and an empty byUser are treated alike, and the query then matches on msg_id only.
        if(byUser!=null && !byUser.isEmpty())
            noUser = false;
        else
            noUser = true;

        if (noUser) {
            whereArgsPool = this.singleArgPool.acquire();
            whereArgs = (String[])whereArgsPool.get();
            whereArgs[0] = msgId;
            where = "msg_id=?";
        } else {
            whereArgsPool = this.pairArgPool.acquire();
            whereArgs = (String[])whereArgsPool.get();
            whereArgs[0] = msgId;
            whereArgs[1] = byUser;
            where = "msg_id=? AND by=? ";
        }

        cursor = this.queryTable(db, table.getTableName(), where, whereArgs);
        // The borrowed array goes back to its pool once queryTable returns; rows are read from the
        // cursor after that.
        whereArgsPool.release();

        // closeAfter is true, so readRows closes the cursor on every path; reading starts at row
        // 0.
        List result = this.readRows(cursor, table, true, 0, maxRows, this.cursorReader);

        // Filtering runs after the maxRows cut, so with maxRows 1 and skipMe set the result is
        // empty when that one row has the self id, even if other rows exist.
        if (skipMe) {
            Iterable $receiver$iv = result;
            Collection destination$iv = (Collection)(new ArrayList());
            Iterator iterator = $receiver$iv.iterator();

            while(iterator.hasNext()) {
                Object element$iv = iterator.next();
                if(!Intrinsics.areEqual(((Companion.MsgStatus)element$iv).getByUser(), this.getSelfId())) {
                    destination$iv.add(element$iv);
                }
            }

            result = (List)destination$iv;
        }

        return result;
    }

    /**
     * A DISTINCT query over all columns with no grouping, ordering or limit; the caller receives
     * the open cursor and must close it.
     */
    public final Cursor queryTable(SQLiteDatabase database, String table, String selection,
                                   String[] selectionArgs) {
        Cursor cursor = database.query(true, table, (String[])null, selection, selectionArgs, (String)null, (String)null, (String)null, (String)null);
        return cursor;
    }

    /**
     * Maps rows from startPosition onward through rowMapper, up to maxRows (-1 means no limit),
     * and returns them in cursor order; closes the cursor when closeAfter is set.
     */
    public final <T> List<T> readRows(Cursor cursor, ChatType table, boolean closeAfter, int startPosition, int maxRows, Function2<? super Cursor, ? super ChatType, ? extends T> rowMapper) {

        // maxRows must be -1 or non-negative; for example -2 throws IllegalArgumentException
        // before any row is read.
        if (maxRows != -1 && maxRows < 0) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else {
            int rowCount = cursor.getCount();
            // An empty cursor, a start position past the end or maxRows 0 falls through to the
            // empty-list branch below.
            if (cursor.moveToPosition(startPosition) && maxRows != 0) {
                List<T> tempResult = new ArrayList<>(rowCount);

                try {
                    if (maxRows != -1) {
                        // Turns the row count into an end position; 5 rows, start 0 and maxRows 1
                        // give an end of 1, so one row is mapped.
                        rowCount = Math.min(startPosition + maxRows, rowCount);
                    }

                    // Stops at the end position or when moveToNext fails, whichever comes first.
                    while(startPosition < rowCount) {
                        tempResult.add(rowMapper.invoke(cursor, table));
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        ++startPosition;
                    }
                } catch (Exception e) {

                    // A mapping or cursor error is logged instead of thrown, and the rows mapped
                    // so far are returned.
                    Logger.error(e);

                } finally {
                    if (closeAfter) {
                        cursor.close();
                    }

                }

                return tempResult;
            }
        }
        // The empty branch also honours closeAfter before returning an empty list.
        if (closeAfter) {
            cursor.close();
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Decides what goes into values under key: the new timestamp, or the existing one when that
     * wins. Worked cases: existing 0 with new 200 writes 200; existing null with new 200 writes
     * 200; existing 300 with new null writes 300; both null writes null.
     */
    public final void putValue(ContentValues values, String key, Long newValue, Long existing) {
        boolean keepExisting;

        // An existing non-zero timestamp is kept unless the new one is earlier; a null new value never overwrites
        if ((!Intrinsics.areEqual(existing, unsetLong) && (existing == null || existing.longValue() != 0L) && existing != null
                || Intrinsics.areEqual(newValue, unsetLong))
                && (Intrinsics.areEqual(newValue, unsetLong) || Intrinsics.areEqual(existing, unsetLong)
                || existing == null || newValue == null || existing <= newValue)) {
            keepExisting = true;
        } else {
            keepExisting = false;
        }

        if (!keepExisting) {
            values.put(key, newValue);
        } else {
            Logger.warn("not replacing value, key:" + key + ", existing:" + existing + ", newValue:" + newValue);
            values.put(key, existing);
        }

    }

    /**
     * Runs the callback inline on the main thread; from any other thread it posts a Runnable to
     * the main-looper Handler, so the callback runs later and this call returns at once.
     */
    public final void dispatchToMain(final Function0<Unit> callback) {
        boolean isOnMainThread = ViewUtilsKt.isMainThread();
        Logger.log("dispatchToMain, isOnMainThread:" + isOnMainThread, new Object[0]);
        if (ViewUtilsKt.isMainThread()) {
            callback.invoke();
        } else {
            Runnable temp = null;
            if(callback!=null)
                temp = new Runnable() {
                    @Override
                    public final void run() {
                        callback.invoke();
                    }
                };
            this.getMainHandler().post(temp);
        }
    }

    public static final Long unsetLongValue() {
        return unsetLong;
    }

    /**
     * Mask 60 (4 + 8 + 16 + 32) sets skipMe to true over the false that was passed and lifts the
     * row limit, so rows whose by equals the self id are left out.
     */
    public final List<Companion.MsgStatus> getStatuses(ChatType table, String msgId) {
        List statuses = queryStatuses$default(this, table, msgId, (String)null, false, 0, (SQLiteDatabase)null, 60, (Object)null);
        return statuses;
    }

    /**
     * Passes every argument through; mask 256 only sets skipNotify to false, so listeners are
     * notified whenever data changes.
     */
    public final Companion.MsgStatus getStatus(ChatType table, String msgId, String byUser,
                                               boolean updateIfExists, SQLiteDatabase externalWriteDatabase, Long sentDate, Long deliveredDate,
                                               Long readDate) {
        return getStatus$default(this, table, msgId, byUser, updateIfExists, externalWriteDatabase, sentDate, deliveredDate, readDate, false, 256, (Object)null);
    }

    /**
     * Returns the main-looper Handler, which MainHandlerFactory builds on the first call.
     */
    public final Handler getMainHandler() {
        Lazy delegate = this.mainHandler$delegate;
        KProperty property = $$delegatedProperties[1];
        return (Handler)delegate.getValue();
    }

    /**
     * Returns the lazily loaded self id; the first call, from whatever thread makes it, computes
     * it.
     */
    public final String getSelfId() {
        Lazy delegate = this.selfId$delegate;
        KProperty property = $$delegatedProperties[0];
        return (String)delegate.getValue();
    }

    /**
     * Chooses the table a status lives in; each constant carries its SQLite table name.
     */
    public static enum ChatType {
        SINGLE_CHAT("single_chat"),
        GROUP_CHAT("group_chat");

        public final String tableName;

        private ChatType(String tableName) {
            this.tableName = tableName;
        }

        public final String getTableName() {
            return this.tableName;
        }
    }

    /**
     * The stage a MsgStatus has reached, judged by which timestamps are non-null; label holds the
     * matching column name.
     */
    public static enum DeliveryState {
        SENT("sent"),
        DELIVERED("delivered"),
        READ("read");

        /**
         * Array of all the constants, filled once in the static block.
         */
        public static final MessageStatusHelper.DeliveryState[] VALUES;
        public final String label;

        static {
            new DeliveryState.DeliveryStateHolder((DefaultConstructorMarker)null);
            VALUES = values();
        }

        private DeliveryState(String label) {
            this.label = label;
        }

        public static final class DeliveryStateHolder {
            public DeliveryStateHolder() {
            }

            public DeliveryStateHolder(DefaultConstructorMarker $constructor_marker) {
                this();
            }
        }
    }

    /**
     * Holds the single helper, with DbCreator as the creator, and builds the table SQL that
     * onCreate and onUpgrade run.
     */
    public static final class Companion extends SingletonHolder<MessageStatusHelper, Context> {
        public Companion() {
            super(DbCreator.INSTANCE, null, 2, (DefaultConstructorMarker)null);
        }

        public static final void createTablesAt(Companion companion, ChatType chatType, SQLiteDatabase database) {
            companion.createTablesFor(chatType, database);
        }

        public final String getDropTableSql(String tableName) {
            return "DROP TABLE IF EXISTS " + tableName;
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final Long getUnsetValue() {
            return MessageStatusHelper.getUnsetLong();
        }

        /**
         * Schema per chat table: nullable by and timestamp columns and one row per (msg_id, by);
         * SQLite treats NULL by values as distinct, so rows with no user never conflict with each
         * other.
         */
        public final String getCreateTableSql(String tableName) {
            return "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY autoincrement, msg_id TEXT NOT NULL, by TEXT, " +
                    "sent INT, delivered INT, read INT, UNIQUE(msg_id, by));";
        }

        /**
         * Drops before creating, so running this on a populated database empties that table.
         */
        public final void createTablesFor(ChatType chatType, SQLiteDatabase database) {
            database.execSQL(MessageStatusHelper.Companion.getDropTableSql(chatType.getTableName()));
            database.execSQL(MessageStatusHelper.Companion.getCreateTableSql(chatType.getTableName()));
        }

        /**
         * Value object for one row: table, row id, message, user and three nullable millisecond
         * timestamps, plus lazily built Date views.
         */
        public static final class MsgStatus {
            /**
             * Property references for the sentDate, deliveredDate and readDate views, at indices 0
             * to 2.
             */
            public static final KProperty[] DATE_PROPERTIES;
            public final ChatType type;
            public final long databaseId;
            public final String msgId;
            public final String byUser;
            public final Long sentMillis;
            public final Long deliveredMillis;
            public final Long readMillis;
            public final Lazy deliveredDate$delegate;
            public final Lazy readDate$delegate;

            static {
                KProperty[] properties = new KProperty[3];
                PropertyReference1Impl sentProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MessageStatusHelper.Companion.MsgStatus.class), "sentDate", "getSentDate()Ljava/util/Date;");
                Reflection.property1(sentProperty);
                properties[0] = sentProperty;
                PropertyReference1Impl deliveredProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MessageStatusHelper.Companion.MsgStatus.class), "deliveredDate", "getDeliveredDate()Ljava/util/Date;");
                Reflection.property1(deliveredProperty);
                properties[1] = deliveredProperty;
                PropertyReference1Impl readProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MessageStatusHelper.Companion.MsgStatus.class), "readDate", "getReadDate()Ljava/util/Date;");
                Reflection.property1(readProperty);
                properties[2] = readProperty;
                DATE_PROPERTIES = properties;
            }

            /**
             * Stores the fields, then sets up lazy Date conversions that each turn a null
             * timestamp into a null Date.
             */
            public MsgStatus(ChatType type, long databaseId, final String msgId, String byUser, Long sentMillis, Long deliveredMillis, Long readMillis) {
                this.type = type;
                this.databaseId = databaseId;
                this.msgId = msgId;
                this.byUser = byUser;
                this.sentMillis = sentMillis;
                this.deliveredMillis = deliveredMillis;
                this.readMillis = readMillis;

                class SentMillisToDate extends Lambda<Date> implements Function0<Date> {
                    SentMillisToDate() {
                        super(0);
                    }

                    @Override
                    public final Date invoke() {
                        Long millis = MsgStatus.this.getSentMillis();
                        Date date;
                        if (millis != null) {
                            long value = millis.longValue();
                            date = new Date(value);
                        } else {
                            date = (Date)null;
                        }

                        return date;
                    }
                }
                LazyKt.lazy(LazyThreadSafetyMode.NONE, new SentMillisToDate());

                class DeliveredMillisToDate extends Lambda<Date> implements Function0<Date> {
                    DeliveredMillisToDate() {
                        super(0);
                    }

                    @Override
                    public final Date invoke() {
                        Long millis = MsgStatus.this.getDeliveredMillis();
                        Date date;
                        if (millis != null) {
                            long value = millis.longValue();
                            date = new Date(value);
                        } else {
                            date = (Date)null;
                        }

                        return date;
                    }
                }

                // Lazy in NONE mode: the Date is built on the first getDeliveredDate or
                // getDeliveredAt call and reused after that.
                this.deliveredDate$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new DeliveredMillisToDate());

                class ReadMillisToDate extends Lambda<Date> implements Function0<Date> {
                    ReadMillisToDate() {
                        super(0);
                    }

                    @Override
                    public final Date invoke() {
                        Long millis = MsgStatus.this.getReadMillis();
                        Date date;
                        if (millis != null) {
                            long value = millis.longValue();
                            date = new Date(value);
                        } else {
                            date = (Date)null;
                        }

                        return date;
                    }
                }

                // Same scheme for the read time, shared by getReadDate and getReadAt.
                this.readDate$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ReadMillisToDate());
            }

            public final String getByUser() {
                return this.byUser;
            }

            public final long getDatabaseId() {
                return this.databaseId;
            }

            public final Long getDeliveredMillis() {
                return this.deliveredMillis;
            }

            /**
             * Picks the furthest stage that has a timestamp, checking read first, so read 300 with
             * delivered null still gives READ; all three null gives null.
             */
            public final DeliveryState getDeliveryState() {
                Object state;
                if (!Intrinsics.areEqual(this.readMillis, MessageStatusHelper.Companion.getUnsetValue())) {
                    state = MessageStatusHelper.DeliveryState.READ;
                } else if (!Intrinsics.areEqual(this.deliveredMillis, MessageStatusHelper.Companion.getUnsetValue())) {
                    state = MessageStatusHelper.DeliveryState.DELIVERED;
                } else if (!Intrinsics.areEqual(this.sentMillis, MessageStatusHelper.Companion.getUnsetValue())) {
                    state = MessageStatusHelper.DeliveryState.SENT;
                } else {
                    state = null;
                }

                return (DeliveryState)state;
            }

            public final Long getReadMillis() {
                return this.readMillis;
            }

            /**
             * Shares its lazy with getDeliveredDate, so both return the same Date instance.
             */
            public final Date getDeliveredAt() {
                return (Date)this.deliveredDate$delegate.getValue();
            }

            public final Date getReadAt() {
                return (Date)this.readDate$delegate.getValue();
            }

            public final Long getSentMillis() {
                return this.sentMillis;
            }

            /**
             * SENT is always reached; DELIVERED needs a delivered time; READ needs both a read and
             * a delivered time, so read 300 with delivered null gives false for READ.
             */
            public final boolean isStateReached(MessageStatusHelper.DeliveryState event) {
                boolean reached;
                switch(event) {
                    case SENT:
                        reached = true;
                        break;
                    case DELIVERED:
                        reached = !Intrinsics.areEqual(this.deliveredMillis, MessageStatusHelper.Companion.getUnsetValue())
                                && this.isStateReached(MessageStatusHelper.DeliveryState.SENT);
                        break;
                    case READ:
                        reached = !Intrinsics.areEqual(this.readMillis, MessageStatusHelper.Companion.getUnsetValue())
                                && this.isStateReached(MessageStatusHelper.DeliveryState.DELIVERED);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                return reached;
            }

            /**
             * Exact equality of all three timestamps, with null equal only to null.
             */
            public final boolean matchesDates(Long sentDate, Long deliveredDate, Long readDate) {
                return Intrinsics.areEqual(sentDate, this.sentMillis) && Intrinsics.areEqual(deliveredDate, this.deliveredMillis) && Intrinsics.areEqual(readDate, this.readMillis);
            }

            public final Date getDeliveredDate() {
                Lazy delegate = this.deliveredDate$delegate;
                KProperty property = DATE_PROPERTIES[1];
                return (Date)delegate.getValue();
            }

            /**
             * Equal only when all seven fields match, databaseId included, so the same dates under
             * a different row id are not equal.
             */
            @Override
            public boolean equals(Object other) {
                if (other instanceof Companion.MsgStatus) {
                    if(this!=other) {
                        Companion.MsgStatus status = (Companion.MsgStatus)other;

                        if (((Intrinsics.areEqual(this.type, status.type) && this.databaseId == status.databaseId) && Intrinsics.areEqual(this.msgId, status.msgId)) && Intrinsics.areEqual(this.byUser, status.byUser) && Intrinsics.areEqual(this.sentMillis, status.sentMillis) && Intrinsics.areEqual(this.deliveredMillis, status.deliveredMillis) && Intrinsics.areEqual(this.readMillis, status.readMillis)) {
                            return true;
                        }
                    } else
                        return true;
                }

                return false;
            }

            public final Date getReadDate() {
                Lazy delegate = this.readDate$delegate;
                KProperty property = DATE_PROPERTIES[2];
                return (Date)delegate.getValue();
            }

            @Override
            public int hashCode() {
                // A 31-multiplier chain over the seven fields that equals compares, with null
                // fields counting as 0.
                ChatType temp = this.type;
                int result = ((temp != null ? temp.hashCode() : 0) * 31 + Long.hashCode(this.databaseId)) * 31;

                String text = this.msgId;
                result = (result + (text != null ? text.hashCode() : 0)) * 31;
                text = this.byUser;
                result = (result + (text != null ? text.hashCode() : 0)) * 31;
                Long millis = this.sentMillis;

                result = (result + (millis != null ? millis.hashCode() : 0)) * 31;
                millis = this.deliveredMillis;
                result = (result + (millis != null ? millis.hashCode() : 0)) * 31;
                millis = this.readMillis;
                result = result + (millis != null ? millis.hashCode() : 0);
                return result;
            }

            @Override
            public String toString() {
                // Prints the timestamps as raw milliseconds under the keys sentDateL,
                // deliveredDateL and readDateL.
                return "MsgStatus(type=" + this.type + ", databaseId=" + this.databaseId + ", msgId=" + this.msgId + ", byUser=" + this.byUser + ", sentDateL=" + this.sentMillis + ", deliveredDateL=" + this.deliveredMillis + ", readDateL=" + this.readMillis + ")";
            }
        }
    }
}
