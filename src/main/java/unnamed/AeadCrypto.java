/*
 * Encrypts and decrypts byte arrays with associated data through a Tink `Aead`. The constructor
 * registers Tink's AEAD config, then builds a keyset handle through the companion. That keyset
 * lives in shared preferences under the static name fields and is protected by the master key URI.
 * It then keeps the `Aead` primitive from that handle, and the two data methods delegate to it.
 * The static names are read only when `buildKeysetHandle` runs, so any change must happen before
 * the first instance is built.
 */
package unnamed;

import android.content.Context;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.Config;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class AeadCrypto extends CryptoCipher {

    public final Aead aead;

    public AeadCrypto(Context context) {

        try {

            // Registration has to come before `getPrimitive`, which needs an AEAD key manager
            // registered to turn the keyset into an `Aead`.
            Config.register(AeadConfig.LATEST);


            KeysetHandle keysetHandle = companion.buildKeysetHandle(context);


            Aead aeadPrimitive = keysetHandle.getPrimitive(Aead.class);

            aead = aeadPrimitive;

        } catch (GeneralSecurityException e) {
            // Checked failures from keyset loading or creation surface as unchecked exceptions, so
            // a constructor call never yields a half-built object.
            throw new RuntimeException(e);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public byte[] encryptData(byte[] data, byte[] associatedData) {
        try {
            byte[] encrypted = this.aead.encrypt(data, associatedData);
            return encrypted;
        } catch (Throwable thrown) {
            // `sneakyThrow` always throws, so this `throw` is never reached with a value; it only
            // lets the method end without a return.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public byte[] decryptData(byte[] encryptedData, byte[] associatedData) {
        try {
            // Tink raises GeneralSecurityException when the ciphertext was altered or the
            // associated data differs from what encryption used; it reaches the caller unchanged
            // even though it is undeclared.
            byte[] decrypted =  this.aead.decrypt(encryptedData, associatedData);

            return decrypted;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows the given throwable unchanged, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op at run time, so checked exceptions pass through
        // without wrapping.
        throw (T) thrown;
    }

    /**
     * Companion object for this class.
     */
    public static final Companion companion;

    /**
     * prefsName used to create Shared preference.
     */
    public static String prefsName;

    /**
     * name of the keyset stored in the shared preferences.
     */
    public static String keysetName;

    /**
     *  Master key URI.
     */
    public static String masterKeyUri;

    public static final SingletonHolder<AeadCrypto, Context> instanceProvider;

    public static final class Companion {

    public final SingletonHolder<AeadCrypto, Context> getProvider() {

        return getInstanceProvider();
    }

    /**
     * Builds the keyset handle kept in the shared preferences and protected by the master key.
     */
    public final KeysetHandle buildKeysetHandle(Context context) throws IOException, GeneralSecurityException {

        AndroidKeysetManager.Builder builder = new AndroidKeysetManager.Builder();

        // In this call the keyset name is the preference entry and `prefsName` is the preference
        // file.
        builder.withSharedPref(context, AeadCrypto.getKeysetName(), AeadCrypto.getPrefsName());
        // The template matters only when no keyset is stored yet; an existing stored keyset is
        // loaded as is.
        builder.withKeyTemplate(AeadKeyTemplates.AES256_GCM);
        // The keyset stored in preferences is encrypted with the Android Keystore key named by
        // this URI.
        builder.withMasterKeyUri(AeadCrypto.getMasterKeyUri());

        AndroidKeysetManager androidKeysetManager = builder.build();

        KeysetHandle keysetHandle = androidKeysetManager.getKeysetHandle();

        return keysetHandle;
    }
    }

    public static final String getPrefsName() {
        return prefsName;
    }

    public static final String getKeysetName() {
        return keysetName;
    }

    public static final String getMasterKeyUri() {
        return masterKeyUri;
    }

    public static final SingletonHolder<AeadCrypto, Context> getInstanceProvider() {
        return instanceProvider;
    }

    static {
        // These defaults are set once at class load; because the fields are public and mutable,
        // callers may replace them before building an instance.
        prefsName = "tink_pref";
        keysetName = "think_keyset";
        masterKeyUri = "android-keystore://welsanor.com";

        companion = new Companion();
        // `AeadConstructorRef.INSTANCE` is handed in as the factory that creates AeadCrypto from a
        // Context.
        instanceProvider = new SingletonHolder<AeadCrypto, Context>(AeadConstructorRef.INSTANCE, null, 2, null) {};
    }
}
