/*
 * Fetches the broadcast lists through the shared request queue and caches them under
 * PREF_BROADCAST_LISTS for BlockListStore.loadBroadcastList. Success needs a true "success" flag
 * and a non-null "list"; otherwise failure is reported with the server's "message", and transport
 * errors go to SyncCallback's error listener.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

/**
 * Fetches the user's broadcast lists from the server (REST broadcastlist/view/list) and keeps them,
 * as JSON, in the preferences; the server's "updateBroadcastList" command triggers it.
 */
public final class BroadcastListSync {

    /**
     * Shared instance; the class holds no state.
     */
    public static final BroadcastListSync Companion = new BroadcastListSync();
    public static final String PREF_BROADCAST_LISTS = "com.welsanor.messaging.pref.broadcast_lists";

    public void sync(final Context context, final SyncCallback callback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetBroadcastList, null, null,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.GetBroadcastList) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // opt accepts any non-null "list" value, not just an array. It is stored
                        // through toString, but BlockListStore reads back only a JSON array, and
                        // anything else yields an empty list.
                        if (response.optBoolean("success") && response.opt("list") != null) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString(PREF_BROADCAST_LISTS, response.opt("list").toString()).apply();
                            SyncCallback.success(callback);
                        } else {
                            SyncCallback.failure(callback, response.optString("message"));
                        }
                    }
                }, SyncCallback.errorListener(context, requestManager, ApiRequest.RequestType.GetBroadcastList, callback)));
    }
}
