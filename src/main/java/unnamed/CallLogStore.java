package unnamed;

import android.content.Context;

/**
 * The app's own call history: LinphoneManager adds one record per ended call to CallLogDatabase,
 * under the account that made or took the call.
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
         * The owner under which records are kept: the signed-in user at the SIP host, or the
         * user alone when the build has no fixed host.
         */
        public final String getAccountId(Context context, boolean withHost) {
            String username = ProfileStore.getUsername(context);
            return withHost ? username + "@" + ProfileStore.getHost(context) : username;
        }
    }
}
