package unnamed;

import java.util.Map;

/**
 * Raw casts widen the wildcard maps to the listener's types, and the same map objects are passed
 * on. Local errors carry no flag, so false is sent.
 */
public final class LoadStatusTimeSlotsCallback implements ScheduleJsonParser.ScheduleLoadCallback {
    public final ScheduleLoadListener callback;

    public LoadStatusTimeSlotsCallback(ScheduleLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSchedules(Map<String, ? extends CallItem> statusMap, Map<String, ? extends TimeSlot2> timeSlotMap) {
        rj3.b(statusMap, "statusMap");
        rj3.b(timeSlotMap, "timeSlotMap");
        this.callback.onLoaded((Map) statusMap, (Map) timeSlotMap);
    }

    @Override
    public void onError(String errorMsg) {
        rj3.b(errorMsg, "errorMsg");
        this.callback.onError(false, errorMsg);
    }
}
