package unnamed;

import android.content.Context;

/**
 * Run after the IM login: brings in the messages received since the last sync position.
 */
public class MessageSyncTask implements Runnable {

    public final Context context;

    public MessageSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MessageSyncManager.getInstance(context).fetchMessages();
    }
}
