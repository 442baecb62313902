/*
 * Serializer for Int values that describes itself with IntDescriptor and reads values through
 * decoder.decodeInt.
 */
package unnamed;

public final class IntSerializer implements KSerializer<Integer> {
    public static final IntSerializer INSTANCE = new IntSerializer();

    public static final SerialDescriptor descriptor = IntDescriptor.INSTANCE;

    public Integer patch(Decoder decoder, int old) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        KSerializer.DefaultImpls.patch(this, decoder, old);
        throw null;
    }

    @Override
    public Integer patch(Decoder decoder, Integer old) {
        // This overload unboxes old, so a null Integer throws NullPointerException before
        // delegating.
        patch(decoder, old.intValue());
        throw null;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Integer deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        // The decoded int is autoboxed into the returned Integer.
        return decoder.decodeInt();
    }
}
