/*
 * Maps each kind of meeting call target to three strings: its wire value, its request-key prefix
 * and its display label. SERIALIZER reads and writes a call type as its value string. fromValue
 * finds a type by that value and returns null when none matches. The serializer turns that null
 * into a SerializationException, so decoding an unknown type fails instead of producing null.
 * CallToIndex.parse skips a type whose prefix is empty, so MY_EXTENSION never gets a call-to list.
 */
package unnamed;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PrimitiveKind;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerialDescriptorBuilderKt;
import kotlinx.serialization.SerializationException;

/**
 * What a virtual meeting calls. The value travels as the meeting's "type"; the prefix is the
 * request key (and the meeting's element name) that carries the target, none for MY_EXTENSION.
 */
public enum CallType {
    MY_EXTENSION("extension", "", "My extension"),
    AUDIO_CONFERENCE("audio", "conference", "Audio conference"),
    VIDEO_CONFERENCE("video", "guestallownumber", "Video conference"),
    SFBGatewayVMR("sfbgatewayvmr", "sfbgatewayvmr", "SfB gateway VMR");

    /** Reads and writes a call type as its value. */
    public static final KSerializer<CallType> SERIALIZER = new KSerializer<CallType>() {
        // Declaring a primitive STRING descriptor makes formats write the type as a bare string,
        // such as "audio", rather than as an object.
        private final SerialDescriptor descriptor = SerialDescriptorBuilderKt.PrimitiveDescriptor("unnamed.CallType", PrimitiveKind.STRING.INSTANCE);

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public CallType deserialize(Decoder decoder) {
            String value = decoder.decodeString();
            CallType type = fromValue(value);
            if (type == null) {
                throw new SerializationException("unknown call type: " + value, null);
            }
            return type;
        }

        @Override
        public CallType patch(Decoder decoder, CallType old) {
            // The old value is ignored, so patching simply replaces it with the decoded type.
            return deserialize(decoder);
        }

        @Override
        public void serialize(Encoder encoder, CallType type) {
            encoder.encodeString(type.value);
        }
    };

    private final String value;
    private final String prefix;
    private final String label;

    CallType(String value, String prefix, String label) {
        this.value = value;
        this.prefix = prefix;
        this.label = label;
    }

    public final String getValue() {
        return value;
    }

    public final String getPrefix() {
        return prefix;
    }

    public static CallType fromValue(String value) {
        for (CallType type : values()) {
            // The match ignores case: "AUDIO" and "audio" both give AUDIO_CONFERENCE. A null value
            // matches nothing, and the method then returns null.
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }

    public static String labelOf(CallType type) {
        return type.label;
    }
}
