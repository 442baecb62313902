package unnamed;

/**
 * Result of saving a time slot; the same contract as ActionCallback.
 */
public interface SlotSaveCallback extends ActionCallback {
}
