/*
 * Asks the server to drop this device for a user. The request body carries the username and the
 * app identifier and goes out through the shared ImageRequestManager. The JSON reply or network
 * error then becomes one call on an optional UnregisterCallback.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tells the server to forget this device for the user (REST device/unregister).
 */
public class DeviceUnregistrar {

  /**
   * The callback may be null. The base listeners' own handling still runs first on every reply or
   * error.
   */
  public static void unregister(Context context, String username,
                                ApiRequest.ErrorListener.InvalidTokenCallback invalidTokenCallback,
                                final UnregisterCallback unregisterCallback) {
    ImageRequestManager requestManager = ImageRequestManager.getInstance(context);
    HashMap<String, String> body = new HashMap<String, String>();
    body.put("username", username);
    body.put("uuid", AppUtils.getAppIdentifier(context));
    requestManager.addRequest(
        new ApiRequest(requestManager, ApiRequest.RequestType.DeviceUnRegister, body, null,
            new ApiRequest.ResponseListener(ApiRequest.RequestType.DeviceUnRegister) {
              @Override
              public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (unregisterCallback == null) {
                  return;
                }
                // optBoolean gives false when the success key is missing, so a reply without it
                // counts as a failure, and optString then passes an empty message.
                if (response.optBoolean("success")) {
                  unregisterCallback.onSuccess();
                } else {
                  unregisterCallback.onFailure(response.optString("message"));
                }
              }
            }, new ApiRequest.ErrorListener(requestManager, ApiRequest.RequestType.DeviceUnRegister,
            invalidTokenCallback) {
          @Override
          public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            if (unregisterCallback != null) {
              unregisterCallback.onFailure(error.getMessage());
            }
          }
        }));
  }

  public interface UnregisterCallback {
    void onFailure(String msg);

    void onSuccess();
  }
}
