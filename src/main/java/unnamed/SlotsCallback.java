package unnamed;

/**
 * Result of saving the priority order of the time slots; the same contract as ActionCallback.
 */
public interface SlotsCallback extends ActionCallback {
}
