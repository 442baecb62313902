/*
 * Holds two shared schemas. The primary one is built reflectively from
 * com.google.protobuf.NewInstanceSchemaFull and is null when that class is absent or cannot be
 * instantiated. The other is a LiteSchema. Both are created once, when the class initializes.
 */
package unnamed;

public final class SchemaProvider {
    public static final ProtoSchema PRIMARY_SCHEMA = createPrimarySchema();
    public static final ProtoSchema LITE_SCHEMA = new LiteSchema();

    public static ProtoSchema getPrimarySchema() {
        return PRIMARY_SCHEMA;
    }

    public static ProtoSchema getLiteSchema() {
        return LITE_SCHEMA;
    }

    public static ProtoSchema createPrimarySchema() {
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
            return (ProtoSchema) clazz.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception ignored) {
            return null;
        }
    }
}
