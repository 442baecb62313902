package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The app's own call history: LinphoneManager adds one record per ended call to CallLogDatabase,
 * under the account that made or took the call; the history screens list and delete them.
 */
public final class CallLogStore {
    public static final Companion Companion = new Companion();

    public static final class Companion {

        public Companion() {
        }

        /**
         * True when the record is stored or was already there.
         */
        public final boolean addCallLog(Context context, CallRecord record) {
            CallLogDatabase database = new CallLogDatabase(context);
            database.open();
            try {
                return database.insert(record);
            } finally {
                database.close();
            }
        }

        /**
         * The newest records of an owner first; limit 0 means all, missed keeps only missed calls.
         */
        public final ArrayList<CallRecord> loadEntries(Context context, String owner, int limit, boolean missed) {
            CallLogDatabase database = new CallLogDatabase(context);
            database.open();
            try {
                return database.listByOwner(owner, limit, missed);
            } finally {
                database.close();
            }
        }

        public final boolean deleteAll(Context context, String owner) {
            CallLogDatabase database = new CallLogDatabase(context);
            database.open();
            try {
                return database.deleteByOwner(owner);
            } finally {
                database.close();
            }
        }

        public final boolean deleteEntry(Context context, String callId) {
            CallLogDatabase database = new CallLogDatabase(context);
            database.open();
            try {
                return database.deleteByCallId(callId);
            } finally {
                database.close();
            }
        }

        /**
         * The owner under which records are kept: the signed-in user at the SIP host, or the
         * user alone when the build has no fixed host.
         */
        public final String getAccountId(Context context, boolean withHost) {
            String username = ProfileStore.getUsername(context);
            return withHost ? username + "@" + ProfileStore.getHost(context) : username;
        }
    }
}
