/*
 * Describes a kotlin.collections.HashMap by its key and value descriptors, neither of which may be
 * null.
 */
package unnamed;

public final class HashMapDescriptor extends MapDescriptor {
    public HashMapDescriptor(SerialDescriptor keyDesc, SerialDescriptor valueDesc) {
        super("kotlin.collections.HashMap", keyDesc, valueDesc, null);
        Intrinsics.checkParameterIsNotNull(keyDesc, "keyDesc");
        Intrinsics.checkParameterIsNotNull(valueDesc, "valueDesc");
    }
}
