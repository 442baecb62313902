/*
 * Holds one serializer module, built once at class load, that maps each JSON element class to its
 * singleton serializer.
 */
package unnamed;

public final class SerializersRegistry {
    public static final SerializerModule SERIALIZERS_MODULE;

    public static final SerializerModule getSerializersModule() {
        return SERIALIZERS_MODULE;
    }

    static {
        // Six pairs cover JsonElement, JsonPrimitive, JsonLiteral, JsonNull, JsonObject and
        // JsonArray. A JSON class not listed here has no entry in this module.
        SERIALIZERS_MODULE = SerializerModules.moduleOf(MapBuilder.mapOf(
                KeyValue2.to(Reflection.getOrCreateKotlinClass(JsonElement.class), JsonElementSerializer.INSTANCE),
                KeyValue2.to(Reflection.getOrCreateKotlinClass(JsonPrimitive.class), JsonPrimitiveSerializer.INSTANCE),
                KeyValue2.to(Reflection.getOrCreateKotlinClass(JsonLiteral.class), JsonLiteralSerializer.INSTANCE),
                KeyValue2.to(Reflection.getOrCreateKotlinClass(JsonNull.class), JsonNullSerializer.INSTANCE),
                KeyValue2.to(Reflection.getOrCreateKotlinClass(JsonObject.class), JsonObjectSerializer.INSTANCE),
                KeyValue2.to(Reflection.getOrCreateKotlinClass(JsonArray.class), JsonArraySerializer.INSTANCE)));
    }
}
