package unnamed;

/**
 * Top level interface for an event listener
 */
public interface EventListener {
  /**
   * Receives a registrar of any type parameter; the handling is up to each implementation.
   */
  public void handle(ClassRegistrar<?> registrar);
}
