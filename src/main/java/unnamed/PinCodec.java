package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text forms of pin bytes: a pin is UTF-8 text, and encrypted bytes are written out as Base64.
 */
public final class PinCodec {

    private PinCodec() {
    }

    public static Charset charset() {
        return Charset.forName("UTF-8");
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, charset());
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
