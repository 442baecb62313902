/*
 * Singleton serializer for Boolean values that reports one shared boolean descriptor and reads
 * each value through the decoder's decodeBoolean.
 */
package unnamed;

public final class BooleanSerializer implements KSerializer<Boolean> {
    public static final SerialDescriptor descriptor;
    public static final BooleanSerializer INSTANCE = new BooleanSerializer();

    static {
        // Set once at class load and returned unchanged by every getDescriptor call.
        descriptor = BooleanDescriptor.INSTANCE;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final Boolean deserialize(Decoder decoder) {
        Intrinsics.checkParameterIsNotNull(decoder, "decoder");
        // A null decoder is rejected by the parameter check before decoding, and the decoded
        // primitive is boxed on return.
        return Boolean.valueOf(decoder.decodeBoolean());
    }

    public Boolean patch(Decoder decoder, boolean old) {
        Intrinsics.checkParameterIsNotNull(decoder, "decoder");
        // the default implementation never returns normally
        KSerializer.DefaultImpls.patchObject(this, decoder, old);
        throw null;
    }

    @Override
    public final Object patchObject(Decoder decoder, Object old) {
        Boolean bool = (Boolean) old;
        patch(decoder, bool.booleanValue());
        throw new NullPointerException();
    }
}
