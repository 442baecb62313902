/*
 * Success listener for time-slot edits: after the inherited handling, it reads the boolean success
 * field and calls onSuccess or onError(false, ...) on the callback if one is set.
 */
package unnamed;

import org.json.JSONObject;

public final class TimeSlotResponseListener extends SettingsRequest.SettingsResponseListener {
    public final TimeSlotEditor.TimeSlotCallback callback;
    public final SettingsRequest.SettingsAction action;
    public TimeSlotResponseListener(TimeSlotEditor.TimeSlotCallback callback, SettingsRequest.SettingsAction action, SettingsRequest.SettingsAction superAction) {
        super(superAction);
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            super.onResponse(response);
            // getBoolean throws JSONException when success is missing or not a boolean; the catch
            // below rethrows it unchecked, so the callback is not called.
            if (response.getBoolean("success")) {
                TimeSlotEditor.TimeSlotCallback successCallback = callback;
                if (successCallback != null) {
                    successCallback.onSuccess();
                }
            } else {
                TimeSlotEditor.TimeSlotCallback failureCallback = callback;
                if (failureCallback != null) {
                    failureCallback.onError(false, "success != true");
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally; writing throw lets the block end without a
            // return.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
