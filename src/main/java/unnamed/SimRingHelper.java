/*
 * Sends one ChangeUserExtra request that sets the simringDisabled flag for a user, then reports
 * through SimCallback. It calls onSuccess only when the reply carries success true, and onError
 * for a false or missing flag and for any Volley error.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the user's simultaneous ring on or off at the server: the "simringDisabled" extra setting
 * (REST extra).
 */
public final class SimRingHelper {

    public static final SimRingHelper Companion = new SimRingHelper();

    public interface SimCallback {
        void onError();

        void onSuccess();
    }

    public void setEnabled(Context context, String username, boolean disabled, final SimCallback simCallback) {
        final ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // The flag is sent as "1" when disabled is true and as "0" otherwise.
        params.put("simringDisabled", disabled ? "1" : "0");
        requestManager.addRequest(new ApiRequest(requestManager, ApiRequest.RequestType.ChangeUserExtra, params, null,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.ChangeUserExtra) {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // optBoolean yields false when the key is missing or is not a boolean, so
                        // such replies count as errors.
                        if (response.optBoolean("success")) {
                            simCallback.onSuccess();
                        } else {
                            simCallback.onError();
                        }
                    }
                },
                new ApiRequest.ErrorListener(requestManager, ApiRequest.RequestType.ChangeUserExtra,
                        (ApiRequest.ErrorListener.InvalidTokenCallback) context.getApplicationContext()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        simCallback.onError();
                    }
                }));
    }
}
