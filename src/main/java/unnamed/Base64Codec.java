package unnamed;

import android.util.Base64;

/**
 * Base64 text of the encrypted requests and replies on the 13134 channel. One request or reply
 * is one line, so the text carries no line breaks.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
