package unnamed;

import java.util.List;

/**
 * Receives today's schedule entries with the mode the server answered (2: call forward, -1:
 * simple mode, 0 or 99: full timeline). collapseOverrides is set when the entries come from the
 * local store and overlapping entries must still be merged.
 */
public interface TimelineListener extends ItemSource {
    void onSchedulesLoaded(List<Account2> schedules, int mode, boolean collapseOverrides);
}
