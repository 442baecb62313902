/*
 * Runs SettingsActivityNew.loadSchedule on a background thread, then calls the callback's onResult
 * and onFinished on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import org.linphone.SettingsActivityNew;

/**
 * Loads the schedule of the legacy settings screens (SettingsActivityNew) off the main thread,
 * then tells the callback.
 */
public class RequestLauncher extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final Callback2 callback;

    public RequestLauncher(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    public static RequestLauncher create(Context context, Callback2 callback) {
        return new RequestLauncher(context, callback);
    }

    public void start() {
        if (context != null) {
            // The thread pool executor lets this run beside other tasks instead of waiting in the
            // default serial queue. With a null context nothing runs and the callback is not
            // called.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        SettingsActivityNew.loadSchedule(context);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // The result is always null, since doInBackground returns null.
        if (callback != null) {
            callback.onResult(result);
            callback.onFinished();
        }
    }
}
