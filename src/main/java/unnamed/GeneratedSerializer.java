/*
 * Serializer type whose b() exposes per-element serializers, which ContactDescriptor reads to
 * resolve element descriptors by index.
 */
package unnamed;

public interface GeneratedSerializer<T> extends kr3<T> {
    kr3<?>[] b();

    final class DefaultImpls {
        public static <T> T a(GeneratedSerializer<T> serializer, fr3 decoder, T old) {
            kr3.a.a(serializer, decoder, old);
            throw null;
        }
    }
}
