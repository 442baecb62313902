package unnamed;

import android.content.Context;

import org.json.JSONException;

/**
 * Saves a time slot with its matching status through the server's control channel (the local
 * data source).
 */
public final class TimeSlotAssignerLocal extends BaseRequestHandler {

    public interface Callback extends DoneCallback {
    }

    public static void assignTimeSlot(Context context, TimeSlot2 timeSlot, Callback callback) {
        try {
            getHandler(context).sendRequest("setTimeSlot", timeSlot.toFullJson(), new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
