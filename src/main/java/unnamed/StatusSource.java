package unnamed;

/**
 * Exposes whether a source is active and its current item state.
 */
public interface StatusSource {
    boolean isActive();

    ItemState getStatusInfo();
}
