/*
 * Hands out one schema object per message class, creating each through a factory chosen once at
 * construction and caching it in a concurrent map. The factory comes from the first listed class
 * that can be loaded and instantiated, else a DefaultSchemaFactory is used. When two threads
 * create the same schema at once, the one stored first wins.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry {

  public static final SchemaRegistry DEFAULT = new SchemaRegistry();
  public static SchemaRegistry getInstance() {
    return DEFAULT;
  }

  /**
   * Uses the first schema factory that can be loaded by name, else the default one.
   */
  public SchemaRegistry() {
    SchemaFactory result = null;
    String[] factoryNames = new String[] {"com.google.protobuf.AndroidProto3SchemaFactory"};

    for (int i = 0, length = factoryNames.length; i < length; ++i) {
      result = loadSchemaFactory(factoryNames[i]);

      if (result != null) {
        break;
      }
    }

    if (result == null) {
      result = new DefaultSchemaFactory();
    }

    schemaFactory = result;
  }

  public static SchemaFactory loadSchemaFactory(String className) {
    // Any failure, such as a missing class, no public no-argument constructor, a throwing
    // constructor or a wrong type, returns null so the caller tries the next name.
    try {
      Class<?> clazz = Class.forName(className);
      return (SchemaFactory) clazz.getConstructor().newInstance();
    } catch (Throwable e) {
      return null;
    }
  }

  public final <T> Repository<T> getSchemaOf(T message) {
    // Uses the runtime class, so a null message throws NullPointerException.
    return getSchema((Class<T>) message.getClass());
  }

  public final <T> Repository<T> getSchema(Class<T> messageType) {
    ByteUtils.checkNotNullWithMessage(messageType, "messageType");
    Repository<T> schema = (Repository<T>) schemaCache.get(messageType);
    if (schema == null) {
      schema = (Repository<T>) schemaFactory.createSchema(messageType);
      ByteUtils.checkNotNullWithMessage(messageType, "messageType");
      ByteUtils.checkNotNullWithMessage(schema, "schema");
      // If another thread stored a schema first, that one is returned and this one dropped, so
      // every caller sees the same instance.
      Repository<T> previous = (Repository<T>) schemaCache.putIfAbsent(messageType, schema);
      if (previous != null) {
        schema = previous;
      }
    }
    return schema;
  }

  /**
   * All loaded schemas, keyed by message class.
   */
  public final ConcurrentMap<Class<?>, Repository<?>> schemaCache =
      new ConcurrentHashMap<Class<?>, Repository<?>>();

  public final SchemaFactory schemaFactory;
}
