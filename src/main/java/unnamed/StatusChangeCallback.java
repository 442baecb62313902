package unnamed;

/**
 * Result of updating an existing status; the same contract as ActionCallback.
 */
public interface StatusChangeCallback extends ActionCallback {
}
