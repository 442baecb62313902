/*
 * Sends form-encoded POSTs to the IM server's HTTP API through the shared Volley queue of
 * MessagingManager. Every call ends in the seven-argument post, which adds the action and
 * credentials to any extra parameters. It turns the server's JSON answer into either onResponse or
 * onError. login and requestGroupChats only choose the action name, and login adapts its own
 * callback type.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the IM server's HTTP API (https://&lt;address&gt;/im/api_HTTP.php, form posts with an
 * "action"): the IM login, whose answer carries the user's domains, rooms and last messages, and
 * the room list.
 */
public final class LoginHelper {

    /**
     * onSuccess only ever gets answers whose "success" field is true; everything else, including
     * transport failures, arrives at onError.
     */
    public interface LoginCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }

    public interface JsonCallback {
        void onResponse(JSONObject response);

        void onError(VolleyError e);
    }

    public static String getApiUrl(String address) {
        return "https://" + address + "/im/api_HTTP.php";
    }

    public static void login(Context context, String username, String password, String address,
                             final LoginCallback callback) {
        // This adapter lets login share the success check of post rather than repeat it.
        post(context, "login", username, password, address, new JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError e) {
                callback.onError(e);
            }
        });
    }

    /**
     * MessageManager.refreshRooms reads the "groupchat" array of the answer this action returns.
     */
    public static void requestGroupChats(Context context, String username, String password, String address,
                                         JsonCallback callback) {
        post(context, "getGroupChat", username, password, address, callback);
    }

    /**
     * Posts the action with the credentials. An answer without "success": true is an error.
     */
    public static void post(Context context, String action, String username, String password, String address,
                            final JsonCallback callback) {
        post(context, action, username, password, address, new HashMap<String, String>(), callback);
    }

    public static void post(Context context, String action, String username, String password, String address,
                            Map<String, String> extraParams, final JsonCallback callback) {
        // The caller's map is copied, not changed. The action and credentials are put afterwards,
        // so they override same-named keys in extraParams.
        final Map<String, String> params = new HashMap<>(extraParams);
        params.put("action", action);
        params.put("username", username);
        params.put("password", password);
        // at the profile's address (host and port), where LeaveRoomTask posts too
        StringRequest request = new StringRequest(Request.Method.POST, getApiUrl(AccountUtils.getAddress(context)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        try {
                            JSONObject response = new JSONObject(body);
                            // A missing or non-true "success" counts as a failure even when the
                            // HTTP status was fine.
                            if (response.optBoolean("success")) {
                                callback.onResponse(response);
                            } else {
                                // The error text is the server's "message", or the whole body when
                                // that field is absent; for example, {"success":false} yields that
                                // JSON text itself.
                                callback.onError(new VolleyError(response.optString("message", body)));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, such as an HTML error page, is reported as
                            // a VolleyError wrapping the parse exception.
                            callback.onError(new VolleyError(e));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network, timeout and HTTP status errors from Volley pass through
                        // unchanged.
                        callback.onError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the form body; it returns the captured map.
                return params;
            }
        };
        // The request is only queued; post returns at once, and callbacks come later.
        MessagingManager.getInstance().getRequestQueue().add(request);
    }
}
