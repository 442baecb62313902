package unnamed;

/**
 * Result of deleting a status; the same contract as ActionCallback.
 */
public interface StatusSubmitCallback extends ActionCallback {
}
