/*
 * Serializer for a single Character. decode boxes the char that decoder.b() returns, and
 * getDescriptor hands back one shared descriptor.
 */
package unnamed;

public final class CharSerializer implements kr3<Character> {
    /**
     * One shared instance; the class holds no per-use state.
     */
    public static final CharSerializer INSTANCE = new CharSerializer();
    public static final rr3 descriptor = hs3.c_3;

    public Character patch(fr3 decoder, char value) {
        rj3.b(decoder, "decoder");
        kr3.a.a(this, decoder, value);
        throw null;
    }

    @Override
    public rr3 getDescriptor() {
        return descriptor;
    }

    @Override
    public Character patch(fr3 decoder, Character value) {
        patch(decoder, value.charValue());
        throw null;
    }

    @Override
    public Character decode(fr3 decoder) {
        rj3.b(decoder, "decoder");
        return Character.valueOf(decoder.b());
    }
}
