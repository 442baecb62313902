/*
 * Serializer contract for T: decode a fresh value, patch an existing one, and expose the
 * descriptor.
 */
package unnamed;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.SerialDescriptor;

public interface Codec<T> {
    T decode(Decoder decoder);

    T patch(Decoder decoder, T old);

    SerialDescriptor getDescriptor();
}
