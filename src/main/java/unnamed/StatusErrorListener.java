/*
 * Handles a failed EditStatus request: the parent AutoSignOutRequest handling runs first, and then
 * the callback, if present, is told whether the response was HTTP 403 and given a message.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * Notifies the caller when an EditStatus request fails.
 */
public final class StatusErrorListener extends SettingsRequest.AutoSignOutRequest {

    public final EditStatusClient.StatusCallback callback;
    public final SettingsRequest.SettingsAction method;

    public StatusErrorListener(EditStatusClient.StatusCallback callback, Context context, ImageRequestManager requestQueue, SettingsRequest.SettingsAction method) {
        super(context, requestQueue, method);
        this.callback = callback;
        this.method = method;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The parent's handling runs before the callback is told.
        super.onErrorResponse(error);
        // False whenever error or error.networkResponse is null.
        boolean is403 = (error != null) && (error.networkResponse != null) && (error.networkResponse.statusCode == 403);
        if (callback != null) {
            String errorString;
            // Falls back to error.toString() when getMessage() is null, and to the text "null"
            // when there is no error object, so onError never receives a null string.
            if (error == null) {
                errorString = "null";
            } else {
                String message = error.getMessage();
                errorString = message == null
                    ? error.toString()
                    : message;
            }
            callback.onError(is403, errorString);
        }
    }
}
