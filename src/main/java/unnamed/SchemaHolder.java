/*
 * Holds two ew0 schemas. The lite one is always built here; the full one is loaded by reflection
 * and is null when that class cannot be loaded or constructed.
 */
package unnamed;

public final class SchemaHolder {
    public static final ew0<?> liteSchema = new fw0();
    public static final ew0<?> fullSchema = loadFullSchema();

    public static ew0<?> loadFullSchema() {
        try {
            return (ew0) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception unused) {
            return null;
        }
    }

    public static ew0<?> getLiteSchema() {
        return liteSchema;
    }

    public static ew0<?> requireFullSchema() {
        // A missing full schema surfaces as an IllegalStateException only when this is called, not
        // at class load.
        if (fullSchema != null) {
            return fullSchema;
        }
        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
    }
}
