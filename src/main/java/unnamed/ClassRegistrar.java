package unnamed;

/**
 * Builder with which handlers can be registered per type.
 */
public interface ClassRegistrar<T extends ClassRegistrar<T>> {

  /**
   * Register a handler for a type.
   * @param clazz the Java class
   * @param callback the handler to use for this type
   * @param <U> the Java type
   * @return this builder for chaining method calls
   */
  <U> T registerAdapter(Class<U> clazz, ResultCallback2<? super U> callback);
}
