/*
 * Success listener for the status-creation request. After the superclass handles the response, it
 * reads the boolean "success" field and calls onSuccess or onError(false, "success != true") on
 * the StatusCallback.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusSuccessCallback extends SettingsRequest.SettingsResponseListener {

    public final StatusReporter.StatusCallback callback;
    public final SettingsRequest.SettingsAction action;

    public StatusSuccessCallback(StatusReporter.StatusCallback callback, SettingsRequest.SettingsAction requestAction, SettingsRequest.SettingsAction superAction) {
        // The superclass gets superAction; StatusReporter passes the same action for both
        // parameters.
        super(superAction);
        this.callback = callback;
        this.action = requestAction;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            super.onResponse(response);

            // getBoolean throws JSONException if "success" is missing or not a boolean.
            if (response.getBoolean("success")) {
                StatusReporter.StatusCallback cb = callback;
                if (cb != null) {
                    cb.onSuccess();
                }
            } else {
                StatusReporter.StatusCallback cb = callback;
                if (cb != null) {
                    cb.onError(false, "success != true");
                }
            }
        } catch (JSONException e) {
            // onResponse cannot declare JSONException, so it is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original checked exception is thrown unchanged.
        // The return type only lets callers write "throw".
        throw (T) thrown;
    }
}
