package unnamed;

/**
 * Supplies values.
 *
 * @param <V> the type of values supplied by this supplier
 */
public interface ValueSupplier<V> {

  /**
   * Gets an instance of type {@code V}.
   *
   * @return an instance
   */
  V get();
}
