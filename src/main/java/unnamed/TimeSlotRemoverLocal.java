package unnamed;

import android.content.Context;

import org.json.JSONException;

/**
 * Removes a time slot through the server's control channel (the local data source).
 */
public final class TimeSlotRemoverLocal extends BaseRequestHandler {

    public interface Callback extends DoneCallback {
    }

    public static void removeTimeSlot(Context context, TimeSlot2 timeSlot, Callback callback) {
        try {
            getHandler(context).sendRequest("removeTimeSlot", timeSlot.toIdJson(), new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
