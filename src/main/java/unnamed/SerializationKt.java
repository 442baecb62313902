/*
 * Lets the decoder run the given deserializer and returns its value unchanged.
 */
package unnamed;

public final class SerializationKt {
    public static final <T> T decodeWith(ValueDecoder decoder, ValueDeserializer<T> deserializer) {
        return decoder.decodeValue(deserializer);
    }
}
