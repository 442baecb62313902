/*
 * Error listener for time-slot edits that first runs the inherited settings error handling and
 * then passes the failure to the optional callback.
 */
package unnamed;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public final class TimeSlotErrorListener extends SettingsRequest.AutoSignOutRequest {
    public final TimeSlotEditor.TimeSlotCallback callback;
    public final SettingsRequest.SettingsAction action;

    /**
     * Only the super_ arguments reach the base class; callback and action are kept here.
     */
    public TimeSlotErrorListener(TimeSlotEditor.TimeSlotCallback callback, Context context, ImageRequestManager requestManager, SettingsRequest.SettingsAction action, Context super_context, ImageRequestManager super_requestManager, SettingsRequest.SettingsAction super_action) {
        super(super_context, super_requestManager, super_action);
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        NetworkResponse networkResponse = error != null ? error.networkResponse : null;
        // A null error, or one without a network response, counts as status 0, so only an actual
        // 403 reply sets forbidden.
        boolean forbidden = (networkResponse != null ? networkResponse.statusCode : 0) == 403;
        TimeSlotEditor.TimeSlotCallback errorCallback = this.callback;
        if (errorCallback != null) {
            String message = error != null ? error.getMessage() : null;
            // With no message, the error's string form is used, which is "null" when error itself
            // is null.
            if (message == null) {
                message = String.valueOf(error);
            }
            errorCallback.onError(forbidden, message);
        }
    }
}
