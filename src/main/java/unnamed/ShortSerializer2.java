package unnamed;

public final class ShortSerializer2 implements kr3<Short> {
    public static final ShortSerializer2 INSTANCE = new ShortSerializer2();
    public static final rr3 descriptor;

    static {
        descriptor = ot3.c;
    }

    @Override
    public Short a(fr3 decoder, Short old) {
        decodeShort(decoder, old.shortValue());
        throw null;
    }

    @Override
    public rr3 a() {
        return descriptor;
    }

    public Short decodeShort(fr3 decoder, short value) {
        rj3.b(decoder, "decoder");
        // the default implementation does not return normally
        kr3.a.a(this, decoder, value);
        throw null;
    }

    @Override
    public Short a(fr3 decoder) {
        rj3.b(decoder, "decoder");
        // Reads the value with decoder.m() and boxes it. No earlier value is involved.
        return Short.valueOf(decoder.m());
    }
}
