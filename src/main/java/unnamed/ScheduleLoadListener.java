package unnamed;

import java.util.Map;

/**
 * Receives the statuses and the time slots, each keyed by its id.
 */
public interface ScheduleLoadListener extends ItemSource {
    void onLoaded(Map<String, CallItem> statuses, Map<String, TimeSlot2> slots);
}
