/*
 * Decodes a two-element structure into a result that subclasses build in toResult, with the key at
 * element index 0 and the value at index 1. deserialize opens the structure with getDescriptor()
 * and both element serializers. It then reads elements either in one ordered pass or index by
 * index until the decoder reports the end. It checks that both parts were seen before combining
 * them. readKey and readValue do the element reads and can be overridden, and getDescriptor must
 * describe the two elements at those indices.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationException;

/**
 * Base serializer for a result built from a key (element 0) and a value (element 1).
 */
public abstract class AbstractKeyValueSerializer<K, V, R> implements KSerializer<R> {
    /**
     * Serializer for element 0; it is also the first type parameter passed to beginStructure.
     */
    public final KSerializer<K> keySerializer;
    public final KSerializer<V> valueSerializer;

    public AbstractKeyValueSerializer(KSerializer<K> keySerializer, KSerializer<V> valueSerializer) {
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
    }

    public AbstractKeyValueSerializer(KSerializer keySerializer, KSerializer valueSerializer, DefaultConstructorMarker marker) {
        this(keySerializer, valueSerializer);
    }

    @Override
    public R patch(Decoder decoder, R old) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        KSerializer.DefaultImpls.patch(this, decoder, old);
        throw null;
    }

    @Override
    public R deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        SerialDescriptor descriptor = getDescriptor();
        KSerializer[] typeParams = new KSerializer[2];
        KSerializer<K> keySerializer = this.keySerializer;
        boolean keyRead = false;
        typeParams[0] = keySerializer;
        KSerializer<V> valueSerializer = this.valueSerializer;
        boolean keyPresent = true;
        typeParams[1] = valueSerializer;
        // Both element serializers are passed as type parameters, key first and value second.
        CompositeDecoder composite = decoder.beginStructure(descriptor, typeParams);
        Object key = null;
        Object value = null;
        boolean valueRead = false;
        while (true) {
            int index = composite.decodeElementIndex(getDescriptor());
            // An index of -2 means the decoder reports no indices and yields elements in
            // declaration order, so the key is read before the value and both count as present.
            if (index == -2) {
                // all elements are read in order at once
                key = readKey(composite);
                value = readValue(composite, key, true);
                valueRead = true;
                break;
            }
            // Once the structure ends, the key counts as present only if index 0 was seen; the
            // sequential branch above leaves it true.
            if (index == -1) {
                // end of the structure
                keyPresent = keyRead;
                break;
            }
            // Any index other than 0, 1, -1 or -2 is rejected. Index 1 reads the value and passes
            // the key read so far, which is null if index 0 has not arrived yet, along with
            // whether it was read.
            if (index != 0) {
                if (index != 1) {
                    throw new SerializationException("Invalid index", null);
                }
                value = readValue(composite, key, keyRead);
                valueRead = true;
                continue;
            }
            key = readKey(composite);
            keyRead = true;
        }
        // endStructure runs before the presence checks, so a missing element is reported only
        // after the structure is closed.
        composite.endStructure(getDescriptor());
        if (!keyPresent) {
            throw new SerializationException("Required key is missing", null);
        }
        if (!valueRead) {
            throw new SerializationException("Required value is missing", null);
        }
        return toResult((K) key, (V) value);
    }

    public K readKey(CompositeDecoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        // Reads element 0 of the descriptor with keySerializer.
        return (K) decoder.decodeSerializableElement(getDescriptor(), 0, keySerializer);
    }

    /**
     * Reads element 1 with valueSerializer; deserialize supplies the key decoded so far and
     * whether it was read.
     */
    public V readValue(CompositeDecoder decoder, Object key, boolean keyKnown) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        return (V) decoder.decodeSerializableElement(getDescriptor(), 1, valueSerializer);
    }

    /**
     * Builds the result from the decoded key and value once both are known to be present.
     */
    public abstract R toResult(K key, V value);

    @Override
    public abstract SerialDescriptor getDescriptor();
}
