package unnamed;

import android.content.Context;

import org.json.JSONException;

/**
 * Adds a status through the server's control channel (the local data source).
 */
public final class StatusUpdater extends BaseRequestHandler {

    public interface Callback extends DoneCallback {
    }

    public static void saveStatus(Context context, CallItem status, Callback callback) {
        try {
            getHandler(context).sendRequest("addMyStatus", status.toJson(), new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
