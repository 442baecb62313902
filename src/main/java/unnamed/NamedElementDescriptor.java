/*
 * Descriptor that reuses an element descriptor but reports a caller-given name through getName.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.SerialDescriptor;

public final class NamedElementDescriptor extends zs3 {
    @Override
    public String getName() {
        return name;
    }

    public final String name;

    public NamedElementDescriptor(String name,
                                  SerialDescriptor elementDescriptor) {
        // super runs before the checks, so zs3 receives elementDescriptor before it is checked for
        // null.
        super(elementDescriptor, null);
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(elementDescriptor, "elementDescriptor");
        this.name = name;

    }
}
