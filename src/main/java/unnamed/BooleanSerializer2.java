/*
 * Reads a boolean that may arrive either as a JSON boolean or as a string, and always writes it as
 * a string through DateFormats.Companion.format. The descriptor therefore declares a string
 * primitive. JSON decoders hand over the raw element so both shapes are accepted; any other
 * decoder is read with decodeString.
 */
package unnamed;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PrimitiveKind;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerialDescriptorBuilderKt;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonInput;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * A meeting flag as the server sends it: true/false, or "1"/"0" as the app writes it
 * (DateFormats.Companion.format); written back as "1" or "0".
 */
public final class BooleanSerializer2 implements KSerializer<Boolean> {
    public static final BooleanSerializer2 INSTANCE = new BooleanSerializer2();

    private final SerialDescriptor descriptor = SerialDescriptorBuilderKt.PrimitiveDescriptor("unnamed.BooleanSerializer2", PrimitiveKind.STRING.INSTANCE);

    private BooleanSerializer2() {
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Boolean deserialize(Decoder decoder) {
        String text;
        if (decoder instanceof JsonInput) {
            JsonElement element = ((JsonInput) decoder).decodeJson();
            // JsonNull is itself a JsonPrimitive, so it is excluded explicitly. Null, arrays and
            // objects leave text null, which decodes to false.
            text = element instanceof JsonPrimitive && !(element instanceof JsonNull) ? ((JsonPrimitive) element).getContent() : null;
        } else {
            text = decoder.decodeString();
        }
        // Only "1", or "true" in any letter case, gives true; "0", "yes", "" or null all give
        // false.
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    @Override
    public Boolean patch(Decoder decoder, Boolean old) {
        // Patching ignores the old value and decodes afresh.
        return deserialize(decoder);
    }

    @Override
    public void serialize(Encoder encoder, Boolean value) {
        encoder.encodeString(DateFormats.Companion.format(value));
    }
}
