/*
 * Sends an app-token refresh request for the username kept in ProfileStore through the shared
 * ImageRequestManager and reports the outcome to an optional callback. The response listener maps
 * the JSON "success" flag to onSuccess or onFailure. The error listener reports failure after the
 * base listener's handling, and that base listener also receives invalidTokenCallback.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTokenRefresher
{
    /**
     * Outcome callback; onFailure gets a message that can be null when it comes from an exception.
     */
    public interface ResultCallback
    {
        public void onSuccess();
        public void onFailure(String message);
    }

    /**
     * Refreshes the app token for the stored username. resultCallback may be null. Each response or
     * error gives at most one onSuccess or onFailure.
     */
    public static void refreshAppToken(final Context appContext, ApiRequest.ErrorListener.InvalidTokenCallback invalidTokenCallback, final ResultCallback resultCallback)
    {
        // The same manager queues the request and is also handed to the ApiRequest and its error
        // listener.
        ImageRequestManager manager = ImageRequestManager.getInstance(appContext);

        Map<String, String> params = new HashMap<>();
        params.put("username", ProfileStore.getUsername(appContext));

        manager.addRequest(new ApiRequest(
                manager,
                ApiRequest.RequestType.AppTokenRefresh,
                params,
                null,
                new ApiRequest.ResponseListener(ApiRequest.RequestType.AppTokenRefresh)
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Base response handling runs first, before the success flag is read.
                        super.onResponse(response);
                        try
                        {
                            // getBoolean throws JSONException when "success" is missing or cannot
                            // be read as a boolean; the catch below turns that into onFailure.
                            if (response.getBoolean("success"))
                            {
                                if(resultCallback != null)
                                    resultCallback.onSuccess();
                            }
                            else
                            {
                                if(resultCallback != null)
                                    resultCallback.onFailure("AppTokenRefresh not successful");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            if(resultCallback != null)
                                resultCallback.onFailure(e.getMessage());
                        }
                    }
                },
                new ApiRequest.ErrorListener(manager, ApiRequest.RequestType.AppTokenRefresh, invalidTokenCallback)
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Base error handling, which was given invalidTokenCallback, runs before
                        // the failure is reported.
                        super.onErrorResponse(error);
                        if(error.networkResponse != null)
                        {

                        }
                        // Every error response ends in onFailure with the error's message, which
                        // may be null.
                        if(resultCallback != null)
                            resultCallback.onFailure(error.getMessage());
                    }
                }
        ));
    }
}
