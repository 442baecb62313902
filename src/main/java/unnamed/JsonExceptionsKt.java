/*
 * Builds the exceptions raised for a key that strict JSON decoding does not know and for a map key
 * whose kind cannot be written as a JSON object key.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.json.JsonDecodingException;
import kotlinx.serialization.json.JsonException;

public final class JsonExceptionsKt {
    /**
     * The int argument goes unchanged to JsonDecodingException; the message names the key and says
     * that turning off strict mode skips unknown keys.
     */
    public static final JsonDecodingException unknownKeyError(int i, String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new JsonDecodingException(i, "Strict JSON encountered unknown key: " + key + "\nYou can disable strict mode to skip unknown keys");
    }

    public static final JsonException invalidMapKeyError(SerialDescriptor keyDescriptor) {
        Intrinsics.checkNotNullParameter(keyDescriptor, "keyDescriptor");
        // The message gives the descriptor's name and kind and points to allowStructuredMapKeys as
        // the way to write such maps as flat arrays.
        return new JsonException("Value of type " + keyDescriptor.getName() + " can't be used in json as map key. It should have either primitive or enum kind, but its kind is " + keyDescriptor.getKind() + ".\nYou can convert such maps to arrays [key1, value1, key2, value2,...] with 'allowStructuredMapKeys' flag in JsonConfiguration.");
    }
}
