/*
 * Sends one GetExtras request through the shared request manager. A successful reply that carries
 * data is stored as text under PREF_EXTRA_SETTINGS, and then the callback hears success. Otherwise
 * the callback gets the server's message or the transport error.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

/**
 * Fetches the user's extra settings from the server (REST extra/view/list) and keeps them, as a
 * JSON object, in the preferences; the server's "updateExtraSettings" command triggers it.
 */
public final class ExtraSettingsSync {

    /**
     * This is a single shared instance; sync keeps no state of its own between calls.
     */
    public static final ExtraSettingsSync Companion = new ExtraSettingsSync();
    public static final String PREF_EXTRA_SETTINGS = "com.welsanor.frsiplibrary.pref.extra_settings";

    public void sync(final Context context, final SyncCallback callback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetExtras, null, null,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.GetExtras) {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The base listener's handling runs first, before the reply is judged.
                        super.onResponse(response);
                        // Both a true success flag and a present data field are needed. Data
                        // missing counts as failure even when success is true, and the saved
                        // settings then stay as they were.
                        if (response.optBoolean("success") && response.opt("data") != null) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString(PREF_EXTRA_SETTINGS, response.opt("data").toString()).apply();
                            SyncCallback.success(callback);
                        } else {
                            SyncCallback.failure(callback, response.optString("message"));
                        }
                    }
                }, SyncCallback.errorListener(context, requestManager, ApiRequest.RequestType.GetExtras, callback)));
    }
}
