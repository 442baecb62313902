package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Messaging-side helpers: the SHA-1 digest that names an avatar picture (as XMPP avatar hashes
 * do), and whether the chat's quick actions are enabled.
 */
public final class ServerCapabilities2 {

    public static final String PREF_QUICK_ACTIONS = "com.welsanor.messaging.pref.quick_actions";

    private ServerCapabilities2() {
    }

    /**
     * The SHA-1 digest of all bytes of the stream; the stream is read to its end.
     */
    public static byte[] computeDigest(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static boolean isQuickActionsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_QUICK_ACTIONS, true);
    }
}
