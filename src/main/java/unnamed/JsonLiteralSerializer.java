/*
 * Serializes JsonLiteral values: deserialize first checks the decoder through
 * JsonElementSerializersKt, then wraps the decoder's value in a new JsonLiteral, while
 * getDescriptor returns one shared descriptor of a primitive kind.
 */
package unnamed;

public final class JsonLiteralSerializer implements KSerializer<JsonLiteral> {
    /**
     * One shared instance; the serializer holds no state of its own.
     */
    public static final JsonLiteralSerializer INSTANCE = new JsonLiteralSerializer();

    @Override
    public SerialDescriptor getDescriptor() {
        return JsonLiteralSerializer.JsonLiteralDescriptor.INSTANCE;
    }

    @Override
    public JsonLiteral deserialize(Decoder decoder) {
        Intrinsics.b(decoder, "decoder");
        // Runs before the decoder is read, so the check happens ahead of building any literal.
        JsonElementSerializersKt.verifyJsonSerializer(decoder);
        return new JsonLiteral(decoder.e());
    }

    @Override
    public JsonLiteral patch(Decoder decoder, JsonLiteral old) {
        Intrinsics.b(decoder, "decoder");
        Intrinsics.b(old, "old");
        KSerializer.DefaultImpls.patch(this, decoder, old);
        throw null;
    }

    public static final class JsonLiteralDescriptor extends SerialClassDescImpl {
        public static final JsonLiteralSerializer.JsonLiteralDescriptor INSTANCE = new JsonLiteralSerializer.JsonLiteralDescriptor();

        @Override
        public SerialKind getKind() {
            return PrimitiveKind.i.INSTANCE;
        }

        public JsonLiteralDescriptor() {
            // Gives the descriptor the serial name JsonLiteral.
            super("JsonLiteral", null, 2, null);
        }
    }
}
