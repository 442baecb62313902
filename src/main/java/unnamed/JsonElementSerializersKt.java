package unnamed;

import kotlinx.serialization.json.JsonInput;
import kotlinx.serialization.Decoder;

public final class JsonElementSerializersKt {

    /**
     * Fails when the Json element serializer is used outside the Json format.
     */
    public static final void verifyJsonSerializer(Decoder $this$verify) {
        requireJsonFormat($this$verify);
    }

    /**
     * Throws unless the receiver is a JsonInput; a null receiver fails the instanceof test and also
     * throws.
     */
    public static final void requireJsonFormat(Decoder $this$requireJsonFormat) {
        if ($this$requireJsonFormat instanceof JsonInput) return;
        throw new IllegalStateException("Json element serializer can be used only by Json format".toString());
    }
}
