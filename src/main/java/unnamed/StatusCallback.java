package unnamed;

/**
 * Result of saving a new status; the same contract as ActionCallback.
 */
public interface StatusCallback extends ActionCallback {
}
