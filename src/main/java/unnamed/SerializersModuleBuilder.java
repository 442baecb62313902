/*
 * Registers a serializer per class, and subclass serializers under a polymorphic base, with type
 * parameters tying each class to its serializer.
 */
package unnamed;

import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public interface SerializersModuleBuilder {
    <T> void registerSerializer(KClass<T> forClass, KSerializer<T> serializer);

    <Base,  Sub extends Base> void registerPolymorphic(KClass<Base> baseClass, KClass<Sub> actualClass, KSerializer<Sub> actualSerializer);
}
