/*
 * Maps a meeting attendee's role to and from the string it carries on the wire. Each constant
 * holds its wire value. The Companion serializer writes that value as a primitive string and reads
 * it back by a case-insensitive match over all constants, so "Organizer" gives ORGANIZER, while
 * any other text, empty included, gives ATTENDEE.
 */
package unnamed;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PrimitiveKind;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerialDescriptorBuilderKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A meeting attendee's role, sent as attendee_role by its value. The companion is its serializer;
 * a value it does not know reads as ATTENDEE.
 */
public enum AttendeeRole {
    ORGANIZER("organizer"),
    ATTENDEE("attendee");

    public static final Companion Companion = new Companion(null);

    private final String value;

    AttendeeRole(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public static final class Companion implements KSerializer<AttendeeRole> {
        /**
         * The descriptor declares one string primitive under the enum's qualified name, which
         * matches the encodeString and decodeString calls below.
         */
        private final SerialDescriptor descriptor = SerialDescriptorBuilderKt.PrimitiveDescriptor("unnamed.AttendeeRole", PrimitiveKind.STRING.INSTANCE);

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public AttendeeRole deserialize(Decoder decoder) {
            String value = decoder.decodeString();
            for (AttendeeRole role : AttendeeRole.values()) {
                if (role.value.equalsIgnoreCase(value)) {
                    return role;
                }
            }
            return ATTENDEE;
        }

        @Override
        public AttendeeRole patch(Decoder decoder, AttendeeRole old) {
            // The old role is ignored and a fresh one is decoded, so patching works the same as a
            // plain read.
            return deserialize(decoder);
        }

        @Override
        public void serialize(Encoder encoder, AttendeeRole role) {
            encoder.encodeString(role.value);
        }
    }
}
