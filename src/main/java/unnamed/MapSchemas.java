package unnamed;

/**
 * Provides the full and lite {@link MapEntryAccessor} implementations.
 */
public final class MapSchemas {

  /**
   * Returns the lite implementation.
   */
  public static MapEntryAccessor getLite() {
    return LITE_IMPL;
  }

  /**
   * Returns the full implementation, or null if it could not be loaded.
   */
  public static MapEntryAccessor getFull() {
    return FULL_IMPL;
  }

  /**
   * Attempts to load and instantiate the full {@link MapEntryAccessor} by reflection.
   */
  public static MapEntryAccessor createFull() {
    try {
      // Loaded by reflection so this class still works when the full class is absent. Any failure
      // yields null, so callers of getFull must handle null.
      Class<?> clazz = Class.forName("com.google.protobuf.MapFieldSchemaFull");
      return (MapEntryAccessor) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Resolved once, during class initialization.
   */
  public static final MapEntryAccessor FULL_IMPL = createFull();
  public static final MapEntryAccessor LITE_IMPL = new LiteMapSchema();
}
