/*
 * Single shared descriptor for the kotlin.Short primitive, tagged with the short value kind.
 */
package unnamed;

public final class ShortSerializer extends PrimitiveTypeDescriptor {
    public static final ShortSerializer INSTANCE = new ShortSerializer();

    public ShortSerializer() {
        super("kotlin.Short", ValueKind.ShortKind.INSTANCE, null);
    }
}
