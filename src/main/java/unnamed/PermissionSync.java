package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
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
        pathParams.put("user", username);
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetPermissions, null, pathParams,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.GetPermissions) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if (response.optBoolean("success") && response.optJSONObject("data") != null) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putString(PREF_PERMISSIONS, response.optJSONObject("data").toString()).apply();
                            SyncCallback.success(callback);
                        } else {
                            SyncCallback.failure(callback, response.optString("message"));
                        }
                    }
                }, SyncCallback.errorListener(context, requestManager, ApiRequest.RequestType.GetPermissions, callback)));
    }

    /**
     * The video-call permission ("videoCall" set to 1 or true) of the stored permissions; without a
     * stored value video calls are not allowed.
     */
    public static final class Permission {
        private final boolean videoCall;

        public Permission(boolean videoCall) {
            this.videoCall = videoCall;
        }

        public boolean isVideoCallAllowed() {
            return videoCall;
        }

        public static Permission read(Context context) {
            String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PERMISSIONS, null);
            boolean videoCall = false;
            if (stored != null) {
                try {
                    String value = new JSONObject(stored).optString("videoCall");
                    videoCall = "1".equals(value) || "true".equalsIgnoreCase(value);
                } catch (JSONException e) {
                    Logger.warn("stored permissions unreadable: " + e);
                }
            }
            return new Permission(videoCall);
        }
    }
}
