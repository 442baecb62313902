package unnamed;

import android.content.Context;

/**
 * Where older versions of the app kept the SIP engine's own call history database. The call
 * service deletes that file at start, since the history now lives in CallLogDatabase.
 */
public final class LegacyFileLocator {
    public final Context context;

    public LegacyFileLocator(Context context) {
        this.context = context;
    }

    public String getPath() {
        return context.getFilesDir().getAbsolutePath() + "/linphone-history.db";
    }
}
