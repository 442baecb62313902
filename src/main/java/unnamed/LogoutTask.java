/*
 * Asks the server to sign the user out on every device with a LogoutAllDevice ApiRequest sent
 * through ImageRequestManager. The answer maps to onSuccess only when "success" is true. Otherwise
 * onError gets the server's message.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs the user out on all of their devices at the server (REST device/logoutall).
 */
public final class LogoutTask {

    public interface LogoutCallback {
        void onError(String message);

        void onSuccess();
    }

    public static void execute(Context context, String username, final LogoutCallback logoutCallback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.LogoutAllDevice, params, null,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.LogoutAllDevice) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // A refusal without a "message" field reaches onError as "".
                        if (response.optBoolean("success")) {
                            logoutCallback.onSuccess();
                        } else {
                            logoutCallback.onError(response.optString("message"));
                        }
                    }
                },
                new ApiRequest.ErrorListener(requestManager, ApiRequest.RequestType.LogoutAllDevice,
                        (ApiRequest.ErrorListener.InvalidTokenCallback) context.getApplicationContext()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // String.valueOf turns an error with no message into the text "null",
                        // never a null argument.
                        logoutCallback.onError(String.valueOf(error.getMessage()));
                    }
                }));
    }
}
