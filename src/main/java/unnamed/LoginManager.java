package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import welsanor.com.root.R;

/**
 * Sign-in helpers.
 */
public final class LoginManager {

    private LoginManager() {
    }

    /**
     * Returns the sign-in details (a JSON text with username, password and server) hidden in a QR
     * code. The code's text is Base64 of the JSON encrypted as the app's own encrypted data is
     * (AES/CBC/PKCS5Padding, zero IV, as SettingsActivity.fetchStatuses), under the app's setting
     * qr_code_key cut or zero-padded to 16 bytes. Text under another key, or not Base64, throws.
     */
    public static String decryptSecret(String data) throws GeneralSecurityException {
        byte[] raw = AppBuild.appContext.getString(R.string.qr_code_key).getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        System.arraycopy(raw, 0, key, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64Codec.decode(data)), StandardCharsets.UTF_8);
    }
}
