package unnamed;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The schedule's override through the server's control channel (the local data source): a status
 * over a period, a call forward to a number, the status in use, or none.
 */
public final class ScheduleRepository extends BaseRequestHandler {

    public interface ScheduleRepositoryCallback extends DoneCallback {
    }

    public static void clearSchedule(Context context, ScheduleRepositoryCallback callback) {
        getHandler(context).sendRequest("removeOverride", new JSONObject(), new ApiClient.DoneListener(callback));
    }

    /**
     * The period is given as year, month (1 for January), day, hour and minute for its start and
     * then for its end, as ScheduleCreator takes them.
     */
    public static void createSchedule(Context context, String statusId, int startYear, int startMonth, int startDay, int startHour, int startMinute,
                                      int endYear, int endMonth, int endDay, int endHour, int endMinute, ScheduleRepositoryCallback callback) {
        setOverride(context, statusId, "", formatTime(startYear, startMonth, startDay, startHour, startMinute),
                formatTime(endYear, endMonth, endDay, endHour, endMinute), "1", callback);
    }

    public static void saveNumber(Context context, String number, ScheduleRepositoryCallback callback) {
        setOverride(context, "", number, "", "", "2", callback);
    }

    public static void saveStatus(Context context, String statusId, ScheduleRepositoryCallback callback) {
        try {
            getHandler(context).sendRequest("useMyStatus", new JSONObject().put("myStatus", new JSONObject().put("id", statusId)),
                    new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public static void setOverride(Context context, String statusId, String callForward, String validFrom, String validTo, String expireOption,
                                   ScheduleRepositoryCallback callback) {
        try {
            JSONObject schedule = new JSONObject()
                    .put("id", "")
                    .put("status_id", statusId)
                    .put("call_forward", callForward)
                    .put("valid_to", validTo)
                    .put("valid_from", validFrom)
                    .put("expire_option", expireOption)
                    .put("duration", "");
            getHandler(context).sendRequest("setOverride", new JSONObject().put("schedule", schedule), new ApiClient.DoneListener(callback));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }

    public static String formatTime(int year, int month, int day, int hour, int minute) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
    }
}
