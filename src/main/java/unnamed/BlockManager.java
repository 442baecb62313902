package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an entry to the user's block list on the server (REST blocklist), then reloads the stored
 * block list so the screens read the server's state.
 */
public final class BlockManager {

    public interface BlockCallback {
        void onSuccess();

        void onFailure();
    }

    private BlockManager() {
    }

    public static void block(Context context, BlockEntry entry, BlockCallback callback) {
        send(context, ApiRequest.RequestType.BlockListCreate, entry, callback);
    }

    /**
     * Sends the entry ("number", "type", "owner") with the given request type; on success the
     * block list is synced before the callback is told.
     */
    static void send(final Context context, final ApiRequest.RequestType requestType, BlockEntry entry,
                     final BlockCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("number", entry.jid);
        params.put("type", entry.type.name());
        params.put("owner", entry.bareJid);
        final SyncCallback syncCallback = new SyncCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                Logger.error("Block list request %s failed: %s", requestType, message);
                callback.onFailure();
            }
        };
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        requestManager.addRequest(new ApiRequest(requestManager, requestType, params, null,
                new ApiRequest.ResponseListener(requestType) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if (response.optBoolean("success")) {
                            BlocklistSync.Companion.sync(context, syncCallback);
                        } else {
                            syncCallback.onFailure(response.optString("message"));
                        }
                    }
                }, SyncCallback.errorListener(context, requestManager, requestType, syncCallback)));
    }
}
