/*
 * Serializer that decodes to the JsonNull singleton and reports a shared descriptor named
 * "JsonNull". Both the serializer and its descriptor are single static instances.
 */
package unnamed;

/**
 * Serializer for [JsonNull].
 */
public final class JsonNullSerializer implements KSerializer<JsonNull> {
  public static final JsonNullSerializer INSTANCE = new JsonNullSerializer();

  @Override
  public JsonNull patch(Decoder decoder, JsonNull old) {
    KSerializer.DefaultImpls.patch(this, decoder, old);
    throw null;
  }

  @Override
  public SerialDescriptor getDescriptor() {
    return (SerialDescriptor)JsonNullSerializer.JsonNullDescriptor.INSTANCE;
  }

  @Override
  public JsonNull deserialize(Decoder decoder) {
    Intrinsics.b(decoder, "decoder");
    au3.a(decoder);
    decoder.d();
    // Nothing read from the decoder is kept; a call that returns normally yields the shared
    // JsonNull instance.
    return JsonNull.INSTANCE;
  }

  public static final class JsonNullDescriptor extends nt3 {
    public static final JsonNullSerializer.JsonNullDescriptor INSTANCE = new JsonNullSerializer.JsonNullDescriptor();

    @Override
    public SerialKind getKind() {
      return yr3.a.a;
    }

    public JsonNullDescriptor() {
      super("JsonNull", null, 2, null);
    }
  }
}
