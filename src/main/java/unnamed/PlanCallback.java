package unnamed;

import java.util.Map;

/**
 * Receives the statuses, keyed by their id.
 */
public interface PlanCallback extends ItemSource {
    void onStatusesLoaded(Map<String, CallItem> statuses);
}
