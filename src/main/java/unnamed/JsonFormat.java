/*
 * Configures JSON decoding by pairing a JsonConfiguration with a serializer module merged with
 * SerializersRegistry's module. Strings are decoded through a tree decoder that must consume the
 * whole input. DEFAULT and STRICT are shared instances built from fixed configurations, reachable
 * directly or through Companion.
 */
package unnamed;

public final class JsonFormat extends ContextualBase {
    public static final Companion Companion = new Companion(null);

    public static final JsonFormat DEFAULT = new JsonFormat(new JsonConfiguration(false, false, false, false, false, null, true, null, null, 447, null), null, 2, null);

    public static final JsonFormat STRICT;

    public final JsonConfiguration configuration;

    static {
        new JsonFormat(new JsonConfiguration(false, false, true, false, false, null, true, null, null, 443, null), null, 2, null);
        new JsonFormat(new JsonConfiguration(false, false, false, false, true, null, true, null, null, 431, null), null, 2, null);
        STRICT = new JsonFormat(new JsonConfiguration(false, false, false, false, false, null, true, null, null, 445, null), null, 2, null);
    }

    public JsonFormat(JsonConfiguration configuration, SerializerModule context, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of mask swaps in the default configuration, and bit 1 swaps in
        // DefaultJsonContext.INSTANCE as the context. The static instances pass 2, so they keep
        // their own configuration and use the default context.
        this((mask & 1) != 0 ? JsonConfiguration.Companion.getDefault() : configuration,
                (mask & 2) != 0 ? DefaultJsonContext.INSTANCE : context);
    }

    public static final JsonFormat getStrict() {
        return STRICT;
    }

    public static final JsonFormat getDefault() {
        return DEFAULT;
    }

    public <T> T decodeFromString(DeserializationStrategy<T> deserializer, String string) {
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        Intrinsics.checkNotNullParameter(string, "string");
        JsonStringReader reader = new JsonStringReader(string);
        // Decoding starts in object mode over a string reader.
        Object result = SerializationKt.decodeWith(new JsonTreeDecoder2(this, WriteMode.OBJ, reader), deserializer);
        // Input left unread after the value fails with IllegalStateException, whose message
        // includes the reader.
        if (reader.isDone()) {
            return (T) result;
        } else {
            throw new IllegalStateException(("Reader has not consumed the whole input: " + reader).toString());
        }
    }

    public JsonFormat(JsonConfiguration configuration, SerializerModule context) {
        // The given module is merged with SerializersRegistry's module before the parameter checks
        // run, because the super call has to come first.
        super(ObjectPlusKt.plus(context, SerializersRegistry.getSerializersModule()));
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(context, "context");
        this.configuration = configuration;
    }

    public static final class Companion {
        public Companion() {
        }

        public final JsonFormat getStrict() {
            return JsonFormat.getStrict();
        }

        public final JsonFormat getDefault() {
            return JsonFormat.getDefault();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Decodes with the shared DEFAULT instance.
         */
        public <T> T decodeFromString(DeserializationStrategy<T> deserializer, String string) {
            Intrinsics.checkNotNullParameter(deserializer, "deserializer");
            Intrinsics.checkNotNullParameter(string, "string");
            return getDefault().decodeFromString(deserializer, string);
        }
    }
}
