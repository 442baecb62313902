/*
 * Converts meeting dates to and from the server's text form for kotlinx.serialization, declaring
 * them as a primitive string. Both directions go through the one shared FORMATTER.
 */
package unnamed;

import java.text.ParseException;
import java.util.Date;

import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PrimitiveKind;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerialDescriptorBuilderKt;
import kotlinx.serialization.SerializationException;

/** A meeting time as the server writes it, in DateFormats.FORMATTER's form. */
public final class DateSerializer implements KSerializer<Date> {
    public static final DateSerializer INSTANCE = new DateSerializer();

    private final SerialDescriptor descriptor = SerialDescriptorBuilderKt.PrimitiveDescriptor("unnamed.DateSerializer", PrimitiveKind.STRING.INSTANCE);

    private DateSerializer() {
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Date deserialize(Decoder decoder) {
        String text = decoder.decodeString();
        try {
            // SimpleDateFormat is not thread-safe and FORMATTER is a single static instance, so
            // every parse and format here locks on it.
            synchronized (DateFormats.FORMATTER) {
                return DateFormats.FORMATTER.parse(text);
            }
        } catch (ParseException e) {
            // A parse failure is rethrown as SerializationException with the bad text, so it
            // surfaces as a decoding error.
            throw new SerializationException("bad date: " + text, e);
        }
    }

    @Override
    public Date patch(Decoder decoder, Date old) {
        // The old value is ignored; patching decodes a fresh date.
        return deserialize(decoder);
    }

    @Override
    public void serialize(Encoder encoder, Date date) {
        synchronized (DateFormats.FORMATTER) {
            encoder.encodeString(DateFormats.FORMATTER.format(date));
        }
    }
}
