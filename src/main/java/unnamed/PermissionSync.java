/*
 * One shared, stateless instance, Companion, queues a GetPermissions request for a user and
 * answers through the SyncCallback asynchronously. On a reply with a true success flag and a data
 * object, that object's JSON text replaces what is stored under PREF_PERMISSIONS and success is
 * reported. Any other reply reports failure with the server's message, and network errors go to
 * the error listener built from the same callback.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the user's permissions from the server (REST permission/&lt;user&gt;) and keeps them, as a
 * JSON object, in the preferences; the server's "updatePermission" command triggers it.
 */
public final class PermissionSync {

    public static final PermissionSync Companion = new PermissionSync();
    public static final String PREF_PERMISSIONS = "com.welsanor.frsiplibrary.pref.permissions";

    public void sync(final Context context, String username, final SyncCallback callback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        Map<String, String> pathParams = new HashMap<>();
        // The "user" path parameter fills the user slot of the permission path.
        pathParams.put("user", username);
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetPermissions, null, pathParams,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.GetPermissions) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if (response.optBoolean("success") && response.optJSONObject("data") != null) {
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so a read right after the success callback already sees the
                            // new permissions.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString(PREF_PERMISSIONS, response.optJSONObject("data").toString()).apply();
                            SyncCallback.success(callback);
                        } else {
                            // optString gives "" when the reply has no message.
                            SyncCallback.failure(callback, response.optString("message"));
                        }
                    }
                }, SyncCallback.errorListener(context, requestManager, ApiRequest.RequestType.GetPermissions, callback)));
    }
}
