/*
 * Contract for a serializer module that registers itself into a builder and finds a serializer by
 * Kotlin class and class name.
 */
package unnamed;

import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public interface SerializerModule {
    void registerModule(SerializersModuleBuilder builder);

    <T> KSerializer<? extends T> getSerializer(KClass<T> kClass, String klassName);
}
