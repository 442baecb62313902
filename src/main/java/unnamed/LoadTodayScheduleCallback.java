/*
 * Adapts the remote ScheduleParser result to TimelineListener. Before delivery, each schedule's
 * four times are rewritten in place, and the list goes out with the third argument set to false.
 */
package unnamed;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class LoadTodayScheduleCallback implements ScheduleParser.ParseCallback {
    public final TimelineListener callback;

    public LoadTodayScheduleCallback(TimelineListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(boolean errorFlag, String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        this.callback.onError(errorFlag, errorMsg);
    }

    @Override
    public void onSuccess(ArrayList<Account2> schedulesList, int count) {
        // The listener gets the same list, already modified, and count passes through unchanged.
        Intrinsics.checkParameterIsNotNull(schedulesList, "schedulesList");
        // Keep only the time of day (hour and minute) of each time
        for (Account2 schedule : schedulesList) {
            long startTime = schedule.getStartTime();
            // Each time is reduced to its hour and minute in the calendar returned by
            // getCalendarFor, so the date, seconds and milliseconds are dropped. For example,
            // 09:30:45 on any day becomes hoursMinutesToMillis(9, 30).
            schedule.setStartTime(AppUtils.hoursMinutesToMillis(AppUtils.getCalendarFor(startTime).get(11), AppUtils.getCalendarFor(startTime).get(12)));
            long endTime = schedule.getEndTime();
            schedule.setEndTime(AppUtils.hoursMinutesToMillis(AppUtils.getCalendarFor(endTime).get(11), AppUtils.getCalendarFor(endTime).get(12)));
            // The override times are normalised in the same way, even when the schedule has no
            // override.
            long overrideStartTime = schedule.getOverrideStartTime();
            schedule.setOverrideStartTime(AppUtils.hoursMinutesToMillis(AppUtils.getCalendarFor(overrideStartTime).get(11), AppUtils.getCalendarFor(overrideStartTime).get(12)));
            long overrideEndTime = schedule.getOverrideEndTime();
            schedule.setOverrideEndTime(AppUtils.hoursMinutesToMillis(AppUtils.getCalendarFor(overrideEndTime).get(11), AppUtils.getCalendarFor(overrideEndTime).get(12)));
        }
        // False marks this list as coming from the remote path. LoadTodayScheduleFallbackCallback
        // passes true instead.
        this.callback.onSchedulesLoaded(schedulesList, count, false);
    }
}
