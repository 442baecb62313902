package unnamed;

/**
 * How the virtual meeting editor ended; its ordinal goes back to the caller in the result intent.
 */
public enum VMFinishAction {
    CREATED,
    EDITED,
    DELETED,
    CANCELLED
}
