package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Overrides the schedule with one status from a start to an end time, each given as year, month
 * (1 for January, as OverridePresenter holds it), day, hour and minute in the device's time zone;
 * the server takes them as epoch seconds.
 */
public final class ScheduleCreator {
    public static final ScheduleCreator INSTANCE = new ScheduleCreator();

    public final void createSchedule(Context context, String numberId, String statusId,
                                     int startYear, int startMonth, int startDay, int startHour, int startMinute,
                                     int endYear, int endMonth, int endDay, int endHour, int endMinute,
                                     Callback callback) {
        ImageRequestManager requestQueue = ImageRequestManager.getInstance(context);
        SettingsRequest.SettingsAction action = SettingsRequest.SettingsAction.OverrideSchedule;
        Map<String, String> params = MapsKt.mapOf(
                TuplesKt.to("number_id", numberId),
                TuplesKt.to("number_status_id", statusId),
                TuplesKt.to("start", String.valueOf(toSeconds(startYear, startMonth, startDay, startHour, startMinute))),
                TuplesKt.to("end", String.valueOf(toSeconds(endYear, endMonth, endDay, endHour, endMinute))));
        requestQueue.addRequest(new SettingsRequest(requestQueue, action, params, null,
                new StatusSuccessListener(callback, action),
                new StatusErrorListener(callback, context, requestQueue, action)));
    }

    public static long toSeconds(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
    }

    public interface Callback extends EditStatusClient.StatusCallback {
    }
}
