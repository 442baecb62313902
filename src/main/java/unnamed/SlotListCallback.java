package unnamed;

import java.util.List;

/**
 * Receives the time slots that have a matching status, in order.
 */
public interface SlotListCallback extends ItemSource {
    void onLoaded(List<TimeSlot2> slots);
}
