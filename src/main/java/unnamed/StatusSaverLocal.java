package unnamed;

import android.content.Context;

import org.json.JSONException;

/**
 * Saves the changes to a status through the server's control channel (the local data source).
 */
public final class StatusSaverLocal extends BaseRequestHandler {

    public interface Callback extends DoneCallback {
    }

    public static void updateStatus(Context context, CallItem status, Callback callback) {
        try {
            getHandler(context).sendRequest("setMyStatus", status.toJson(), new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
