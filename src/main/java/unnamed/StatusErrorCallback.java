/*
 * Error listener for the status-creation request. It first lets the AutoSignOutRequest superclass
 * handle the Volley error, then tells the StatusCallback whether the server answered 403, along
 * with a message.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public final class StatusErrorCallback extends SettingsRequest.AutoSignOutRequest {

    public final StatusReporter.StatusCallback callback;
    public final SettingsRequest.SettingsAction action;

    public StatusErrorCallback(
            StatusReporter.StatusCallback callback,
            Context context,
            ImageRequestManager requestQueue,
            SettingsRequest.SettingsAction action,
            Context superContext,
            ImageRequestManager superRequestQueue,
            SettingsRequest.SettingsAction superAction) {
        super(superContext, superRequestQueue, superAction);
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        // With no network response, as when no HTTP reply arrived, the code is 0, so forbidden is
        // false.
        int statusCode = (error != null && error.networkResponse != null)
                ? error.networkResponse.statusCode
                : 0;
        boolean forbidden = (statusCode == 403);

        StatusReporter.StatusCallback cb = callback;
        if (cb != null) {
            // Falls back to String.valueOf(error), which yields "null" when error itself is null.
            String message = (error != null && error.getMessage() != null)
                    ? error.getMessage()
                    : String.valueOf(error);
            cb.onError(forbidden, message);
        }
    }
}
