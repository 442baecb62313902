/*
 * Sends a presence update for the stored username through the ImageRequestManager queue. The
 * update carries a presence word and a free-text message. The caller hears the result through an
 * optional SuccessCallback, and every path checks that callback for null before using it.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PresenceApi extends BaseRequestHandler {

    public static void setPresence(final Context context, int presenceState, final SuccessCallback callback) {
        // Convenience form that sends an empty status message.
        setPresence(context, presenceState, "", callback);
    }

    public static void setPresence(final Context context, int presenceState, String message, final SuccessCallback callback) {
        ImageRequestManager imageRequestManager = ImageRequestManager.getInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", ProfileStore.getUsername(context));
        // Only state 0 maps to "Available"; any other value, such as 1 or -1, sends "Unavailable".
        params.put("presence", presenceState == 0 ? "Available" : "Unavailable");
        params.put("message", message);

        imageRequestManager.addRequest(new ApiRequest(imageRequestManager,
                ApiRequest.RequestType.SetPresence, params, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                        // The whole response body is logged before it is parsed.
                        Logger.log("success = " + object.toString());
                        try {
                            // A response whose "success" is false triggers no callback at all. A
                            // missing "success" key throws and is reported through onError.
                            if (object.getBoolean("success") && callback != null)
                                callback.onSuccess();

                        } catch (JSONException je) {
                            // A parse failure is printed and then forwarded as an error with the
                            // exception's message.
                            je.printStackTrace();

                            if (callback != null) {
                                callback.onError(je.getMessage());
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors from Volley reach onError with the error's message;
                // with no callback they are dropped silently.
                if (callback != null) {
                    callback.onError(error.getMessage());
                }
            }
        }));
    }

    public interface SuccessCallback extends RequestCallback {
        void onSuccess();
    }

}
