package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's schedule through the server's control channel (the local data source). The answer has
 * the form of the settings server's schedule and is read by ScheduleParser.
 */
public final class ScheduleRangeLoader extends BaseRequestHandler {

    public interface Callback extends RequestCallback {
        void onLoaded(List<? extends Account2> schedules, int mode);
    }

    public static void loadSchedules(Context context, final Callback callback) {
        getHandler(context).sendRequest("getSchedule", new JSONObject(), new ApiClient.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    List<Account2> schedules = ScheduleParser.INSTANCE.parseTimeline(response);
                    callback.onLoaded(schedules, ScheduleParser.INSTANCE.getCurrentMode());
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
}
