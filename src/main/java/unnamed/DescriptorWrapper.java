/*
 * A SerialDescriptor that keeps a name of its own and otherwise delegates to the wrapped mt3
 * descriptor. getName() returns the stored name, and the other queries are passed to the original.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.SerialDescriptor;

public final class DescriptorWrapper implements SerialDescriptor {
    public final String name;
    public final mt3 original;

    public DescriptorWrapper(String name, mt3 original) {
        // Both arguments are checked here, so a null name or original fails at construction rather
        // than on a later call.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(original, "original");
        this.name = name;
        this.original = original;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public sr3 b() {
        return this.original.b();
    }

    @Override
    public int c() {
        return this.original.c();
    }

    @Override
    public boolean a() {
        return this.original.a();
    }

    @Override
    public int a(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // the wrapped call does not return normally
        this.original.a(name);
        throw null;
    }

    @Override
    public String a(int index) {
        this.original.a(index);
        throw null;
    }

    @Override
    public SerialDescriptor b(int index) {
        this.original.b(index);
        throw null;
    }
}
