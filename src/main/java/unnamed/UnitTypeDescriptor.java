/*
 * Single shared descriptor for the kotlin.Unit singleton type, built on PrimitiveTypeDescriptor
 * with the Unit primitive kind.
 */
package unnamed;

/** Builtin descriptor for Unit singleton type */
public final class UnitTypeDescriptor extends PrimitiveTypeDescriptor {
    public static final UnitTypeDescriptor INSTANCE = new UnitTypeDescriptor();

    public UnitTypeDescriptor() {
        super("kotlin.Unit", PrimitiveTypeKind.UnitKind.INSTANCE, null);
    }
}
