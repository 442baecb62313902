/*
 * Adapts the local ScheduleJsonParser result to ScheduleLoadListener. The status and time-slot
 * maps are passed on as they are, and errors are reported with the flag false.
 */
package unnamed;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class LoadStatusTimeSlotsCallback implements ScheduleJsonParser.ScheduleLoadCallback {
    public final ScheduleLoadListener callback;

    public LoadStatusTimeSlotsCallback(ScheduleLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSchedules(Map<String, ? extends CallItem> statusMap, Map<String, ? extends TimeSlot2> timeSlotMap) {
        Intrinsics.checkParameterIsNotNull(statusMap, "statusMap");
        Intrinsics.checkParameterIsNotNull(timeSlotMap, "timeSlotMap");
        // The raw Map casts widen the wildcard-typed maps to the listener's parameter types. The
        // same map objects are handed over; nothing is copied or checked.
        this.callback.onLoaded((Map) statusMap, (Map) timeSlotMap);
    }

    @Override
    public void onError(String errorMsg) {
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        this.callback.onError(false, errorMsg);
    }
}
