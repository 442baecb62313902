/*
 * A kotlinx.serialization serializer for Short whose descriptor is the shared ot3.c. Decoding
 * reads one short through decoder.m() and boxes it.
 */
package unnamed;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.KSerializer;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.SerialDescriptor;

public final class ShortSerializer2 implements KSerializer<Short> {
    public static final ShortSerializer2 INSTANCE = new ShortSerializer2();
    public static final SerialDescriptor descriptor;

    static {
        descriptor = ot3.c;
    }

    @Override
    public Short a(Decoder decoder, Short old) {
        // old is unboxed first, so a null old fails here with a NullPointerException.
        decodeShort(decoder, old.shortValue());
        throw null;
    }

    @Override
    public SerialDescriptor a() {
        return descriptor;
    }

    public Short decodeShort(Decoder decoder, short value) {
        Intrinsics.checkParameterIsNotNull(decoder, "decoder");
        // the default implementation does not return normally
        KSerializer.a.a(this, decoder, value);
        throw null;
    }

    @Override
    public Short a(Decoder decoder) {
        Intrinsics.checkParameterIsNotNull(decoder, "decoder");
        // Short.valueOf returns cached boxes for values from -128 to 127.
        return Short.valueOf(decoder.m());
    }
}
