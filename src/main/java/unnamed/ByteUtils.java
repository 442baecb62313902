/*
 * Static helpers for hashing byte arrays, longs and booleans, null checks, UTF-8 validation and
 * decoding, and merging one LogWriter into another through a MessageBuilder2. The static
 * initializer runs when the class loads and calls Charset.forName, ByteBuffer.wrap and wv0.a with
 * the shared empty array.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class ByteUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY = {};

    static {
        Charset.forName("ISO-8859-1");
        ByteBuffer.wrap(EMPTY);
        wv0.a(EMPTY, 0, EMPTY.length, false);
    }

    /**
     * Folds each byte into the seed with a multiplier of 31; for example, seed 1 with the single
     * byte 2 gives 1*31+2 = 33, and length 0 returns the seed unchanged.
     */
    public static int hashBytes(int hash, byte[] bytes, int offset, int length) {
        for (int index = offset; index < offset + length; index++) {
            hash = (hash * 31) + bytes[index];
        }
        return hash;
    }

    public static int hashLong(long value) {
        // XORs the high 32 bits into the low 32 bits so both halves affect the int result.
        return (int) (value ^ (value >>> 32));
    }

    public static int hashBoolean(boolean value) {
        // Uses the same two constants as java.lang.Boolean.hashCode.
        return value ? 1231 : 1237;
    }

    public static int hashNonZero(byte[] bytes) {
        // Seeds with the array length and maps a hash of 0 to 1, so an empty array yields 1, never
        // 0.
        int hashBytes = hashBytes(bytes.length, bytes, 0, bytes.length);
        return hashBytes == 0 ? 1 : hashBytes;
    }

    public static <T> T checkNotNull(T t) {
        if (t == null) {
            // Throwing null raises a NullPointerException with no message.
            throw null;
        }
        return t;
    }

    public static <T> T checkNotNullWithMessage(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }

    public static Object mergeFrom(Object message, Object other) {
        // Both arguments must be LogWriter instances or the casts throw ClassCastException; the
        // result is what the builder returns after the merge.
        MessageBuilder2 br = ((LogWriter) message).getExtension();
        br.mergeFrom2((LogWriter) other);
        return br.getDefaultInstance();
    }

    public static boolean isInitialized(LogWriter message) {
        return false;
    }

    public static boolean isUtf8(byte[] bytes) {
        return Utf8Check.isValid(bytes);
    }

    public static String decodeUtf8(byte[] bytes) {
        return new String(bytes, UTF_8);
    }
}
