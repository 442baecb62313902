/*
 * Single shared descriptor for kotlin.Int, built on PrimitiveTypeDescriptor with the Int primitive
 * kind.
 */
package unnamed;

/** Builtin descriptor for Int type */
public final class IntTypeDescriptor extends PrimitiveTypeDescriptor {
    public static final IntTypeDescriptor INSTANCE = new IntTypeDescriptor();

    public IntTypeDescriptor() {
        super("kotlin.Int", PrimitiveTypeKind.IntKind.INSTANCE, null);
    }
}
