package unnamed;

import kotlin.reflect.KClass;

import kotlinx.serialization.SerializationException;

public final class PolymorphicExceptionsKt {

    /**
     * Throws an exception indicating that the given class is not registered for
     * polymorphic serialization in the scope of the base class.
     */
    public static final Void throwSubclassNotRegistered(String className,
                                                        KClass<?> baseClass) {
        // Always throws; the Void return type lets callers use the call where a value is expected.
        throw new SerializationException(className + " is not registered for polymorphic serialization in " +
                "the scope of " + baseClass, null);
    }

    /**
     * Throws an exception indicating that the given class is not registered for
     * polymorphic serialization in the scope of the base class.
     */
    public static final Void throwUnregistered(String str, KClass kClass) {
        throwSubclassNotRegistered(str, kClass);
        // Never reached, because the call above always throws; it satisfies the Void return type.
        throw null;
    }
}
