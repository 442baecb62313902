package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the order of the time slots through the server's control channel (the local data source):
 * each slot's id with its priority.
 */
public final class TimeSlotsSaverLocal extends BaseRequestHandler {

    public interface Callback extends DoneCallback {
    }

    public static void saveTimeSlots(Context context, List<TimeSlot2> timeSlots, Callback callback) {
        try {
            JSONArray slots = new JSONArray();
            for (TimeSlot2 timeSlot : timeSlots)
                slots.put(new JSONObject().put("id", timeSlot.getId()).put("priority", timeSlot.getOrder()));
            getHandler(context).sendRequest("setTimeSlotPriority", new JSONObject().put("timeSlot", slots), new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
