/*
 * Fetches the block list through the shared request queue and caches it under PREF_BLOCKLIST,
 * where BlockListStore reads it back. sync queues one GetBlockList request. A reply with a true
 * "success" and a "list" array replaces the stored string and reports success. Any other reply
 * reports failure with the server's "message". Transport errors go to SyncCallback's error
 * listener.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;


import org.json.JSONObject;

/**
 * Fetches the user's block list from the server (REST blocklist/view/list) and keeps its entries,
 * as JSON, in the preferences; the server's "updateBlocklist" command triggers it.
 */
public final class BlocklistSync {

    /**
     * Shared instance; the class holds no state, so every caller can use this one.
     */
    public static final BlocklistSync Companion = new BlocklistSync();
    public static final String PREF_BLOCKLIST = "com.welsanor.blockage.pref.blocklist";

    public void sync(final Context context, final SyncCallback callback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetBlockList, null, null,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.GetBlockList) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // Both checks must hold: a success reply without a "list" array counts as
                        // a failure, and the previously stored list is left untouched.
                        if (response.optBoolean("success") && response.optJSONArray("list") != null) {
                            // apply writes to disk in the background, but the in-memory
                            // preferences already hold the new list when the callback runs, so
                            // BlockListStore reads it at once.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString(PREF_BLOCKLIST, response.optJSONArray("list").toString()).apply();
                            SyncCallback.success(callback);
                        } else {
                            SyncCallback.failure(callback, response.optString("message"));
                        }
                    }
                }, SyncCallback.errorListener(context, requestManager, ApiRequest.RequestType.GetBlockList, callback)));
    }
}
