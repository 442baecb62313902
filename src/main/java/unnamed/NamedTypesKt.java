/*
 * Kotlin extension that gives an mt3 descriptor a different serial name by wrapping it, with that
 * name, in a pr3.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.SerialDescriptor;

public final class NamedTypesKt {
    public static final SerialDescriptor withName(mt3 descriptor, String name) {
        // Both arguments are checked first, so a null throws before any wrapping happens.
        Intrinsics.checkParameterIsNotNull(descriptor, "$this$withName");
        Intrinsics.checkParameterIsNotNull(name, "name");
        return new pr3(name, descriptor);
    }
}
