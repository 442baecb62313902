package unnamed;

import java.util.Map;

/**
 * Receives the time slots, keyed by their id.
 */
public interface SlotMapCallback extends ItemSource {
    void onLoaded(Map<String, TimeSlot2> slots);
}
