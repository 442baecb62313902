package unnamed;

/**
 * Adds no members to FragmentState; it only marks a type.
 */
public interface PendingState extends FragmentState {
}
