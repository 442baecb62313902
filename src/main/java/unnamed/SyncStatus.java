package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * State of the frSIP phone book sync: whether one is running now, and whether one has finished
 * since sign-in (kept across restarts). The sync (RefreshState) sets both.
 */
public final class SyncStatus {
    public static final String PREF_SYNC_COMPLETE = "com.welsanor.frsiplibrary.pref.contacts.sync_complete";

    private static volatile boolean syncInProgress;

    private SyncStatus() {
    }

    public static boolean isSyncInProgress() {
        return syncInProgress;
    }

    public static void setSyncInProgress(boolean inProgress) {
        syncInProgress = inProgress;
    }

    public static boolean isSyncComplete(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SYNC_COMPLETE, false);
    }

    public static void setSyncComplete(Context context, boolean complete) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SYNC_COMPLETE, complete).apply();
    }
}
