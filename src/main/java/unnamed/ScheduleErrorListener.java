/*
 * Reports a failed schedule request to a ParseCallback after the base auto-sign-out handling has
 * run. Only an HTTP 403 sets the callback's flag. The message is the error's own text, or else its
 * string form.
 */
package unnamed;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public final class ScheduleErrorListener extends SettingsRequest.AutoSignOutRequest {
    public final ScheduleParser.ParseCallback callback;
    public final SettingsRequest.SettingsAction action;

    public ScheduleErrorListener(ScheduleParser.ParseCallback parseCallback, Context context, ImageRequestManager imageRequestManager, SettingsRequest.SettingsAction settingsAction, Context superContext, ImageRequestManager superRequestManager, SettingsRequest.SettingsAction superAction) {
        super(superContext, superRequestManager, superAction);
        this.callback = parseCallback;
        this.action = settingsAction;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        boolean timedOut = false;
        NetworkResponse networkResponse;
        int statusCode;
        // With no error or no network response, as when the connection fails, the status stays 0
        // and the flag stays false.
        if (volleyError != null && (networkResponse = volleyError.networkResponse) != null) {
            statusCode = networkResponse.statusCode;
        } else {
            statusCode = 0;
        }
        if (statusCode == 403) {
            timedOut = true;
        }

        ScheduleParser.ParseCallback parseCallback = this.callback;
        if (parseCallback != null) {
            String msg = (volleyError != null) ? volleyError.getMessage() : null;
            // A null error gives the message "null", and an error without a message gives its
            // toString.
            if (msg == null) {
                msg = String.valueOf(volleyError);
            }
            parseCallback.onError(timedOut, msg);
        }
    }
}
