package unnamed;

/**
 * Serializer for long values.
 */
public final class LongValueSerializer implements ValueSerializer<Long> {

    public static final LongValueSerializer INSTANCE = new LongValueSerializer();

    //region Services

    public static final TypeDescriptor descriptor = PrimitiveDescriptors.LONG;

    //endregion

    //region Public methods
    //region ValueSerializer
    //region Deserialize

    @Override
    public Long deserialize(ValueDecoder decoder) {
        NullChecks.checkParameterNotNull(decoder, "decoder");
        // Boxes the value read by the decoder, without any further range handling.
        return Long.valueOf(decoder.readLong());
    }

    //endregion
    //region GetDescriptor

    @Override
    public TypeDescriptor getDescriptor() {
        return descriptor;
    }

    //endregion

    //region DecodeLong

    public Long decodeLong(ValueDecoder decoder, long old) {
        NullChecks.checkParameterNotNull(decoder, "decoder");
        // Patching never completes: whatever the default patch does, the next line throws
        // NullPointerException via throw null.
        ValueSerializer.DefaultImpls.patch(this, decoder, old);
        throw null;
    }

    @Override
    public Object patch(ValueDecoder decoder, Object old) {
        // The old value must be a Number and is narrowed to long; this method never returns
        // normally.
        decodeLong(decoder, ((Number) old).longValue());
        throw null;
    }

    //endregion

    //endregion
    //endregion

}
