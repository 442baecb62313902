/*
 * Adapts the local ScheduleRangeLoader result to TimelineListener. Unlike the remote adapter, it
 * leaves the schedule times as they are and passes true as the third argument.
 */
package unnamed;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class LoadTodayScheduleFallbackCallback implements ScheduleRangeLoader.Callback {
    public final TimelineListener callback;

    public LoadTodayScheduleFallbackCallback(TimelineListener callback) {
        this.callback = callback;
    }

    @Override
    public void onLoaded(List<? extends Account2> schedules, int count) {
        Intrinsics.checkParameterIsNotNull(schedules, "schedules");
        // The raw List cast hands over the same list object without copying it.
        this.callback.onSchedulesLoaded((List) schedules, count, true);
    }

    @Override
    public void onError(String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        // Local errors carry no flag, so false is reported.
        this.callback.onError(false, errorMsg);
    }
}
