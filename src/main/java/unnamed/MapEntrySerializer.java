/*
 * Singleton descriptor for kotlin.collections.Map.Entry that declares two elements, key and value,
 * and reports the map structure kind.
 */
package unnamed;

public final class MapEntrySerializer extends ContactDescriptor {
    public static final MapEntrySerializer INSTANCE = new MapEntrySerializer();
    public static final StructureKind.MapKind KIND = StructureKind.MapKind.INSTANCE;

    public MapEntrySerializer() {
        super("kotlin.collections.Map.Entry", null, 2, null);
    }

    static {
        // Runs after INSTANCE is set, since static initializers execute in text order, so key is
        // added first and value second.
        ContactDescriptor.addElement$default(INSTANCE, "key", false, 2, null);
        ContactDescriptor.addElement$default(INSTANCE, "value", false, 2, null);
    }

    @Override
    public StructureKind.MapKind getKind() {
        return KIND;
    }
}
