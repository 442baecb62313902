package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps the local copy of the corporate phone book (ContactDatabase) in step with the server's:
 * a fetch goes through ContactsFetcher and replaces the stored rows; the list the contacts
 * screens show is loaded from the database and kept here.
 */
public class RefreshState {

    /** Set once the main screen has resumed. */
    public static boolean resumed;

    /** Set when the stored phone book changed, until the contacts screen has reloaded it. */
    public static boolean contactsChanged;

    public static RefreshState instance;

    public final Context context;

    /** The phone book as last loaded; null until it is loaded. */
    public List<ContactItem2> contacts;

    public RefreshState(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RefreshState getInstance(Context context) {
        if (instance == null) {
            instance = new RefreshState(context);
        }
        return instance;
    }

    public List<ContactItem2> getContacts(Context context) {
        return contacts;
    }

    /**
     * Reads the stored phone book and keeps it.
     */
    public List<ContactItem2> loadContacts(Context context) {
        ContactDatabase database = new ContactDatabase(context);
        contacts = database.searchByName("");
        database.close();
        return contacts;
    }

    /**
     * Fetches the phone book when forced (the first load after a sign in, or nothing loaded yet)
     * or when the user asked for it.
     */
    public void refresh(Context context, boolean force, boolean userRequested) {
        if (force || userRequested) {
            sync(context, force, false);
        }
    }

    /**
     * The server announced a phone book change: it is fetched again.
     */
    public void fetchContacts(Context context, boolean force, boolean mobileBuild) {
        sync(context, force, false);
    }

    /**
     * Fetches the server's phone book and replaces the stored copy; SyncStatus tells whether a
     * fetch runs and whether one has finished. While a fetch runs, another starts only when forced. The low data mode warning is the caller's: by now the user agreed.
     */
    public void sync(Context context, boolean force, boolean lowDataMode) {
        if (SyncStatus.isSyncInProgress() && !force) {
            return;
        }
        SyncStatus.setSyncInProgress(true);
        ContactsFetcher.fetchPhonebook(context, new ContactsFetcher.ContactsCallback() {
            @Override
            public void onSuccess(JSONObject ldapContacts) {
                SyncStatus.setSyncInProgress(false);
                JSONArray list = ldapContacts.optJSONArray("list");
                if (list == null) {
                    Logger.error("Phonebook response holds no list.");
                    return;
                }
                store(list);
                SyncStatus.setSyncComplete(RefreshState.this.context, true);
                loadContacts(RefreshState.this.context);
                contactsChanged = true;
            }

            @Override
            public void onError(String errorMessage) {
                SyncStatus.setSyncInProgress(false);
                Logger.error("Phonebook fetch failed: " + errorMessage);
            }
        });
    }

    /**
     * Replaces the stored rows, but for the user's own, with the fetched ones; each known key goes to its column.
     */
    public final void store(JSONArray list) {
        SQLiteDatabase db = new ContactDatabase(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // the contacts the user added (ContactEditorFragment) are not the server's to replace
            db.delete("contacts", "recordtype IS NOT ? OR recordowner IS NOT ?",
                    new String[] {"User", ProfileStore.getUsername(context)});
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                Iterator<String> keys = entry.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (ContactFeedParser.isKnownKey(key)) {
                        values.put(ContactFeedParser.toFieldName(key), entry.optString(key));
                    }
                }
                if (values.containsKey("id")) {
                    db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
