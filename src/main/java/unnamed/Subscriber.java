/*
 * Looks up presence over the REST API: request reports another user's presence text, and subscribe
 * reports the signed-in user's own presence as a number. Both build a GetPresence request with the
 * user name as the path parameter and queue it on the shared request manager. The answer arrives
 * later on the listeners, which first run the base listeners' handling and then call the given
 * callback.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server for the presence of a user before a call (REST healthcare/presence/&lt;user&gt;).
 */
public final class Subscriber {

    private Subscriber() {
    }

    /**
     * Requests the presence of the given user; the callback gets the presence text ("Available"
     * or "Unavailable"), or the HTTP status and message of a failure.
     */
    public static void request(Context context, String username, final SubscriberCallback subscriberCallback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("username", username);
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetPresence, null, pathParams,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.GetPresence) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // The server can answer without an HTTP error yet report failure in its
                        // success flag; that case is passed on with code 200 and the server's
                        // message.
                        if (response.optBoolean("success")) {
                            subscriberCallback.onSuccess(response.optString("presence"));
                        } else {
                            subscriberCallback.onError(200, response.optString("message"));
                        }
                    }
                },
                new ApiRequest.ErrorListener(requestManager, ApiRequest.RequestType.GetPresence,
                        (ApiRequest.ErrorListener.InvalidTokenCallback) context.getApplicationContext()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The base listener runs first, including its use of the invalid-token
                        // callback, before the caller is told.
                        super.onErrorResponse(error);
                        // Without a network response, when no HTTP answer arrived, the code is 0;
                        // a null error message becomes the text "null".
                        subscriberCallback.onError(error.networkResponse != null ? error.networkResponse.statusCode : 0,
                                String.valueOf(error.getMessage()));
                    }
                }));
    }

    /**
     * Requests the signed-in user's own presence; the callback gets its status (0 "Available",
     * 1 "Unavailable") and reason, or the message of a failure.
     */
    public static void subscribe(Context context, final StatusCallback statusCallback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        Map<String, String> pathParams = new HashMap<>();
        // The own user name comes from the profile store, so the caller passes none.
        pathParams.put("username", ProfileStore.getUsername(context));
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.GetPresence, null, pathParams,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.GetPresence) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if (response.optBoolean("success")) {
                            // Any presence text other than exactly "Available" maps to 1,
                            // including an empty or missing one.
                            statusCallback.onStatus("Available".equals(response.optString("presence")) ? 0 : 1,
                                    response.optString("message"));
                        } else {
                            statusCallback.onMessage(response.optString("message"));
                        }
                    }
                },
                new ApiRequest.ErrorListener(requestManager, ApiRequest.RequestType.GetPresence,
                        (ApiRequest.ErrorListener.InvalidTokenCallback) context.getApplicationContext()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Network failures and server-side failures both reach onMessage, so the
                        // caller cannot tell them apart.
                        statusCallback.onMessage(String.valueOf(error.getMessage()));
                    }
                }));
    }

    public interface StatusCallback {
        void onStatus(int status, String description);

        void onMessage(String summary);
    }

    public interface SubscriberCallback {
        void onError(int responseCode, String response);

        void onSuccess(String response);
    }
}
