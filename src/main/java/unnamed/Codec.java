package unnamed;

/**
 * Reads values of T from a decoder and exposes their descriptor.
 */
public interface Codec<T> {
    T decode(fr3 decoder);

    T patch(fr3 decoder, T old);

    rr3 getDescriptor();
}
