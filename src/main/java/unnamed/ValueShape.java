/*
 * Four value shapes. VECTOR and PACKED_VECTOR pass true for isList; SCALAR and MAP pass false.
 */
package unnamed;

public enum ValueShape {
    SCALAR(false),
    VECTOR(true),
    PACKED_VECTOR(true),
    MAP(false);

    ValueShape(boolean isList) {
    }
}
