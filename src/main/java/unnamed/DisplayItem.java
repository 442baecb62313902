package unnamed;

/**
 * Marker type that adds no members beyond FragmentState.
 */
public interface DisplayItem extends FragmentState {

}
