package unnamed;

/**
 * Result of deleting a time slot; the same contract as ActionCallback.
 */
public interface SlotDeleteCallback extends ActionCallback {
}
