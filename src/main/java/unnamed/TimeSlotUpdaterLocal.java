package unnamed;

import android.content.Context;

import org.json.JSONException;

/**
 * Adds a time slot through the server's control channel (the local data source).
 */
public final class TimeSlotUpdaterLocal extends BaseRequestHandler {

    public interface Callback extends DoneCallback {
    }

    public static void updateTimeSlot(Context context, TimeSlot2 timeSlot, Callback callback) {
        try {
            getHandler(context).sendRequest("addTimeSlot", timeSlot.toJson(), new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
