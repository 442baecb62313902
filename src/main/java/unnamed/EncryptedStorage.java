package unnamed;

import android.content.Context;
import android.util.Base64;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keeps values encrypted with the app's cipher (CryptoCipher) in another storage, as Base64 under
 * the key with a prefix, so they never stand under the key names of plain values in the same file.
 * A value that can't be decrypted reads as the default.
 */
public class EncryptedStorage implements SecureStorage {

    public static final EncryptedStorage.Companion Companion = new EncryptedStorage.Companion(null);

    public static final String KEY_PREFIX = "encrypted:";

    public final CryptoCipher cipher;
    public final SecureStorage storage;

    public EncryptedStorage(CryptoCipher cipher, SecureStorage storage) {
        this.cipher = cipher;
        this.storage = storage;
    }

    @Override
    public String getString(String key, String defValue) {
        String stored = storage.getString(KEY_PREFIX + key, null);
        if (stored == null) {
            return defValue;
        }
        byte[] decrypted = cipher.safeDecryptData(Base64.decode(stored, Base64.NO_WRAP), null);
        return decrypted != null ? PinCodec.decode(decrypted) : defValue;
    }

    @Override
    public void putString(String key, String value) {
        byte[] encrypted = cipher.encryptData(value.getBytes(PinCodec.charset()), null);
        storage.putString(KEY_PREFIX + key, PinCodec.encode(encrypted));
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final EncryptedStorage create(Context context, SecureStorage storage) {
            return new EncryptedStorage(CryptoCipher.Companion.getInstance(context), storage);
        }
    }
}
